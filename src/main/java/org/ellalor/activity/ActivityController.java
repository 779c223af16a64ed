/*
 * Process-wide holder for the state that links a native action back to the page that requested it:
 * the current WebView, a pending JavaScript callback and an active id. ActivityWebView registers
 * itself with setWebView and records callback names through setCallbackMethod during bridge calls.
 * evaluateJSMethods later runs the stored script on the registered view, and clearState drops both
 * when the view is destroyed.
 */
package org.ellalor.activity;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import org.ellalor.account.core.contract.NotProguard;

public class ActivityController {

    /**
     * Holds the full "javascript:" URL built by setCallbackMethod, not the raw name.
     */
    private String callbackScript;//回调方法，js调用时告知
    private WebView webView;
    private int activeId = -1;

    private ActivityController() {
    }

    @NotProguard
    public static ActivityController get(){
        return InstanceHolder.INSTANCE;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    //退出之后清空回调状态
    public void clearState(){
        webView = null;
        callbackScript = null;
    }

    /**
     * 设置js回调方法名
     * @param callbackScript
     */
    public void setCallbackMethod(String callbackScript){
        // A null or empty name is ignored, so the previously stored callback stays active.
        if(!TextUtils.isEmpty(callbackScript)) {
            if(!callbackScript.endsWith(")")) {
                // For example, "onDone" becomes "javascript:onDone()", while "onDone(1)" keeps its
                // own call and becomes "javascript:onDone(1)".
                this.callbackScript = "javascript:" + callbackScript + "()";
            } else {
                this.callbackScript = "javascript:" + callbackScript;
            }
        }
    }

    /**
     * 把方法回传给js
     */
    @NotProguard
    public void evaluateJSMethods(){
        if(!TextUtils.isEmpty(callbackScript) && webView != null){
            // ActivityWebView has its own one-argument evaluateJavascript that chooses the API
            // path itself.
            if(webView instanceof ActivityWebView){
                ((ActivityWebView) webView).evaluateJavascript(callbackScript);
            }else{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    webView.evaluateJavascript(callbackScript, new ControllerValueCallback(this));
                }else{
                    // Before KITKAT, WebView has no evaluateJavascript, so the script is run by
                    // loading its javascript: URL.
                    webView.loadUrl(callbackScript);
                }
            }
        }
    }

    @NotProguard
    public int getActiveId() {
        return activeId;
    }

    @NotProguard
    public ActivityController setActiveId(int activeId) {
        this.activeId = activeId;
        return this;
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    static class InstanceHolder {
        public static ActivityController INSTANCE = new ActivityController();
    }
}
