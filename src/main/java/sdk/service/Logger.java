package sdk.service;

import android.util.Log;

/** Notes the analytics layer's own failures by code (3: the service call failed). */
public final class Logger {
    public static void log(int code) {
        Log.w("Analytics", "error " + code);
    }
}
