/*
 * Loads a Java properties file into one in-memory Properties object and offers string, numeric and
 * random-host lookups with defaults. The data comes either from a named file opened through
 * createPropFileInputStream, which subclasses may override, or from a File given to the protected
 * constructor. Both constructors call reload() at once. reload() merges fresh content into the
 * existing map and then calls the onReload hook. A static registry maps file names to instances:
 * after addAutoReload, a call to onFileUpdate with that name reloads the instance on the shared
 * ThreadPool. Read and parse errors are swallowed and show up only as missing keys.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FileUtil;

/**
 * 加载prop配置文件
 *
 */
public class PropFileImpl {
	
	protected static final String TAG = "BasicProp";
	
	protected final boolean xalStyle;
	
	/**
	 * Public and updated in place by reload(), so a reference taken earlier keeps seeing current
	 * values.
	 */
	public final Properties mProperties = new Properties();
	
	protected final Context mContext;
	
	private final String charsetName;
	
	private String fileName;
	
	private File propFile;
	
	/**
	 * Concurrent map keyed by file name, so onFileUpdate may run on any thread; a name maps to at
	 * most one instance.
	 */
	private static final Map<String, PropFileImpl> instances = new ConcurrentHashMap<>(20);
	
	/**
	 * Leaves fileName null, so reload() reads propFile. Because reload() runs inside the
	 * constructor, a subclass's onReload and createPropFileInputStream overrides run before that
	 * subclass's own field initializers.
	 */
	protected PropFileImpl(Context context, File prop, String charsetName) {
	    // The application context is used when there is one; if getApplicationContext() returns
	    // null the given context is kept.
	    Context appContext = context.getApplicationContext();
        mContext = appContext == null ? context : appContext;
        this.propFile = prop;
        this.charsetName = charsetName;
        xalStyle = false;
        reload();
    }
	
	public PropFileImpl(Context context, String fileName, String charsetName, boolean xalStyle) {
		Context appContext = context.getApplicationContext();
		mContext = appContext == null ? context : appContext;
		this.fileName = fileName;
		this.charsetName = charsetName;
		this.xalStyle = xalStyle;
		reload();
	}
	
	/**
	 * 根据系统时间随机取下标
	 * 由于只能返回int型数值，因此，需要确保传入的offset和mod参数均能在int范围之内
	 * @param mod 最大值
	 * @param offset 起始值
	 * @return int值
	 */
	public static int getRandomIndex(int mod, int offset) {
		// Returns a value from offset to offset + mod - 1 based on the clock. For example mod 3,
		// offset 1 and time 1000 give 1000 % 3 = 1, plus 1 = 2. A mod of 0 throws
		// ArithmeticException.
		return (int) (System.currentTimeMillis() % mod + offset);
	}
	
