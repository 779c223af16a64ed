/*
 * Stand-in for an unnamed device-platform library the activation report calls: it names the
 * board and hardware the platform reports.
 */
package com.l;

import android.content.Context;
import android.os.Build;

public final class a_2 {

    public static String a(Context context) {
        return Build.BOARD + "/" + Build.HARDWARE;
    }
}
