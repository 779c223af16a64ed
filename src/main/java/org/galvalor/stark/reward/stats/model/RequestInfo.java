package org.galvalor.stark.reward.stats.model;

/**
 * What the report of one rewarded-video load carries; sessionId is the load's request id.
 */
public class RequestInfo {
    public final String sessionId;
    public String placementId;
    public int requestType;
    public int loadedCount;
    public long loadDuration;
    public boolean isCached;
    public boolean isShown;

    public RequestInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
