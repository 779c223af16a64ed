package org.ellalor.activity.helper;

import android.app.Activity;
import android.net.Uri;

import org.solrirel.libexportedwebview.utils.UrlUtils;

/**
 * Navigation of the activity pages: a link another app handles (market, intent, tel, mail...)
 * goes there, a web link stays in the page; a login dialog's URL names where it returns to.
 */
public class UrlRedirectHelper {

    /** True when the URL went to another app and must not load in the page. */
    public static boolean handleUrl(Activity activity, String url) {
        return UrlUtils.handleUrlLoading(activity, url);
    }

    /** The "redirect_uri" the URL carries, or null. */
    public static String getRedirectUrl(String url) {
        return Uri.parse(url).getQueryParameter("redirect_uri");
    }
}
