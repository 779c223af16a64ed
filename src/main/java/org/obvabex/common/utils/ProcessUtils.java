package org.obvabex.common.utils;

/**
 * 同 {@link ProcessUtil}
 */
public class ProcessUtils {

    public static String getProcessName() {
        return ProcessUtil.getCurrentProcessName();
    }
}
