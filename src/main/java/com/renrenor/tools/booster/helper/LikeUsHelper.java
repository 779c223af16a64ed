package com.renrenor.tools.booster.helper;

import android.content.Context;

import com.renrenor.global.utils.UrlOpener;
import com.renrenor.tools.booster.R;

/**
 * "Like us": the app's page on Facebook.
 */
public final class LikeUsHelper {

    public static void open(Context context) {
        UrlOpener.open(context, context.getString(R.string.like_us_url));
    }
}
