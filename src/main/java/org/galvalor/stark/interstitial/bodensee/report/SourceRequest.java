package org.galvalor.stark.interstitial.bodensee.report;

/**
 * What the reports of one network's request carry within a load's session.
 */
public class SourceRequest {
    public final String sessionId;
    public String sourceId;
    public String placementId;
    public int requestNum;
    public long timeout;
    public String style;

    public SourceRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
