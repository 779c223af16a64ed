package com.renrenor.tools.booster.guru;

import android.content.Context;
import android.text.TextUtils;

import org.guru.GuruManager;
import org.guru.core.GuruLibOperator;

/**
 * Hands Neptune's data file updates to Guru in the monitor process: its operator starts again,
 * recording the profile and declared events anew.
 */
public final class GuruConfigHandler {
    public static void onFileUpdate(Context context, String path) {
        GuruLibOperator operator = GuruManager.getInstance().operator;
        if (operator != null && !TextUtils.isEmpty(path)) {
            operator.start();
        }
    }
}
