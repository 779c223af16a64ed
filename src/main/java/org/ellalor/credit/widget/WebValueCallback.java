/*
 * Adapts a raw ValueCallback: each received value is cast to String and passed to onValueReceived,
 * an empty hook here.
 */
package org.ellalor.credit.widget;

import android.webkit.ValueCallback;

class WebValueCallback implements ValueCallback {
    final GameWebView webView;

    WebValueCallback(GameWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object value) {
        onValueReceived((String) value);
    }

    public void onValueReceived(String value) {

    }
}
