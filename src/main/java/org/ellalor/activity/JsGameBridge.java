/*
 * Methods that page JavaScript can call. @JavascriptInterface exposes each of them when the
 * implementing object is added with addJavascriptInterface on API 17 and later. Arguments arrive
 * from JS as strings, and the boolean returns go back to the page.
 */
package org.ellalor.activity;

import android.webkit.JavascriptInterface;

public interface JsGameBridge {
    @JavascriptInterface
    boolean isPackageInstalled(String pkgName);

    @JavascriptInterface
    boolean startPage(String pkgName);

    @JavascriptInterface
    boolean showAD(String runwayId);

    @JavascriptInterface
    void preLoad(String component);

    @JavascriptInterface
    void logStatistic(String adJsonStr);

    @JavascriptInterface
    String getClientParams();

    @JavascriptInterface
    boolean login(String json);

    @JavascriptInterface
    void playResult(String score);

    @JavascriptInterface
    void closePage();

    @JavascriptInterface
    boolean logout();

}
