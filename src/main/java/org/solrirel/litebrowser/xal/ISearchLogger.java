/*
 * Receives logged events: logEvent takes the older id and action form, and logEventXal takes a
 * Bundle of named fields.
 */
package org.solrirel.litebrowser.xal;

import android.content.Context;
import android.os.Bundle;

public interface ISearchLogger {
    /**
     * 老版本的日志统计方式
     */
    void logEvent(final Context context, final int eventId, final int event_action);


    /**
     * 新版本的通过xal平台统计的方式
     */
    public void logEventXal(final int eventId, Bundle values);

    public void setStateXal(String platform, String appid, String key, Bundle defaultValue);

}
