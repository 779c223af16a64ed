package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * 网络状态
 */
public class NetworkInfoUtil {

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkRoaming(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isRoaming();
        } catch (Exception e) {
            return false;
        }
    }

    /** The SSID without quotes, null when not on wifi. */
    public static String getConnectedWiFiName(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String ssid = info != null ? info.getSSID() : null;
            return ssid != null && !"<unknown ssid>".equals(ssid) ? ssid.replace("\"", "") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The active network's type + 1 (0 none), as a byte; the local address is not used. */
    public static byte getConnectionType(Context context, InetAddress local) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return (byte) (info != null ? info.getType() + 1 : 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
