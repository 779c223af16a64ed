/*
 * Stand-in for the questionnaire SDK (com.survey, not in the tree): after activation it asks for
 * the survey page at the address of "questionnaire.prop" ("url"; none is shipped, the real host
 * is not in the tree, a newer copy in the files dir gives one) and opens it in the browser.
 */
package com.survey.questionnaire;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

/**
 * The user questionnaire: its page is asked for with the install's client id, channel and
 * product id.
 */
public final class Questionnaire {

    /** Who is asked: the install's client id, channel and product. */
    public static final class Conditions {
        public String clientId;
        public String channel;
        public int productId;
    }

    /** Receives the page to show. */
    public interface Callback {
        void onQuestionnaire(Uri page);
    }

    /** Calls back with the page for the conditions; nothing happens without a page address. */
    public static boolean query(Context context, Conditions conditions, Callback callback) {
        String url = new BasicProp(context, "questionnaire.prop").get("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        callback.onQuestionnaire(Uri.parse(url).buildUpon()
                .appendQueryParameter("client_id", conditions.clientId)
                .appendQueryParameter("channel", conditions.channel)
                .appendQueryParameter("product_id", String.valueOf(conditions.productId))
                .build());
        return true;
    }
}
