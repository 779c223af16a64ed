package com.ultron.rv3.api;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.apus.rv3.delegate.Rv3Delegate;

/**
 * The Rv3 module's entry: the host hands it its delegate at attach time, and its binder is served
 * to the other processes under "rt". No caller in the app transacts on it.
 */
public final class Rv3Manager {
    public static final String DESCRIPTOR = "com.ultron.rv3.api.IRv3";
    private static Rv3Delegate delegate;
    private static Binder binder;

    public static void setDelegate(Rv3Delegate rv3Delegate) {
        delegate = rv3Delegate;
    }

    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new Binder();
            binder.attachInterface(null, DESCRIPTOR);
        }
        return binder;
    }
}
