package com.superman.urlcheck;

/**
 * Process-wide settings of the URL check.
 */
public class UrlCheckConfig {
    private static final UrlCheckConfig INSTANCE = new UrlCheckConfig();

    /**
     * A verdict is kept per URL and answered again without a request.
     */
    public boolean cacheEnabled = true;

    public static UrlCheckConfig getInstance() {
        return INSTANCE;
    }
}
