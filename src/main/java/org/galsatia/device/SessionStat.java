/*
 * Holds the last request time, last commit time and last total rate for a session, and builds
 * preference keys that tie each stored value to one request url and one process.
 */
package org.galsatia.device;

import java.util.zip.CRC32;

import org.obvabex.common.utils.ProcessUtil;

public final class SessionStat {

    public long lastRequestTime;
    public long lastCommitTime;
    public int lastTotalRate;

    /** Builds a key that is unique per request url and per process. */
    public static String buildPrefKey(String zeusUrl, String prefKey) {
        // For example, "pref_l_c_t" becomes "pref_l_c_t_<urlCrc>_<procCrc>", where both parts are
        // unsigned CRC32 values of the default-charset bytes. A null url or process name throws.
        String processName = ProcessUtil.getCurrentProcessName();
        CRC32 crc32 = new CRC32();
        crc32.update(zeusUrl.getBytes());
        long urlValue = crc32.getValue();
        crc32.reset();
        crc32.update(processName.getBytes());
        long procValue = crc32.getValue();
        StringBuilder builder = new StringBuilder();
        builder.append(prefKey).append('_').append(urlValue).append('_').append(procValue);
        return builder.toString();
    }

    @Override
    public final String toString() {
        return "";
    }
}
