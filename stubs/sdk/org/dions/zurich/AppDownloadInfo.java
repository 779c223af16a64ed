package org.dions.zurich;

/**
 * Stand-in for the Zurich offer library: one recommended app.
 */
public final class AppDownloadInfo {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String clickUrl;
    public String impressionUrl;
}
