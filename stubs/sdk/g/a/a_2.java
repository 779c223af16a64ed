/*
 * Stand-in for the Play Install Referrer client (not served): there is no Play Store on this
 * machine, so a connection always ends with code 1, service unavailable.
 */
package g.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    public a_2(Context context) {
    }

    /** Starts the connection; the listener hears the result on the main looper. */
    public void a(final c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(1);
            }
        });
    }

    /** Ends the connection. */
    public void a() {
    }

    /** The referrer details; only reached after code 0, which this stand-in never gives. */
    public d_2 b() throws android.os.RemoteException {
        throw new android.os.RemoteException("install referrer service unavailable");
    }
}
