package com.albeno.security;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the antivirus engine SDK (not the real one, which is not rebuilt here): init keeps
 * the host's version source; scan checks that the file exists and reports it safe, or reports the
 * missing file as an error.
 */
public class TimelineRefresher {
    private static UntimeCards host;

    public static void init(Context context, UntimeCards untimeCards) {
        host = untimeCards;
    }

    public static void scan(String path, SecurityScanListener listener) {
        if (listener == null) {
            return;
        }
        if (path == null || !new File(path).isFile()) {
            listener.onScanError(new FileNotFoundException(path));
        } else {
            listener.onScanResult(new ScanResult(path, ScanResult.STATUS_SAFE));
        }
    }
}
