package com.bellanor.cleaner.taskmanager;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * The binder served under "cloud_config": transaction 1 takes a remote-config key and a default
 * and answers the key's value as the process holding the binder reads it.
 */
public final class CloudConfigBinder extends Binder {
    public static final String DESCRIPTOR = "com.bellanor.cleaner.taskmanager.ICloudConfig";
    private static CloudConfigBinder binder;

    private final Context context;

    private CloudConfigBinder(Context context) {
        this.context = context;
        attachInterface(null, DESCRIPTOR);
    }

    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new CloudConfigBinder(context.getApplicationContext());
        }
        return binder;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String key = data.readString();
        String def = data.readString();
        reply.writeNoException();
        reply.writeString(new V5RemoteConfig().getString(context, key, def));
        return true;
    }
}
