/*
 * Receives a JavaScript evaluation result for an ActivityWebView, casts it to String and passes it
 * to handleResult, whose empty body drops it.
 */
package org.ellalor.activity;

import android.webkit.ValueCallback;

class WebViewValueCallback implements ValueCallback {

    final ActivityWebView webView;

    WebViewValueCallback(ActivityWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object o) {
        handleResult((String) o);
    }

    public void handleResult(String result) {
    }
}
