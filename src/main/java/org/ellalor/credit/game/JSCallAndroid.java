/*
 * Host methods for page script: login, logout, opening and closing pages, play, and ads.
 */
package org.ellalor.credit.game;

import android.webkit.JavascriptInterface;

public interface JSCallAndroid {

    @JavascriptInterface
    boolean login(String params);

    @JavascriptInterface
    boolean logout();

    @JavascriptInterface
    boolean startPage(String type);

    @JavascriptInterface
    void closePage();

    boolean play();

    @JavascriptInterface
    boolean showAD(String adParams);
}
