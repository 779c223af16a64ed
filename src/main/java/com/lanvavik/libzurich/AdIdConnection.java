package com.lanvavik.libzurich;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import org.obvabex.common.utils.AdvertisingIdClientHelper;

/**
 * The connection to Play services' advertising-id service. Once bound it asks the service for the
 * id and the limit-ad-tracking flag (the service's transactions 1 and 2) and keeps them where the
 * rest of the app reads them, in AdvertisingIdClientHelper.
 */
public final class AdIdConnection implements ServiceConnection {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final Context context;

    public AdIdConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                service.transact(1, data, reply, 0);
                reply.readException();
                AdvertisingIdClientHelper.advertisingId = reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(1);
                service.transact(2, data, reply, 0);
                reply.readException();
                AdvertisingIdClientHelper.isLimitAdTracking = reply.readInt() != 0;
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Exception ignore) {
        } finally {
            // The id is read once; the service need not stay bound.
            try {
                context.getApplicationContext().unbindService(this);
            } catch (Exception ignore) {}
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
