package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The writable preference store that the serving process hands out under "_shared_pref": reads and
 * writes go to this process's SharedPrefLocal files, and listeners of any process are called back
 * when a file or one of its keys changes.
 */
public final class CrossProcessSharedPref extends ICrossProcessSharedPref.Stub {

    /**
     * When set, SharedPref.getAll reads the calling process's own files.
     */
    public static boolean enableLocalMode = false;

    private final Context context;

    private final Map<String, RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener>> fileListeners = new HashMap<>();
    private final Map<String, RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener>> keyListeners = new HashMap<>();
    private final Map<String, SharedPreferences.OnSharedPreferenceChangeListener> watchers = new HashMap<>();

    public CrossProcessSharedPref(Context context) {
        this.context = context;
    }

    public static ICrossProcessSharedPref asInterface(IBinder binder) {
        return ICrossProcessSharedPref.Stub.asInterface(binder);
    }

    @Override
    public CursorWindow getAll(String prefName) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : SharedPrefLocal.getAll(context, prefName).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                bundle.putSerializable(entry.getKey(), new HashSet<>((Set<?>) value));
            } else {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        CursorWindow window = new CursorWindow(prefName);
        window.setNumColumns(1);
        window.allocRow();
        window.putBlob(bytes, 0, 0);
        return window;
    }

    @Override
    public String getString(String prefName, String key, String defValue) {
        return SharedPrefLocal.getString(context, prefName, key, defValue);
    }

    @Override
    public List<String> getStringSet(String prefName, String key) {
        Set<String> set = SharedPrefLocal.getStringSet(context, prefName, key);
        return set == null ? null : new ArrayList<>(set);
    }

    @Override
    public int getInt(String prefName, String key, int defValue) {
        return SharedPrefLocal.getInt(context, prefName, key, defValue);
    }

    @Override
    public long getLong(String prefName, String key, long defValue) {
        return SharedPrefLocal.getLong(context, prefName, key, defValue);
    }

    @Override
    public float getFloat(String prefName, String key, float defValue) {
        return SharedPrefLocal.getFloat(context, prefName, key, defValue);
    }

    @Override
    public boolean getBoolean(String prefName, String key, boolean defValue) {
        return SharedPrefLocal.getBoolean(context, prefName, key, defValue);
    }

    @Override
    public void setString(String prefName, String key, String value) {
        SharedPrefLocal.setString(context, prefName, key, value);
    }

    @Override
    public void setInt(String prefName, String key, int value) {
        SharedPrefLocal.setInt(context, prefName, key, value);
    }

    @Override
    public void setLong(String prefName, String key, long value) {
        SharedPrefLocal.setLong(context, prefName, key, value);
    }

    @Override
    public void setFloat(String prefName, String key, float value) {
        SharedPrefLocal.setFloat(context, prefName, key, value);
    }

    @Override
    public void setBoolean(String prefName, String key, boolean value) {
        SharedPrefLocal.setBoolean(context, prefName, key, value);
    }

    @Override
    public void setStringSet(String prefName, String key, List<String> value) {
        SharedPrefLocal.setStringSet(context, prefName, key, value == null ? null : new HashSet<>(value));
    }

    @Override
    public void remove(String prefName, String key) {
        SharedPrefLocal.remove(context, prefName, key);
    }

    @Override
    public void batchImportStrings(String prefName, Map map) {
        SharedPrefLocal.batchSyncImportStrings(context, prefName, map);
    }

    @Override
    public void batchImportObject(String prefName, Bundle map) {
        SharedPrefLocal.batchSyncImportObject(context, prefName, map);
    }

    @Override
    public void clear(String prefName) {
        SharedPrefLocal.clear(context, prefName);
    }

    @Override
    public boolean contains(String prefName, String key) {
        return SharedPrefLocal.contains(context, prefName, key);
    }

    @Override
    public void registerOnSharedPreferenceChangeKeyListener(String prefName, String key,
            ICrossProcessSharedPreferenceChangeListener listener) {
        register(keyListeners, prefName + '\n' + key, prefName, listener);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(String prefName,
            ICrossProcessSharedPreferenceChangeListener listener) {
        register(fileListeners, prefName, prefName, listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeKeyListener(String prefName, String key,
            ICrossProcessSharedPreferenceChangeListener listener) {
        unregister(keyListeners, prefName + '\n' + key, listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(String prefName,
            ICrossProcessSharedPreferenceChangeListener listener) {
        unregister(fileListeners, prefName, listener);
    }

    private synchronized void register(Map<String, RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener>> lists,
            String id, final String prefName, ICrossProcessSharedPreferenceChangeListener listener) {
        RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener> list = lists.get(id);
        if (list == null) {
            list = new RemoteCallbackList<>();
            lists.put(id, list);
        }
        list.register(listener);
        if (!watchers.containsKey(prefName)) {
            SharedPreferences.OnSharedPreferenceChangeListener watcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    notifyChange(prefName, key);
                }
            };
            // SharedPreferences keeps its listeners weakly: the map holds them.
            watchers.put(prefName, watcher);
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(watcher);
        }
    }

    private synchronized void unregister(Map<String, RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener>> lists,
            String id, ICrossProcessSharedPreferenceChangeListener listener) {
        RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener> list = lists.get(id);
        if (list != null) {
            list.unregister(listener);
        }
    }

    private synchronized void notifyChange(String prefName, String key) {
        broadcast(fileListeners.get(prefName), prefName, key);
        broadcast(keyListeners.get(prefName + '\n' + key), prefName, key);
    }

    private static void broadcast(RemoteCallbackList<ICrossProcessSharedPreferenceChangeListener> list,
            String prefName, String key) {
        if (list == null) {
            return;
        }
        int count = list.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    list.getBroadcastItem(i).sharedPreferenceChanged(prefName, key);
                } catch (RemoteException e) {
                    // the listener's process is gone: RemoteCallbackList drops it
                }
            }
        } finally {
            list.finishBroadcast();
        }
    }
}
