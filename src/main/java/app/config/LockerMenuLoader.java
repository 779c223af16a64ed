/*
 * Loads the lock-screen menu from a JSON file named locker_menu.json. Either the bundled asset or
 * the copy in app storage is used, whichever has the higher version code. The "data" array is
 * parsed into MenuItem objects, and only entries with an action, icon URL, action URL and English
 * title are kept, up to five. Parsed items live in one static list that is cached across calls and
 * returned directly. All the work is done in static methods; the singleton instance holds no
 * state.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.menu.MenuItem;
import org.obvabex.common.utils.FileUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏菜单数据获取类
 */
public class LockerMenuLoader {

    private static volatile LockerMenuLoader instance = null;

    /**
     * A single list shared by every caller. Each parse clears and refills it in place, so a list
     * returned earlier changes when the menu is reloaded.
     */
    private static List<MenuItem> menuItems = new ArrayList<>();

    private LockerMenuLoader() {
    }

    /**
     * The instance carries no fields; loadMenuItems and parseMenuItems are static and do not need
     * it.
     */
    public static LockerMenuLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerMenuLoader.class) {
                if (instance == null) {
                    context.getApplicationContext();
                    instance = new LockerMenuLoader();
                }
            }
        }
        return instance;
    }

    // 从asset或本地文件中获取锁屏菜单，取版本号较新的一份
    public static List<MenuItem> loadMenuItems(Context context, boolean next) {
        // A null context returns null rather than the cached list.
        if (context == null) {
            return null;
        }

        // With next false, a non-empty cache is returned without touching storage. Passing true
        // forces a reread, and an empty cache always rereads.
        if (!next && menuItems != null && menuItems.size() > 0) {
            return menuItems;
        }

        List<MenuItem> resultItems = null;

        int assetVersionCode = FileUtil.getAssetVersionCode(context, "locker_menu.json");
        File file = context.getFileStreamPath("locker_menu.json");
        int saveVersionCode = FileUtil.getFileVersionCode(file.getAbsolutePath(), false);

        InputStream is = null;

        try {
            // The asset wins only when strictly newer. Example: asset version 3 and saved version
            // 3 read the saved file; asset 4 and saved 3 read the asset.
            if (assetVersionCode > saveVersionCode) {
                is = context.getAssets().open("locker_menu.json");
            } else {
                is = new FileInputStream(file);
            }
            BufferedReader reader;
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            while (reader.ready()) {
                // Lines are concatenated without separators; JSON parsing does not need the line
                // breaks.
                sb.append(reader.readLine());
            }
            String json = sb.toString();
            JSONObject jsonObj = new JSONObject(json);
            resultItems = parseMenuItems(jsonObj);

        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    // Closing the outer stream is enough here, because the reader only wraps it.
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return resultItems;
    }

    private static List<MenuItem> parseMenuItems(JSONObject jsonObj) {
        // If "data" is absent, the method returns null and leaves the cached list untouched.
        JSONArray data = jsonObj.optJSONArray("data");
        if (null != data) {
            // The cache is cleared only once a data array exists, so the old items are lost even
            // if none of the new entries is valid.
            menuItems.clear();
            for (int i = 0, length = data.length(); i < length; i++) {
                JSONObject obj = data.optJSONObject(i);
                if (null != obj) {
                    MenuItem menuItem = null;
                    try {
                        int number = obj.optInt("number");
                        String action = obj.optString("action");
                        String iconUrl = obj.optString("icon_url");
                        String actionUrl = obj.optString("action_url");
                        // getJSONObject throws when "title" is missing or not an object. The
                        // exception is caught below, and that entry is skipped.
                        JSONObject titleObj = obj.getJSONObject("title");
                        Map<String, String> title = new HashMap<>();
                        for (Iterator<String> iter = titleObj.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            // Keys are lowercased so "EN" or "En" still satisfies the
                            // English-title check below.
                            title.put(key.toLowerCase(), titleObj.optString(key));
                        }
                        if (!TextUtils.isEmpty(action)
                                && !TextUtils.isEmpty(iconUrl)
                                && !TextUtils.isEmpty(actionUrl)
                                && !TextUtils.isEmpty(title.get("en"))
                                ) {
                            menuItem = new MenuItem(number, action, iconUrl, actionUrl, title);
                        }
                    } catch (JSONException e) {
                    }

                    if (null != menuItem) {
                        menuItems.add(menuItem);
                    }
                }
                // 最多保留5个菜单项
                if (menuItems.size() >= 5) {
                    // The size check runs after every element, including null or rejected ones,
                    // and stops once five items are kept; later valid entries are ignored.
                    break;
                }
            }
            // Returns the shared static list itself, not a copy.
            return menuItems;
        }
        return null;
    }
}
