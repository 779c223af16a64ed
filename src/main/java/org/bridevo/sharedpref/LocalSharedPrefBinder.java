/*
 * Serves read-only preference lookups through the cross-process preference stub, resolving each
 * call against the context given at construction. Every typed getter opens the named file with
 * MODE_MULTI_PROCESS and returns the stored value or the caller's default. getStringSet turns the
 * stored set into a list. getAll and all write, removal, bulk import, clear, contains and listener
 * methods throw UnsupportedOperationException, so callers of this binder can only read single
 * keys. Apart from the context nothing is kept between calls: each lookup fetches the preferences
 * object anew.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LocalSharedPrefBinder extends ICrossProcessSharedPref.Stub {

    /**
     * The only state; every getter resolves its preferences file through this context.
     */
    private Context context;

    /**
     * The context is kept exactly as passed, with no switch to the application context, so its
     * lifetime bounds how long this binder can serve calls.
     */
    LocalSharedPrefBinder(Context context) {
        this.context = context;
    }

    @Override
    public final CursorWindow getAll(String fileName) throws RemoteException {
        // A whole-file dump is refused here; only key-by-key reads work through this binder.
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final String getString(String fileName, String key, String defaultValue)
            throws RemoteException {
        // MODE_MULTI_PROCESS asks the framework to recheck the file on disk when the preferences
        // are fetched, so values written by another process can be seen; the same lookup is
        // repeated in every getter.
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(key, defaultValue);
    }

    @Override
    public final List<String> getStringSet(String fileName, String key)
            throws RemoteException {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        // A null default lets a missing key and an empty stored set both reach the null return
        // below.
        Set<String> set = sp.getStringSet(key, null);
        // Both cases yield null rather than an empty list: a missing key gives null, and a stored
        // empty set also gives null.
        if (set != null && !set.isEmpty()) {
            // The set is copied into a list because the interface returns List; element order
            // follows the set's iteration order, so for a stored {"a", "b"} the caller gets both
            // strings in whatever order the set yields.
            ArrayList<String> ret = new ArrayList<>();
            ret.addAll(set);
            return ret;
        } else {
            return null;
        }
    }

    @Override
    public final int getInt(String fileName, String key, int defaultValue)
            throws RemoteException {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        // A key stored under a different type makes the framework throw ClassCastException instead
        // of returning the default; the same holds for the other typed getters.
        return sp.getInt(key, defaultValue);
    }

    @Override
    public final long getLong(String fileName, String key, long defaultValue)
            throws RemoteException {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        return sp.getLong(key, defaultValue);
    }

    @Override
    public final float getFloat(String fileName, String key, float defaultValue)
            throws RemoteException {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        return sp.getFloat(key, defaultValue);
    }

    @Override
    public final boolean getBoolean(String fileName, String key, boolean defaultValue)
            throws RemoteException {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defaultValue);
    }

    @Override
    public final void setString(String fileName, String key, String val)
            throws RemoteException {
        // Writes are refused, as are the remaining mutating and listener methods below, so a
        // caller gets this exception instead of a change to the file.
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void setInt(String fileName, String key, int val)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void setLong(String fileName, String key, long val)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void setFloat(String fileName, String key, float val)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void setBoolean(String fileName, String key, boolean val)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void setStringSet(String fileName, String key, List<String> val)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void remove(String fileName, String key) throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void batchImportStrings(String fileName, Map _valMap)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void batchImportObject(String fileName, Bundle _valMap)
            throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void clear(String fileName) throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final boolean contains(String fileName, String key)
            throws RemoteException {
        // Even this read-only check is refused; a caller has to use a getter with a sentinel
        // default instead.
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void registerOnSharedPreferenceChangeKeyListener(String fileName,
            String key, ICrossProcessSharedPreferenceChangeListener listener)
                    throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(String fileName,
            ICrossProcessSharedPreferenceChangeListener listener)
                    throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeKeyListener(String fileName,
            String key, ICrossProcessSharedPreferenceChangeListener listener)
                    throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(String fileName,
            ICrossProcessSharedPreferenceChangeListener listener)
                    throws RemoteException {
        throw new UnsupportedOperationException("this method do not support");
    }

}
