package org.galvalor.stark.reward.stats;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.interstitial.bodensee.EventTimer;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.stats.model.RequestInfo;

/**
 * Reports the result of a rewarded-video load to the SDK's events reporter, timed from the start
 * its loader recorded (event 50476405), like the interstitial unit result.
 */
public final class RewardTracker {

    public static void report(Context context, RequestInfo requestInfo, int loadedCount, RewardError error) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || requestInfo == null || context == null) {
            return;
        }
        EventTimer timer = EventTimer.getInstance();
        timer.recordTime(requestInfo.sessionId, 67246965);
        long take = timer.elapsedTime(requestInfo.sessionId, String.valueOf(50476405), String.valueOf(67246965));
        timer.clearTime(requestInfo.sessionId, 67246965);
        timer.clearTime(requestInfo.sessionId, 50476405);

        Bundle param = new Bundle();
        param.putString("unit_id", requestInfo.placementId);
        param.putInt("unit_request_type", requestInfo.requestType);
        param.putString("session_id", requestInfo.sessionId);
        param.putInt("fill_count", loadedCount);
        if (take > 0) {
            param.putLong("take", take);
        }
        param.putString("result_code", error.code);
        reporter.logEvent(context, 67246965, param);
    }
}
