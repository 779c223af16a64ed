/*
 * Stand-in for the Shumei device-fingerprint SDK under its short names (an outside analytics
 * service, not rebuilt): it keeps the options and the callback it is given and counts the
 * starts.
 */
package com.ishumei.g;

import android.content.Context;

import java.util.Set;

public final class a_2 {

    /** The SDK's callback. */
    public interface a_3 {
    }

    /** The SDK's options: a organization id, b channel, l data kinds left out. */
    public static final class b_2 {
        public String a;
        public String b;
        public Set<String> l;
    }

    public static a_3 callback;
    public static b_2 options;
    public static int starts;

    public static void a(a_3 cb) {
        callback = cb;
    }

    public static void a(Context context, b_2 params) {
        options = params;
        starts++;
    }
}
