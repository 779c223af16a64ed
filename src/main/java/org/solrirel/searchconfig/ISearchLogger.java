package org.solrirel.searchconfig;

import android.content.Context;
import android.os.Bundle;

/**
 * Declares the same methods as org.solrirel.litebrowser.xal.ISearchLogger, but it is a distinct
 * type. An instance of one cannot be passed where the other is expected.
 */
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
