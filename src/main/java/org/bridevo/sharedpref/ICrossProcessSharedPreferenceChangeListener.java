/*
 * Defines a Binder interface that tells a process a key changed in a named preference set. Stub is
 * the receiving side: it registers itself under descriptor and turns incoming transactions into
 * calls to sharedPreferenceChanged. Proxy is the sending side: it packs the name and the key into
 * a parcel and transacts. asInterface chooses between the two, so a caller gets the local object
 * in its own process and a Proxy otherwise. Both sides must agree on descriptor, the transaction
 * code and the order of the two strings.
 */
package org.bridevo.sharedpref;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICrossProcessSharedPreferenceChangeListener extends IInterface {

    abstract class Stub extends Binder implements ICrossProcessSharedPreferenceChangeListener {
        /**
         * Attaching this object under descriptor is what lets queryLocalInterface in asInterface
         * return it directly to callers in the same process.
         */
        public Stub() {
            attachInterface(this, descriptor);
        }

        /**
         * Proxy.sharedPreferenceChanged sends this code and onTransact switches on it, so both
         * must keep the same value.
         */
        static final int TRANSACTION_sharedPreferenceChanged = 1;
        /**
         * Returns null for a null binder. A binder living in this process yields the local object
         * directly, so no parcels are used. Any other binder is wrapped in a Proxy.
         */
        public static ICrossProcessSharedPreferenceChangeListener asInterface(IBinder binder) {
            final ICrossProcessSharedPreferenceChangeListener result;
            if (null == binder) {
                result = null;
            }
            else {
                final IInterface iface = binder.queryLocalInterface(descriptor);
                if (null != iface && iface instanceof ICrossProcessSharedPreferenceChangeListener) {
                    result = (ICrossProcessSharedPreferenceChangeListener)iface;
                }
                else {
                    result = new Proxy(binder);
                }
            }
            return result;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            final boolean result;
            switch(code) {
            // Answers the platform's interface query with the same string that is written as the
            // parcel token.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                result = true;
                break;
            case TRANSACTION_sharedPreferenceChanged:
                // Rejects a parcel whose interface token is not descriptor. The two strings are
                // then read in the order Proxy writes them: preference name first, then key.
                data.enforceInterface(descriptor);
                this.sharedPreferenceChanged(data.readString(), data.readString());
                // An empty exception header lets the Proxy's readException return normally.
                reply.writeNoException();
                result = true;
                break;
            // Binder's own handling deals with codes this interface does not define.
            default:
                result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }
        private static final class Proxy implements ICrossProcessSharedPreferenceChangeListener {
            Proxy(IBinder binder) {
                this.binder = binder;
            }
            @Override
            public final IBinder asBinder() {
                return binder;
            }
            @Override
            public final void sharedPreferenceChanged(String sharedPreferenceName, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(descriptor);
                    data.writeString(sharedPreferenceName);
                    data.writeString(key);
                    // Flags 0 make this a two-way call, so it blocks until the receiver's
                    // onTransact has written its reply.
                    binder.transact(TRANSACTION_sharedPreferenceChanged, data, reply, 0);
                    // Rethrows any exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            private IBinder binder;
        }
    }
    public static final String descriptor = "org.bridevo.sharedpref.ICrossProcessSharedPreferenceChangeListener";
    void sharedPreferenceChanged(final String sharedPreferenceName, final String key) throws RemoteException;
}
