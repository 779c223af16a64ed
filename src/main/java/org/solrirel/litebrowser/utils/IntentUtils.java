package org.solrirel.litebrowser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.solrirel.litebrowser.main.LiteBrowserActivity;

public class IntentUtils {
    public static final boolean DEBUG = false;
    public static final int FROM_COPY_PASTE = 0;
    public static final int FROM_FAQ = 3;
    public static final int FROM_HOTWORD = 2;
    public static final int FROM_NOTIFY = 1;

    /**
     * Searches the query in LiteBrowserActivity. A null query is sent as "". Flags include
     * FLAG_ACTIVITY_NEW_TASK, and a failed start is ignored.
     */
    public static void loadPageWithInput(Context context, String query, int from) {
        if (query == null) {
            query = "";
        }
        Intent intent = new Intent(context, LiteBrowserActivity.class);
        try {
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("query", query);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    /**
     * Opens the URL in LiteBrowserActivity, and newTab false adds "load_in_current". NEW_TASK lets
     * any context start it, and a failed start is ignored.
     */
    public static void loadUrlInnerBrower(Context context, String url, boolean newTab) {
        try {
            Intent intent = new Intent(context, LiteBrowserActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            if (!newTab) {
                intent.putExtra("load_in_current", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }
}
