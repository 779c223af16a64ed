package org.galvalor.stark.interstitial.bodensee.report;

/**
 * What the unit-level reports of one load carry; sessionId ties them to its source reports.
 */
public class ReportInfo {
    public final String sessionId;
    public String unitId;
    public int requestNum;
    public int requestType;
    public long bestWaiting;
    public boolean prepareIcon;
    public boolean prepareBanner;
    public int fillCount;
    public long elapsedMillis;
    public boolean fromCache;
    public boolean preloaded;

    public ReportInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
