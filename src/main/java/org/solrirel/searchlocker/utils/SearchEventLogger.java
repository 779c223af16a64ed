/*
 * Packs one search event into a Bundle of string fields and passes it to LogEvent under a fixed
 * numeric event id.
 */
package org.solrirel.searchlocker.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.solrirel.searchlocker.xal.LogEvent;

public class SearchEventLogger {

    public static void reportSearchEvent(String triggerType, String searchWrod, String fromSource, String detailView, String page) {
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", triggerType);
        // A null or empty search word is logged as "default", so this field is never blank.
        if(TextUtils.isEmpty(searchWrod)) {
            bundle.putString("inner_search_engine_s", "default");
        } else {
            bundle.putString("inner_search_engine_s", searchWrod);
        }
        // The parameter order differs from the key order: detailView fills from_page_s and
        // fromSource fills from_source_s.
        bundle.putString("from_page_s", detailView);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("tab_s", page);

        LogEvent.logEvent(67262837, bundle);
    }
}
