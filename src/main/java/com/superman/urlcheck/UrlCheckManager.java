package com.superman.urlcheck;

import android.content.Context;

/**
 * The shared URL check of the process: the caller sets the request, the URL and the extras, then
 * asks the checker.
 */
public class UrlCheckManager {
    private static UrlCheckManager sInstance;

    public UrlCheckRequest request;
    public String url;
    public boolean useCache;
    public UrlChecker checker = new UrlChecker();
    public String firstExtra = "default";
    public String secondExtra = "default";
    public String thirdExtra = "default";
    public String fourthExtra = "default";

    private UrlCheckManager() {
    }

    public static synchronized UrlCheckManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UrlCheckManager();
        }
        return sInstance;
    }
}
