package org.solrirel.javascript;

import android.webkit.JavascriptInterface;

public class KeyBackJavaScript {

    public interface Callback {
        void goback();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called from page JavaScript on a WebView background thread; nothing happens when no callback
     * is set.
     */
    @JavascriptInterface
    public void goBack(){
        if(callback!=null){
            callback.goback();
        }
    }


}
