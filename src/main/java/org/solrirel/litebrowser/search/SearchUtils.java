package org.solrirel.litebrowser.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchprotocol.lib.SEInfo;

/**
 * The search engine the user chose (its key in "browser_default") and voice search.
 */
public class SearchUtils {

    /**
     * The key of the engine chosen by hand, "" when none was chosen.
     */
    public static String getSEKeyNew(Context context) {
        return SearchSharedPref.getString(context, SearchSharedPref.KEY_SEARCH_ENGINE_KEY_NEW, "");
    }

    public static boolean isKeyEquals(String key, String otherKey) {
        return !TextUtils.isEmpty(key) && key.equals(otherKey);
    }

    public static void refreshConfig(Context context, SEInfo info) {
        if (info != null) {
            SearchSharedPref.setString(context, SearchSharedPref.KEY_SEARCH_ENGINE_KEY_NEW, info.key);
        }
    }

    public static void clearConfig(Context context) {
        SearchSharedPref.remove(context, SearchSharedPref.KEY_SEARCH_ENGINE_KEY_NEW);
    }

    /**
     * An engine's colour such as "#4285f4" or "4285f4"; grey when it cannot be parsed.
     */
    public static int parseBgColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
            }
        }
        return Color.GRAY;
    }

    private static Intent voiceIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        return intent;
    }

    /**
     * True when an app on the device recognises speech.
     */
    public static boolean isVoiceSearchSupport(Context context) {
        try {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(voiceIntent(), 0);
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static void startVoiceSearchForResult(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(voiceIntent(), requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * The first phrase the recogniser heard, or null when it was cancelled or heard nothing.
     */
    public static String onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        return results == null || results.isEmpty() ? null : results.get(0);
    }
}
