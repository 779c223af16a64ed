package org.obvabex.common.utils;

import android.content.Context;

public final class PermissionUtil {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
