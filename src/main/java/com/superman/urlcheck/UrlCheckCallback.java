package com.superman.urlcheck;

/**
 * Verdict of a URL check, on the main thread: level 0 unknown, 1 safe, 2 malicious, 3 phishing.
 */
public interface UrlCheckCallback {
    void onResult(String url, int level);

    void onFailed();
}
