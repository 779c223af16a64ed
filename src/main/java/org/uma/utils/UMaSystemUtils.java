/*
 * Detects the device's vendor ROM and form factor. The three static flags are computed once at
 * class load by running the getprop command through getSystemProperty, so the first access to the
 * class launches three child processes. isTablet reads the current configuration on every call.
 */
package org.uma.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class UMaSystemUtils {

    /**
     * A ROM is reported when its version property produces non-empty output.
     */
    public static final boolean isEMUI = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    public static final boolean isMIUI = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    public static final boolean isFlyme;

    static {
        // Flyme is recognised by its name appearing, in any letter case, in the build display id.
        String flymeOSFlag = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(flymeOSFlag)) {
            isFlyme = false;
        } else if (flymeOSFlag.toLowerCase().contains("flyme")) {
            isFlyme = true;
        } else {
            isFlyme = false;
        }
    }

    /**
     * 获取系统属性
     * @param propName the prop you want to get
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop as a child process and returns its first output line; null comes back
            // on IOException or when the command prints nothing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            return null;
        } finally {
            // The reader is closed and the process destroyed in finally, on both the success and
            // the failure path.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 判断设备是否是平板设备
     */
    public static boolean isTablet(Context context) {
        // Large and xlarge size classes count as tablets, since the masked size values rise from
        // small to xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
