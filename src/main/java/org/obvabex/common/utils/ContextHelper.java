package org.obvabex.common.utils;

import android.content.Context;

public final class ContextHelper {

    public static Object getSystemService(Context context, String name) {
        return context.getApplicationContext().getSystemService(name);
    }
}
