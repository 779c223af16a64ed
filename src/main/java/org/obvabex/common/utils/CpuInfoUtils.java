package org.obvabex.common.utils;

import android.os.Build;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class CpuInfoUtils {

    /** cpu0's highest frequency in kHz as the kernel gives it, "" when unreadable. */
    public static String getMaxCpuFreq() {
        try {
            return FileUtils.readFileToString(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"), "utf-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }
}
