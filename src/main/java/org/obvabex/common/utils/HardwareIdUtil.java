package org.obvabex.common.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public final class HardwareIdUtil {

    public static final class NetworkInterfaceInfo {
        public String name;
        public byte[] macAddr;
        public boolean isUp;
    }

    /** The serial /proc/cpuinfo gives, "" when none. */
    public static String getCPUSerial() {
        try {
            for (String line : org.apache.commons.io.FileUtils.readLines(new java.io.File("/proc/cpuinfo"), "utf-8")) {
                if (line.startsWith("Serial")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Interfaces that have a hardware address. */
    public static ArrayList<NetworkInterfaceInfo> getNetworkInterfaceHwList() {
        ArrayList<NetworkInterfaceInfo> list = new ArrayList<NetworkInterfaceInfo>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    NetworkInterfaceInfo info = new NetworkInterfaceInfo();
                    info.name = ni.getName();
                    info.macAddr = mac;
                    info.isUp = ni.isUp();
                    list.add(info);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static boolean isAndroidEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
