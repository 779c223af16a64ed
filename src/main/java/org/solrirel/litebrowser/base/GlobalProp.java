/*
 * Loads key/value settings from a properties file once, into a lazily created singleton. It then
 * serves them as strings or as numbers that fall back to defaults. Search URLs and the navigation
 * host use keys ending in 1 or 2, picked from the parity of the current time. Expiry settings are
 * read as hours and returned in milliseconds. resetGlobalProp rereads the file into a new
 * singleton.
 */
package org.solrirel.litebrowser.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;

/**
 * 记录全局配置文件
 */
public class GlobalProp {
  //store
  public static final String HOME_NAVIGATION_HOST = "home.navigation.host";
  public static final String HOME_NAVIGATION_PATH = "home.navigation.path";
  //search_engine
  public static final String SEARCH_SE_URL = "search.se.url";
  public static final String SEARCH_HW_URL = "search.hw.url";
  public static final String SEARCH_SE_EXPIRE = "search.se.expire";
  public static final String SEARCH_HW_EXPIRE = "search.hw.expire";

  private static GlobalProp instance;
  public static final String PROP_FILE = "lite_browser_global.prop";

  /**
   * This stays empty if opening or loading the file fails, so every lookup then sees a missing
   * key.
   */
  private final Properties properties = new Properties();

  private GlobalProp(Context context) {
    InputStream in = null;
    try {
      in = FileUtil.openLatestFile(context, PROP_FILE);
      // Any failure while loading is swallowed, so the object is still built with whatever was
      // loaded, possibly nothing.
      properties.load(in);
    } catch (Exception e) {
      //do nothing
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          //do nothing
        }
      }
    }
  }

  /**
   * Returns null when the key is absent.
   */
  public String get(String key) {
    return properties.getProperty(key);
  }

  public long getLong(String key, long def) {
    long ret = def;
    try {
      // A missing key yields the default's own text, which parses back to def. A present but
      // non-numeric value throws, and ret keeps def.
      ret = Long.parseLong(properties.getProperty(key, String.valueOf(def)));
    } catch (Exception e) {
      //do nothing
    }
    return ret;
  }
  public int getInt(String key, int def) {
    int ret = def;
    try {
      ret = Integer.parseInt(properties.getProperty(key, String.valueOf(def)));
    } catch (Exception e) {
      //do nothing
    }
    return ret;
  }

  public double getDouble(String key, long def) {
    double ret = def;
    try {
      ret = Double.parseDouble(properties.getProperty(key, String.valueOf(def)));
    } catch (Exception e) {
      //do nothing
    }
    return ret;
  }

  public String getSearchSEUrl() {
    // The key gets suffix 1 or 2. For example, an even millisecond count looks up "search.se.url1"
    // and an odd one "search.se.url2", so the two configured URLs are used about equally.
    return get(SEARCH_SE_URL + (System.currentTimeMillis() % 2 + 1));
  }

  public String getSearchHWUrl() {
    return get(SEARCH_HW_URL + (System.currentTimeMillis() % 2 + 1));
  }

  public long getSearchSEExpire() {
    // The value is read as hours. The default of 6 gives 6 * 60 * 60 * 1000 = 21,600,000 ms.
    return getLong(SEARCH_SE_EXPIRE,6) * 60 * 60 * 1000;
  }

  public long getSearchHWExpire() {
    return getLong(SEARCH_HW_EXPIRE,6) * 60 * 60 * 1000;
  }


  /**
   * Double-checked creation under the class lock. It keeps the application context, so an activity
   * passed in is not held by the singleton.
   */
  public static GlobalProp getInstance(Context appContext) {
    if (instance == null) {
      synchronized (GlobalProp.class) {
        if (instance == null) {
          instance = new GlobalProp(appContext.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public final synchronized void resetGlobalProp(Context context) {
    // Holders of the old instance keep its old properties; only later getInstance calls see the
    // reloaded values.
    instance = new GlobalProp(context.getApplicationContext());
  }


  public String getNavigationUrl() {
    // Combines a host picked by time parity, key suffix 1 or 2, with one shared path.
    return "http://"+ get(HOME_NAVIGATION_HOST+(System.currentTimeMillis() % 2 + 1))
            + get(HOME_NAVIGATION_PATH);
  }
}
