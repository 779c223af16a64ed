/*
 * Builds a Bundle of named fields for each search, show or click event and passes it to
 * SearchLoggerUtils.AlexStatisticLog. Each kind of event uses one fixed event id for all of its
 * overloads: 67262837 for search, 67240565 for show and 67262581 for click. The overloads differ
 * only in which extra keys they add. The string constants are the values callers pass as trigger,
 * source or name.
 */
package org.solrirel.litebrowser.xal;

import android.os.Bundle;
import android.text.TextUtils;

public class AlexStatisticLogger {
    /**
     * Values for the trigger argument of statisticSearchEvent, stored under trigger_s.
     */
    public static final String SEARCH_TRIGGER_KEYBOARD = "ter_keyboard";
    public static final String SEARCH_TRIGGER_VOICE = "ter_voice";
    public static final String SEARCH_TRIGGER_SEARCH_HISTORY = "ter_search_history";
    public static final String SEARCH_TRIGGER_SEARCH_SUGGESTION = "ter_search_suggestion";
    public static final String SEARCH_TRIGGER_ADDRESS_BAR = "ter_address_bar";
    public static final String SEARCH_TRIGGER_SEARCH_BAR = "ter_search_bar";
    public static final String SEARCH_TRIGGER_ALL = "ter_search_all";

    /**
     * Values for the fromSource argument of statisticSearchEvent, stored under from_source_s.
     */
    public static final String SEARCH_FROM_SOURCE_HOMEPAGE = "ter_home_page";
    public static final String SEARCH_FROM_SOURCE_RESULT = "ter_result";

    public static final String CLICK_FROM_SECURITY = "ter_app";
    public static final String CLICK_FROM_SHORTCUT = "ter_shortcut";
    public static final String CLICK_FORM_URL = "ter_url";

    /**
     * Values for the nameValue argument of statisticClickEvent, stored under name_s.
     */
    public static final String CLICK_NAME_SETTINGS = "ter_settings";
    public static final String CLICK_NAME_CANCEL = "ter_cancel";
    public static final String CLICK_NAME_BOOKMARK = "ter_bookmark";
    public static final String CLICK_NAME_DOWNLOAD = "ter_download";

    public static final String SHOW_NAME_SEARCH_BOX = "ter_search_box";
    public static final String SHOW_NAME_ON_START = "ter_onstart";

    public static final String CLICK_FROM_SOURCE_CANCEL_BUTTON = "ter_cancel_button";
    public static final String CLICK_FROM_SOURCE_CANCEL_BACK = "ter_cancel_back";
    public static final String CLICK_FROM_SOURCE_CANCEL_NULL = "ter_cancel_nul";
    public static final String CLICK_FROM_SOURCE_TOPSITE = "ter_topsite";

    public static final String RISK_REMINDER_LIST = "risk_reminder_list";
    public static final String RISK_REMINDER_DETAILS = "risk_reminder_details";

    public static final String SAFE_BROAD_LOOK_DURATION = "risk_reminder_look_duration";

    public static final String SEARCH_FROMSOURCE_INPUT = "ter_input";
    public static final String SEARCH_FROMSOURCE_ALL = "ter_all";

    /**
     * The query is added only when it is non-empty and at most 1000 characters long, so a
     * 1001-character query still logs the event but without query_s. The search engine is added
     * only when it is non-empty. Trigger and source are always put, even when they are null.
     */
    public static void statisticSearchEvent(String query, String trigger, String fromSource, String searchEngine) {
        Bundle bundle = new Bundle();
        //query_s 表示搜索词如：小说秀全文阅读
        if (!TextUtils.isEmpty(query) && query.length() <= 1000) {
            bundle.putString("query_s", query);
        }
        //trigger_s 表示触发搜索的方式，
        bundle.putString("trigger_s", trigger);
        //from_source_s 表示触发搜索的来源，
        bundle.putString("from_source_s", fromSource);
        if (!TextUtils.isEmpty(searchEngine)) {
            bundle.putString("search_engine_s", searchEngine);
        }
        SearchLoggerUtils.AlexStatisticLog(67262837, bundle);
    }

    /**
     * Unlike the four-argument overload, this one puts the query with no emptiness or length check
     * and never adds search_engine_s.
     */
    public static void statisticSearchEvent(String query, String trigger, String fromSource) {
        Bundle bundle = new Bundle();
        //query_s 表示搜索词如：小说秀全文阅读
        bundle.putString("query_s", query);
        //trigger_s 表示触发搜索的方式，
        bundle.putString("trigger_s", trigger);
        //from_source_s 表示触发搜索的来源，
        bundle.putString("from_source_s", fromSource);
        SearchLoggerUtils.AlexStatisticLog(67262837, bundle);
    }

    /**
     * The long is stored as duration_l and the name is repeated under from_source_s. Because this
     * overload shares its event id with the string overload, the only difference the receiver sees
     * is whether duration_l is present.
     */
    public static void statisticShowEvent(String nameValue, long fromSourceValue) {
        Bundle bundle = new Bundle();
        //name_s 表示展现的名字如：ter_search_box,ter_onstart
        bundle.putString("name_s", nameValue);
        //from_source_s 与 name_s 相同，duration_l 表示展示时长
        bundle.putString("from_source_s", nameValue);
        bundle.putLong("duration_l", fromSourceValue);
        SearchLoggerUtils.AlexStatisticLog(67240565, bundle);

    }

    public static void statisticShowEvent(String nameValue, String fromSourceValue) {
        Bundle bundle = new Bundle();
        //name_s 表示展现的名字如：ter_search_box,ter_onstart
        bundle.putString("name_s", nameValue);
        //from_source_s 表示展示的来源
        bundle.putString("from_source_s", fromSourceValue);
        SearchLoggerUtils.AlexStatisticLog(67240565, bundle);

    }

    /**
     * The URL and text overloads below send this same pair of keys under the same event id, plus
     * url_s or text_s.
     */
    public static void statisticClickEvent(String nameValue, String fromSourceValue) {
        Bundle bundle = new Bundle();
        //name_s 表示点击的名字如：ter_settings,ter_cancel,ter_bookmark,ter_download
        bundle.putString("name_s", nameValue);
        //from_source_s 表示点击的来源，如：ter_topsite,ter_cancel_button,ter_cancel_nul
        bundle.putString("from_source_s", fromSourceValue);
        SearchLoggerUtils.AlexStatisticLog(67262581, bundle);
    }

    public static void statisticClickUrlEvent(String nameValue, String fromSourceValue, String urlValue) {
        Bundle bundle = new Bundle();
        //name_s 表示点击的名字如：ter_settings,ter_cancel,ter_bookmark,ter_download
        bundle.putString("name_s", nameValue);
        //from_source_s 表示点击的来源，如：ter_topsite,ter_cancel_button,ter_cancel_nul
        bundle.putString("from_source_s", fromSourceValue);
        bundle.putString("url_s", urlValue);
        SearchLoggerUtils.AlexStatisticLog(67262581, bundle);
    }

    public static void statisticClickTextEvent(String nameValue, String fromSourceValue, String text) {
        Bundle bundle = new Bundle();
        //name_s 表示点击的名字如：ter_settings,ter_cancel,ter_bookmark,ter_download
        bundle.putString("name_s", nameValue);
        //from_source_s 表示点击的来源，如：ter_topsite,ter_cancel_button,ter_cancel_nul
        bundle.putString("from_source_s", fromSourceValue);
        bundle.putString("text_s", text);
        SearchLoggerUtils.AlexStatisticLog(67262581, bundle);

    }
}
