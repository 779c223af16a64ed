package org.obvabex.common.utils;

import android.app.Application;

public final class ProcessUtil {

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