	private static void loadPropertiesFromFile(File file, String charsetName, Properties properties) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // With no charset, Properties.load(InputStream) decodes as ISO 8859-1; otherwise a
            // reader with the named charset is used.
            if (TextUtils.isEmpty(charsetName)) {
                properties.load(is);
            } else {
                properties.load(new InputStreamReader(is, charsetName));
            }
        } catch (Exception e) {
        } finally {
            // Any exception, including an unknown charset, is dropped after closing; keys parsed
            // before the failure stay in the target object, and closeQuietly accepts the null
            // stream left when opening fails.
            IOUtils.closeQuietly(is);
        }
    }
	
	protected void onReload() {}
	
	/**
	 * Default source for the named-file mode; overriding changes where reload() reads from without
	 * touching the merge logic.
	 */
	protected InputStream createPropFileInputStream() throws IOException {
	    return FileUtil.openLatestFile(mContext, fileName);
	}
	
    private void loadPropertiesFromAsset(Properties properties) {
        InputStream is = null;
        try {
            is = createPropFileInputStream();
            if (TextUtils.isEmpty(charsetName)) {
                properties.load(is);
            } else {
                properties.load(new InputStreamReader(is, charsetName));
            }
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
    
    public void reload() {
        // The file is read into a separate object first; then keys dropped from the file are
        // removed and the rest overwritten, so readers never see an emptied map. A non-empty
        // fileName takes precedence over propFile.
        Properties loaded = new Properties();
        if (!TextUtils.isEmpty(fileName)) {
            loadPropertiesFromAsset(loaded);
        } else if(propFile!=null){
            loadPropertiesFromFile(propFile, charsetName, loaded);
        }
        // Example: a map holding {a, b} and a file holding {b, c} end as {b, c}, with b taking the
        // file's value. If reading fails, loaded is empty or partial, so this step drops the keys
        // it lacks.
        mProperties.keySet().retainAll(loaded.keySet());
        mProperties.putAll(loaded);
        // Runs after the merge so overrides see the new values.
        onReload();
    }

    /**
     * 已废弃，忽略参数，直接重新加载
     */
    @Deprecated
    public void reload(Context context, String fileName) {
        reload();
    }
    
    /**
     * 已废弃，忽略参数，直接重新加载
     */
    @Deprecated
    public void reloadProp(Context context, String fileName) {
        reload();
    }
    
    /**
     * 已废弃，忽略参数，直接重新加载
     */
    @Deprecated
    public void reloadProp(Context context, String assetsName,
            String charsetName) {
        reload();
    }
	
	public String get(String key){
		return mProperties.getProperty(key);
	}
	
	/**
	 * 根据key获取String类型值
	 * @param key 
	 * @param defVal 
	 * @return
	 */
	public String get(String key, String defVal){
		return mProperties.getProperty(key, defVal);
	}
	
	/**
	 * 根据key获取Long类型值，对应{@link Properties#getProperty(String,String)}
	 * @param key
	 * @param defValue
	 * @return
	 */
	public long getLong(String key, long defValue) {
		try {
			// The default is turned into text and parsed back, so an absent key returns defValue.
			// A stored "12x" or " 12" fails to parse and also returns defValue, because parseLong
			// does not trim.
			String val = mProperties.getProperty(key, String.valueOf(defValue));
			return Long.parseLong(val);
		} catch (Exception e) {
			return defValue;
		}
	}
	
	/**
	 * 根据key获取int类型值，对应{@link Properties#getProperty(String,String)}
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int getInt(String key, int defValue) {
		try {
			String val = mProperties.getProperty(key, String.valueOf(defValue));
			return Integer.parseInt(val);
		} catch (Exception e) {
			return defValue;
		}
	}
	
	/**
	 * 根据key获取Double类型值，对应{@link Properties#getProperty(String,String)}
	 * @param key
	 * @param defValue
	 * @return
	 */
	public double getDouble(String key, long defValue) {
		try {
			// The default is a long but comes back widened to double; parseDouble trims
			// whitespace, so a stored " 1.5" gives 1.5.
			String val = mProperties.getProperty(key, String.valueOf(defValue));
			return Double.parseDouble(val);
		} catch (Exception e) {
			return defValue;
		}
	}
	
	/**
	 * 根据key获取Float类型值，对应{@link Properties#getProperty(String,String)}
	 * @param key
	 * @param defValue
	 * @return
	 */
	public float getFloat(String key, float defValue) {
		try {
			String val = mProperties.getProperty(key, String.valueOf(defValue));
			// parseFloat also trims, so " 2" parses here though getInt would reject it.
			return Float.parseFloat(val);
		} catch (Exception e) {
			return defValue;
		}
	}
	
	/**
	 * 获取随机host
	 * @param prefix 前缀
	 * @param randomMax 取值最大值，起始值默认为 1
	 * @return
	 */
	public String getRandomHost(String prefix, int randomMax) {
		// Example: prefix "host" and randomMax 3 look up host1, host2 or host3; a missing key
		// yields null.
		return get(prefix + getRandomIndex(randomMax, 1));
	}
	
	@Deprecated
	protected final Properties getProperties() {
	    return this.mProperties;
	}
	
	public static void onFileUpdate(Context context, final String fileName) {
	    // Empty names and names without a registered instance are ignored.
	    if (TextUtils.isEmpty(fileName)) {
	        return;
	    }
	    final PropFileImpl instance = instances.get(fileName);
	    if (instance != null) {
	        // The reload runs on the pool, so the new values appear some time after this method
	        // returns.
	        ThreadPool.getInstance().submit(new Runnable() {
	            
                @Override
                public final void run() {
                    instance.reload();
                }
            });
	    }
	}
	
	public static void addAutoReload(String fileName, PropFileImpl instance) {
	    // Registering a second instance under the same name replaces the first, which then no
	    // longer auto-reloads.
	    instances.put(fileName, instance);
	}
	
	public static void removeAutoReload(String fileName) {
	    instances.remove(fileName);
	}
	
}
