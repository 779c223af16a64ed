package com.renrenor.tools.booster.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrenor.global.utils.UrlOpener;

/**
 * Installs a promoted app from the store: its market page, with the promotion channel as the
 * referrer; the web page of the store when no store app takes it.
 */
public final class BrowserInstaller {

    public static void install(Context context, String packageName, String channelId) {
        String query = "id=" + packageName;
        if (!TextUtils.isEmpty(channelId)) {
            query += "&referrer=" + Uri.encode("utm_source=" + channelId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            UrlOpener.open(context, "https://play.google.com/store/apps/details?" + query);
        }
    }
}
