/*
 * Turns ad lifecycle calls into timed analytics events. Each method stamps an event id in
 * EventTimer under the session id and reads the span from an earlier stamp. It then builds a
 * Bundle of request details and hands it to the reporter registered in InterstitialEventsReporter.
 * Unit-level timing uses the bare event ids; source-level timing appends sourceId plus
 * placementId, so sources in one session keep separate stamps. Calls must come in order, request
 * then result and, for a source, show then finish, each later step measuring from the stamp of the
 * one before. Every method does nothing, not even timing, when no reporter is registered or its
 * context or request argument is null.
 */
package org.galvalor.stark.interstitial.bodensee;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.report.ReportInfo;
import org.galvalor.stark.interstitial.bodensee.report.SourceRequest;

public class InterstitialEventsLogger {

    /**
     * Records the start time of a unit request.
     */
    public static void logUnitRequest(Context context, ReportInfo reportInfo) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || reportInfo == null || context == null) {
            return;
        }
        // Only the time is stamped here; no event is sent until logUnitResult reads this stamp
        // back.
        EventTimer.getInstance().recordTime(reportInfo.sessionId, 50476405);

    }

    /**
     * Reports the result of a unit request together with the time it took.
     */
    public static void logUnitResult(Context context, ReportInfo reportInfo, int loadedSourceName, InterstitialErrorCode errorCode) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || reportInfo == null || context == null) {
            return;
        }

        EventTimer.getInstance().recordTime(reportInfo.sessionId, 67246965);
        // This is the span from the stamp left by logUnitRequest until now; a request at 2000 and
        // a result at 2600 give 600. It is -1 when logUnitRequest did not stamp this session.
        long take = EventTimer.getInstance().elapsedTime(reportInfo.sessionId, String.valueOf(50476405), String.valueOf(67246965));
        // Both stamps are cleared, so a later unit request in the same session is timed from fresh
        // values.
        EventTimer.getInstance().clearTime(reportInfo.sessionId, 67246965);
        EventTimer.getInstance().clearTime(reportInfo.sessionId, 50476405);

        Bundle param = new Bundle();
        param.putString("unit_id", reportInfo.unitId);
        param.putInt("unit_request_num", reportInfo.requestNum);
        param.putInt("unit_request_type", reportInfo.requestType);
        param.putLong("unit_best_waiting", reportInfo.bestWaiting);
        // Booleans are sent as 1 or 0.
        param.putInt("unit_prepare_icon", reportInfo.prepareIcon ? 1 : 0);
        param.putInt("unit_prepare_banner", reportInfo.prepareBanner ? 1 : 0);
        param.putString("session_id", reportInfo.sessionId);
        param.putInt("fill_count", loadedSourceName);
        // take is left out when no span could be measured (-1) or the span is zero.
        if (take > 0) {
            param.putLong("take", take);
        }
        param.putString("result_code", errorCode.code);

        // Sent straight to the registered reporter, so the DEBUG logging in
        // InterstitialEventsReporter's static methods does not apply.
        reporter.logEvent(context, 67246965, param);
    }

    /**
     * Records the start time of a source request.
     */
    public static void logSourceRequest(Context context, SourceRequest sourceRequest) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || sourceRequest == null || context == null) {
            return;
        }

        // The suffix ties this stamp to one source and placement; sourceId "s" with placementId
        // "p" gives the suffix "sp". Every later source method must pass the same pair to find it.
        EventTimer.getInstance().recordTimeWithSuffix(sourceRequest.sessionId, 50475125, sourceRequest.sourceId + sourceRequest.placementId);
    }

    /**
     * Reports the result of a source request together with the time it took.
     */
    public static void logSourceResult(Context context, SourceRequest sourceRequest, int loadedSourceName, InterstitialErrorCode errorCode, String errorCodeSub) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || sourceRequest == null || context == null) {
            return;
        }

        EventTimer.getInstance().recordTimeWithSuffix(sourceRequest.sessionId, 67246709, sourceRequest.sourceId + sourceRequest.placementId);
        // Measures the span from the source request to its result.
        long take = EventTimer.getInstance().elapsedTimeWithSuffix(sourceRequest.sessionId, 50475125, 67246709, sourceRequest.sourceId + sourceRequest.placementId);


        // On a non-OK result the result stamp is dropped, so a following logSourceShow finds no
        // start time and leaves take out. On RESULT_0K the stamp is kept as the start of the show
        // span. The request stamp stays until logSourceFinish.
        if (!(errorCode == InterstitialErrorCode.RESULT_0K)) {
            EventTimer.getInstance().clearTimeWithSuffix(sourceRequest.sessionId, 67246709, sourceRequest.sourceId + sourceRequest.placementId);
        }


        Bundle param = new Bundle();
        param.putString("session_id", sourceRequest.sessionId);
        param.putString("placement_id", sourceRequest.placementId);
        // source_id is left out when null or empty, while placement_id is put in every case.
        if (!TextUtils.isEmpty(sourceRequest.sourceId)) {
            param.putString("source_id", sourceRequest.sourceId);
        }
        param.putInt("source_request_num", sourceRequest.requestNum);
        param.putLong("source_timeout", sourceRequest.timeout);
        param.putInt("fill_count", loadedSourceName);
        param.putString("style", sourceRequest.style);
        if (take > 0) {
            param.putLong("take", take);
        }
        if (!TextUtils.isEmpty(errorCodeSub)) {
            param.putString("result_info", errorCodeSub);
        }
        param.putString("result_code", errorCode.code);

        reporter.logEvent(context, 67246709, param);
    }

    /**
     * Reports that a source's ad was shown.
     */
    public static void logSourceShow(Context context, SourceRequest sourceRequest, String adId) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || sourceRequest == null || context == null) {
            return;
        }

        EventTimer.getInstance().recordTimeWithSuffix(sourceRequest.sessionId, 67246453, sourceRequest.sourceId + sourceRequest.placementId);
        // This is the span from the result stamp kept by logSourceResult to this show.
        long take = EventTimer.getInstance().elapsedTimeWithSuffix(sourceRequest.sessionId, 67246709, 67246453, sourceRequest.sourceId + sourceRequest.placementId);

        Bundle param = new Bundle();
        param.putString("session_id", sourceRequest.sessionId);
        param.putString("placement_id", sourceRequest.placementId);
        if (!TextUtils.isEmpty(sourceRequest.sourceId)) {
            param.putString("source_id", sourceRequest.sourceId);
        }
        param.putInt("source_request_num", sourceRequest.requestNum);
        param.putLong("source_timeout", sourceRequest.timeout);
        param.putString("style", sourceRequest.style);
        if (!TextUtils.isEmpty(adId)) {
            param.putString("ad_id", adId);
        }
        if (take > 0) {
            param.putLong("take", take);
        }


        reporter.logEvent(context, 67246453, param);
    }

    /**
     * Reports the end of a source's ad, clears its recorded times and flushes.
     */
    public static void logSourceFinish(Context context, SourceRequest sourceRequest, String adId) {
        InterstitialEventsReporter.IEventsReporter reporter = InterstitialEventsReporter.getReporter();
        if (reporter == null || sourceRequest == null || context == null) {
            return;
        }

        EventTimer.getInstance().recordTimeWithSuffix(sourceRequest.sessionId, 67245685, sourceRequest.sourceId + sourceRequest.placementId);
        // This is the span from show to finish.
        long take = EventTimer.getInstance().elapsedTimeWithSuffix(sourceRequest.sessionId, 67246453, 67245685, sourceRequest.sourceId + sourceRequest.placementId);

        // All four stamps for this source are cleared here, which ends its timing; removeTime
        // skips any stamp that is not present.
        EventTimer.getInstance().clearTimeWithSuffix(sourceRequest.sessionId, 50475125, sourceRequest.sourceId + sourceRequest.placementId);
        EventTimer.getInstance().clearTimeWithSuffix(sourceRequest.sessionId, 67246709, sourceRequest.sourceId + sourceRequest.placementId);
        EventTimer.getInstance().clearTimeWithSuffix(sourceRequest.sessionId, 67246453, sourceRequest.sourceId + sourceRequest.placementId);
        EventTimer.getInstance().clearTimeWithSuffix(sourceRequest.sessionId, 67245685, sourceRequest.sourceId + sourceRequest.placementId);

        Bundle param = new Bundle();
        param.putString("session_id", sourceRequest.sessionId);
        param.putString("placement_id", sourceRequest.placementId);
        if (!TextUtils.isEmpty(sourceRequest.sourceId)) {
            param.putString("source_id", sourceRequest.sourceId);
        }
        param.putInt("source_request_num", sourceRequest.requestNum);
        param.putLong("source_timeout", sourceRequest.timeout);
        param.putString("style", sourceRequest.style);

        if (!TextUtils.isEmpty(adId)) {
            param.putString("ad_id", adId);
        }
        if (take > 0) {
            param.putLong("take", take);
        }

        // Unlike the other methods, this one uses logEventThenFlush, so the reporter is asked to
        // flush after the last step of a source's sequence.
        reporter.logEventThenFlush(context, 67245685, param);
    }


}
