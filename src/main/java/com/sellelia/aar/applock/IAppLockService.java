package com.sellelia.aar.applock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app lock's binder interface: other processes grant and reset temporary unlocks in the
 * process whose monitor shows the lock screen.
 */
public interface IAppLockService extends IInterface {
    void allowPackage(String packageName) throws RemoteException;

    void resetTempUnlocked() throws RemoteException;

    abstract class Stub extends Binder implements IAppLockService {
        private static final String DESCRIPTOR = "com.sellelia.aar.applock.IAppLockService";
        static final int TRANSACTION_allowPackage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_resetTempUnlocked = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppLockService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppLockService) {
                return (IAppLockService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_allowPackage:
                    data.enforceInterface(DESCRIPTOR);
                    allowPackage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resetTempUnlocked:
                    data.enforceInterface(DESCRIPTOR);
                    resetTempUnlocked();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IAppLockService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void allowPackage(String packageName) throws RemoteException {
                call(TRANSACTION_allowPackage, packageName);
            }

            @Override
            public void resetTempUnlocked() throws RemoteException {
                call(TRANSACTION_resetTempUnlocked, null);
            }

            private void call(int code, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_allowPackage) {
                        data.writeString(packageName);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
