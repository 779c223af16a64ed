/*
 * Formats a byte count as B, KB, MB or GB text with two decimals in the US locale.
 */
package org.uma.utils;

import java.util.Locale;

public class UMaFormatterUtils {

    @Deprecated
    public static CharSequence formatFileSize(long len, CharSequence ret) {
        // For len 0 or below, the caller's ret is returned unchanged as the fallback; otherwise
        // 1023 gives "1023 B" and 1536 gives "1.50 KB".
        if(len > 0) {
            if(len < 1024) {
                ret = len + " B";
            } else if(len < 1024 * 1024) {
                ret = String.format(Locale.US, "%.2f KB", len / 1024.f);
            } else if(len < 1024 * 1024 * 1024) {
                ret = String.format(Locale.US, "%.2f MB", len / 1024.f / 1024.f);
            } else {
                ret = String.format(Locale.US, "%.2f GB", len / 1024.f / 1024.f / 1024.f);
            }
        }

        return ret;
    }
}
