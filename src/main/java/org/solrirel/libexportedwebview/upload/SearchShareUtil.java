/*
 * Opens the system share sheet with optional plain text and ignores any failure to start it.
 */
package org.solrirel.libexportedwebview.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * mini版分享工具类
 */

public class SearchShareUtil {
    public static void shareBySystem(Context context, String shareText) {
        // Empty or null text still launches the share sheet, just with no EXTRA_TEXT.
        boolean hasShareContent = !TextUtils.isEmpty(shareText);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (hasShareContent) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // If no app can receive the share, the exception is swallowed and nothing is shown.
            context.startActivity(intent);
        } catch (Exception e) {}
    }
}
