package com.cloudproperty.service;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.obvabex.common.env.BasicProp;

/**
 * The binder served under "cloud_property": transaction 1 takes a property file name, a key and a
 * default, and answers the value that file holds (the newer copy in the files dir, else the asset).
 */
public final class CloudPropertyBinder extends Binder {
    public static final String DESCRIPTOR = "com.cloudproperty.service.ICloudProperty";
    private static CloudPropertyBinder binder;

    private final Context context;

    private CloudPropertyBinder(Context context) {
        this.context = context;
        attachInterface(null, DESCRIPTOR);
    }

    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new CloudPropertyBinder(context.getApplicationContext());
        }
        return binder;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String file = data.readString();
        String key = data.readString();
        String def = data.readString();
        reply.writeNoException();
        reply.writeString(new BasicProp(context, file).get(key, def));
        return true;
    }
}
