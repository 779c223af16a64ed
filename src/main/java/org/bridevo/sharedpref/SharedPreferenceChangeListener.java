package org.bridevo.sharedpref;

/**
 * A change listener that can be registered from any process: the serving process calls it back
 * through its binder with the preference file name and the changed key.
 */
public abstract class SharedPreferenceChangeListener extends ICrossProcessSharedPreferenceChangeListener.Stub {

    @Override
    public final void sharedPreferenceChanged(String sharedPreferenceName, String key) {
        onSharedPreferenceChanged(sharedPreferenceName, key);
    }

    protected abstract void onSharedPreferenceChanged(String sharedPreferenceName, String key);
}
