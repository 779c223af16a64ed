/*
 * Static helpers that pack analytics fields into a Bundle and send them through LogEvent under
 * fixed event ids.
 */
package org.solrirel.searchlocker.xal;

import android.content.Context;
import android.os.Bundle;

import org.solrirel.searchlocker.prop.LockerSearchProp;

public class LockerXalStatistic {

    /**
     * context is not read. Only the name and type keys are sent.
     */
    public static void logNameType(Context context, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        LogEvent.logEvent(67262581, bundle);
    }

    /**
     * 统计用户搜索行为事件
     *
     * @param context    上下文
     * @param tabId      标签
     * @param query      查询内容
     */
    public static void logSearchQuery(Context context, String android_id, String tabId, String query, String toolName, String fromPage) {
        // The android_id argument goes under trigger_s, and the search engine is always recorded
        // as "ter_default".
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", android_id);
        bundle.putString("from_page_s", fromPage);
        bundle.putString("from_source_s", toolName);
        bundle.putString("search_engine_s", "ter_default");
        // The query text is added only when LockerSearchProp allows uploading text. Otherwise the
        // event is still sent, just without query_s.
        if (LockerSearchProp.getInstance(context).isUploadTextToXal()) {
            bundle.putString("query_s", query);
        }
        bundle.putString("tab_s", tabId);
        LogEvent.logEvent(67262837, bundle);
    }



    /**
     * Sends a name and a source under its own event id and takes no context.
     */
    public static void logSourceEvent(String eventName, String toolName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", eventName);
        bundle.putString("from_source_s", toolName);
        LogEvent.logEvent(67240565, bundle);
    }
}
