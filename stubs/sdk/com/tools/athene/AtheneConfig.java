package com.tools.athene;

/**
 * Stand-in for the Athene offer tracker: what one report carries.
 */
public final class AtheneConfig {
    public String sessionId;
    public String placementId;
    public String packageName;
    public String adId;
    public String clickUrl;
    public int contentType;
    public String impressionUrl;
    public int timeout;
    public String[] impressionUrlArray;
    public int sourceType;
    public String[] clickTrackingArray;
    public String clickTracking;
    public String description;
    public String[] tags;
    public String unitId;
    public String title;
    public int type;
    public String[] linkUrls;
    public String[] trackUrls;
}
