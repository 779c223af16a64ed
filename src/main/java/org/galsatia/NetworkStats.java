package org.galsatia;

import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.Response;

public final class NetworkStats {

    public String moduleName = "zeus";
    public String requestUrl;
    public long startElapsed;
    /**
     * request complete time - startTime.
     */
    public long totalDuration;
    /**
     * response received time - send complete time
     */
    public long waitDuration;

    /**
     * send complete time - request execute time
     */
    public long sendDelay;
    /**
     * result code in the format "{errorCode}_{statusCode}".
     */
    public String resultCode = "0";

    public long contentLength;
    
    /**
     * request body length, set only once with the first positive value.
     */
    public long expectedLength;
    /**
     * time from recording the response until the stats are dispatched,
     * -1 when no response was recorded.
     */
    public long postResponseTime = -1;

    public String responseHeaderValue;

    /**
     * the time when request is start executing
     */
    public long requestStartMillis;
    public long sentAtMillis;
    public long receivedAtMillis;
    
    private long wallClockStart;

    long responseElapsed = -1;

    public final void setExpectedLength(long len) {
        if (expectedLength == 0) {
            expectedLength = len;
        }
    }

    public final void markStart() {
        startElapsed = SystemClock.elapsedRealtime();
        wallClockStart = System.currentTimeMillis();
    }

    public final void recordResponse(Response resp) {
        long sent = resp.sentRequestAtMillis();
        waitDuration = resp.receivedResponseAtMillis() - sent;
        sendDelay = sent - requestStartMillis;
        responseElapsed = SystemClock.elapsedRealtime();
        String stat = resp.headers().get("");
        if (!TextUtils.isEmpty(stat)) {
            responseHeaderValue = stat;
        }
    }
}
