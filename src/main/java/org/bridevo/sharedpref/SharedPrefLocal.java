/*
 * Static helpers over an app's private (MODE_PRIVATE) preference files, taking the context and
 * file name on every call and keeping no state of their own. Reads go straight to the preferences
 * object. Writes create an editor, make one change and finish with apply(), which updates memory
 * at once and writes to disk in the background. The two batch imports instead queue all their puts
 * on one editor and finish with commit(), which writes synchronously before returning. Calls for
 * the same file name from one context share the preferences object the framework hands back, so a
 * value set here is visible to later reads in the same process.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

/**
 * 使用该类获取手机本地的存储（MODE_PRIVATE）
 *
 */
public class SharedPrefLocal {
    
    /**
     * 获取所有键值对
     * @param _ctx
     * @param _fileName
     * @return
     */
    public static Map<String, ?> getAll(Context _ctx, String _fileName) {
        // Returns the preferences object's own map of all entries; an unknown file name yields an
        // empty map.
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    /**
     * 根据Key值获取String类型值
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     * @return
     */
    public static String getString(Context _ctx, String _fileName, String _key,
            String _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return prefs.getString(_key, _defValue);
    }
    
    /**
     * 根据key值获取string类型集合
     * @param _ctx
     * @param _fileName
     * @param _key
     * @return
     */
    public static Set<String> getStringSet(Context _ctx, String _fileName, String _key){
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        // Unlike the binder's list version, an empty stored set comes back as an empty set here;
        // only a missing key gives null.
        return prefs.getStringSet(_key, null);
    }

    /**
     * 根据Key值获取int类型值
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     * @return
     */
    public static int getInt(Context _ctx, String _fileName, String _key,
            int _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        // A key stored under another type throws ClassCastException instead of returning the
        // default.
        return prefs.getInt(_key, _defValue);
    }

    /**
     * 根据Key值获取long类型值
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     * @return
     */
    public static long getLong(Context _ctx, String _fileName, String _key,
            long _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return prefs.getLong(_key, _defValue);
    }

    /**
     * 根据key值获取float类型值
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     * @return
     */
    public static float getFloat(Context _ctx, String _fileName, String _key,
            float _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return prefs.getFloat(_key, _defValue);
    }

    /**
     * 根据Key值获取boolean类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     * @return
     */
    public static boolean getBoolean(Context _ctx, String _fileName,
            String _key, boolean _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(_key, _defValue);
    }
    
    /**
     * 根据Key值设置String类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     */
    public static void setString(Context _ctx, String _fileName, String _key,
            String _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        // Each setter uses a fresh editor, so each call is a separate write; several keys should
        // go through a batch import to land together.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(_key, _defValue);
        // apply() makes the value readable at once in this process but reports no disk result, so
        // a write failure goes unnoticed by the caller.
        edit.apply();
    }

    /**
     * 根据Key值设置int类型
     * @param _ctx 
     * @param _fileName
     * @param _key
     * @param _defValue
     */
    public static void setInt(Context _ctx, String _fileName, String _key,
            int _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(_key, _defValue);
        // Same apply() behaviour: visible in memory immediately, written to disk later.
        edit.apply();

    }

    /**
     * 根据Key值设置long类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     */
    public static void setLong(Context _ctx, String _fileName, String _key,
            long _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(_key, _defValue);
        edit.apply();
    }

    /**
     * 根据Key值设置float类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     */
    public static void setFloat(Context _ctx, String _fileName, String _key,
            float _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(_key, _defValue);
        edit.apply();
    }

    /**
     * 根据Key值设置boolean类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defValue
     */
    public static void setBoolean(Context _ctx, String _fileName, String _key,
            boolean _defValue) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(_key, _defValue);
        edit.apply();
    }

    /**
     * 设置Stringset类型
     * @param _ctx
     * @param _fileName
     * @param _key
     * @param _defVals
     */
    public static void setStringSet(Context _ctx, String _fileName, 
            String _key, Set<String> _defVals) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // A null set is accepted by the editor and acts like removing the key.
        edit.putStringSet(_key, _defVals);
        edit.apply();
    }
    
    /**
     * 进行remove操作
     * @param _ctx
     * @param _fileName
     * @param _key
     */
    public static void remove(Context _ctx, String _fileName, String _key) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Removing a key that does not exist leaves the file unchanged.
        edit.remove(_key);
        edit.apply();
    }

    /**
     * 批量设置String类型
     * @param _ctx
     * @param _fileName
     * @param _mapEntities
     */
    public static void batchSyncImportStrings(Context _ctx, String _fileName,
            Map _mapEntities) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The map is raw, so keys and values are cast to String; a non-String key or value throws
        // ClassCastException before commit(), leaving the file untouched. A null value removes
        // that key, because putString with null acts as a removal.
        for (Object key : _mapEntities.keySet()) {
            editor.putString((String) key, (String) _mapEntities.get(key));
        }
        // commit() writes synchronously, so every entry from the map reaches disk in one write
        // before the method returns; its boolean result is not used here.
        editor.commit();
    }

    /**
     * 批量设置 Object类型
     * @param _ctx
     * @param _fileName
     * @param _mapEntities
     */
    public static void batchSyncImportObject(Context _ctx, String _fileName,
            Bundle _mapEntities) {
        SharedPreferences prefs = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Object val;
        // Types are checked in order Integer, String, Long, Float, Boolean. For example a bundle
        // {a:1, b:"x", c:2.0d} stores a as int and b as string. The Double under c, any other type
        // and null values are skipped, leaving those keys as they were.
        for (String key : _mapEntities.keySet()) {
            val = _mapEntities.get(key);

            if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);
            } else if (val instanceof String) {
                editor.putString(key, (String) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);
            } else if (val instanceof Float) {
                editor.putFloat(key, (Float) val);
            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);
            }
        }
        // One synchronous commit for the whole bundle, as in the string batch import.
        editor.commit();
    }

    /**
     * 清空FileName中所有参数
     * @param _ctx
     * @param _sharedFileName
     */
    public static void clear(Context _ctx, String _sharedFileName) {
        SharedPreferences shared = _ctx.getSharedPreferences(_sharedFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // clear() wipes every key of the file, applied asynchronously like the single setters.
        editor.clear();
        editor.apply();
    }
    
    /**
     * 判断某个Key值是否包含在此文件
     * @param _ctx
     * @param _fileName
     * @param _key
     * @return
     */
    public static boolean contains(Context _ctx, String _fileName, String _key) {
        SharedPreferences shared = _ctx.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        // True for a key stored with any value type.
        return shared.contains(_key);
    }
}
