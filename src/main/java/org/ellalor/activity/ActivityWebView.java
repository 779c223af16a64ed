/*
 * A SolrirelWebView that exposes itself to page JavaScript as the object "ellalorGame" and turns
 * each bridge call into a call on a replaceable GameCallback, after parsing the call's JSON
 * argument. Calls that expect a reply store a callback name in ActivityController, which later
 * runs it on this view. init registers the view there and registers an account receiver; onDestroy
 * undoes both. getClientParams, logStatistic and isPackageInstalled work directly with AccountSDK
 * or the package manager rather than the callback. Parse errors are swallowed, and every boolean
 * bridge method returns false to the page.
 */
package org.ellalor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.obvabex.common.utils.PackageInfoUtil;
import org.json.JSONObject;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.IAlexLogger;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;

@NotProguard
public class ActivityWebView extends SolrirelWebView implements JsGameBridge{

    private static final boolean DEBUG = false;
    Context context;

    /**
     * Holds the "url" field from the JSON of the most recent login call.
     */
    String loginCallUrl;
    /**
     * While null, every bridge method that delegates to it does nothing.
     */
    GameCallback jsCallGameListener;
    /**
     * Created with the field, registered in init and unregistered in onDestroy, so each view owns
     * exactly one receiver registration.
     */
    EllalorAccountReceiver accountReceiver = new AccountLoginReceiver(this);

    public ActivityWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActivityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActivityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        WebSettings settings = getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        String ua = settings.getUserAgentString();
        String packageName = context.getPackageName();
        // For example, the agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 .../com.example.app",
        // which lets pages tell which app hosts them.
        settings.setUserAgentString(ua.concat("/").concat(packageName));

        setJSCallGameOBJ(this);


        EllalorAccountReceiver.register(context, accountReceiver);

        // The shared controller holds one view at a time, so the most recently created
        // ActivityWebView replaces any earlier one.
        ActivityController.get().setWebView(this);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     *
     * @param jsInterface 需要注入js中的Interface
     */
    @NotProguard
    public void setJSCallGameOBJ(JsGameBridge jsInterface){
        // The name becomes a global JavaScript object, so pages call, for example,
        // ellalorGame.play(); on API 17 and above only methods annotated @JavascriptInterface are
        // reachable.
        addJavascriptInterface(jsInterface,"ellalorGame");
    }

    @JavascriptInterface
    public boolean play(){
        if(jsCallGameListener!= null) {
            jsCallGameListener.play(context);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean login(String json){
        if(jsCallGameListener != null){
            try {
                JSONObject jsonObject = new JSONObject(json);
                loginCallUrl = jsonObject.optString("url");
                String callMethod = jsonObject.optString("callbackMethod");
                ActivityController.get().setCallbackMethod(callMethod);
            } catch (Exception ignored) {}
            jsCallGameListener.login(context);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public void closePage(){
        if(jsCallGameListener!= null) {
            jsCallGameListener.closePage(context);
        }
    }

    @Override
    @JavascriptInterface
    public boolean startPage(final String json){

        // Only this local copy is checked for null before parsing.
        final GameCallback callback = jsCallGameListener;
        try {
            if(callback!= null) {
                JSONObject jsonObject = new JSONObject(json);
                String pkg = jsonObject.optString("pkg");
                if(TextUtils.isEmpty(pkg)){
                    // An empty "pkg" defaults to the host app's own package.
                    pkg = getContext().getPackageName();
                }
                String page = jsonObject.optString("page");
                if(TextUtils.isEmpty(page)){
                    // "page" is the class name for the ComponentName; without it nothing is
                    // opened.
                    return false;
                }
                Bundle extra = null;
                if (jsonObject.has("extra") ) {
                    JSONObject extraObj = jsonObject.optJSONObject("extra");
                    if(extraObj != null) {
                        extra = new Bundle();
                        Iterator<String> keys = extraObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = extraObj.opt(key);
                            if (value != null) {
                                try {
                                    // Integers and booleans keep their types, and everything else
                                    // is stored as text: {"n":3,"f":true,"d":1.5} becomes int 3,
                                    // boolean true and string "1.5".
                                    if (value instanceof Integer) {
                                        extra.putInt(key, (int) value);
                                    } else if (value instanceof Boolean){
                                        extra.putBoolean(key, (boolean)value);
                                    } else {
                                        extra.putString(key, String.valueOf(value));
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
                jsCallGameListener.openPage(context, new ComponentName(pkg, page), extra);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean showAD(String json){

        if(jsCallGameListener != null){
            try {
                JSONObject jsonObject = new JSONObject(json);
                String adType = jsonObject.optString("adType");
                String callMethod = jsonObject.optString("callbackMethod");
                boolean addCredits = jsonObject.optBoolean("addCredits", false);
                ActivityController.get().setCallbackMethod(callMethod);
                jsCallGameListener.showAD(context, adType, callMethod, addCredits);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean logout() {
        if(jsCallGameListener != null) {
            jsCallGameListener.logout(context);
        }
        return false;
    }

    @JavascriptInterface
    public void gameOver() {
        if(jsCallGameListener != null){
            jsCallGameListener.gameOver(context);
        }
    }

    @Override
    @JavascriptInterface
    public String getClientParams(){
        // Stays null if building the JSON throws, so the page then receives null.
        String params = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Absent or empty ids are left out of the JSON instead of being sent as empty values.
            String clientId = context.getSharedPreferences("obvabex", Context.MODE_MULTI_PROCESS).getString("r_cl_i", null);
            if(!TextUtils.isEmpty(AccountSDK.getConfig().getNewClientId())){
                jsonObject.put("newClientId",AccountSDK.getConfig().getNewClientId());
            }
            if(!TextUtils.isEmpty(clientId)){
                jsonObject.put("clientId",clientId);
            }

            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            // The offset at the current instant includes daylight saving and is converted from
            // milliseconds to minutes: UTC+8 gives 28800000 / 1000 / 60 = 480, and zones west of
            // UTC give negative values.
            int minute = timeZone.getOffset(cal.getTimeInMillis()) / 1000 / 60;
            jsonObject.put("localZone", minute);
            jsonObject.put("appId", AccountSDK.getConfig().getAppId());
            jsonObject.put("rewardPoints", AccountWebSdkProp.getInstance(context).getRewardPoints());
            params = jsonObject.toString();
        } catch (Exception ignored) {}
        return params;
    }

    @Override
    @JavascriptInterface
    public boolean isPackageInstalled(String pkgName){
        // An empty name returns false without asking the package manager.
        return !TextUtils.isEmpty(pkgName) &&
                PackageInfoUtil.isInstalled(context, pkgName);
    }

    @Override
    @JavascriptInterface
    public void logStatistic(final String json){
        // Without a watcher the JSON is not parsed at all.
        IAlexLogger iAlexLogger = AccountSDK.getAlexLogWatcher();
        if (iAlexLogger == null) {
            return;
        }
        JSONObject sJson;
        Bundle bundle;
        try {
            /*
             * json: {
             * 'event_name': '',
             * 'from': '',
             * 'extra': {}
             * }
             */
            sJson = new JSONObject(json);
            bundle = new Bundle();
            String eventName = sJson.optString("event_name");
            String pn = sJson.optString("from");
            JSONObject extraObj = sJson.optJSONObject("extra");
            if (extraObj != null) {
                Iterator<String> iterator = extraObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = extraObj.optString(key);
                        if (!TextUtils.isEmpty(value)) {
                            // Only non-empty keys with non-empty text values are copied; optString
                            // turns numbers and objects into text.
                            bundle.putString(key, value);
                        }
                    }
                }
            }
            // Written after the extras, so these two keys override any same-named entries from
            // "extra".
            bundle.putString("name_s", eventName);
            bundle.putString("from_source_s", pn);

            // An extra named "event" can choose the log code: "12" logs code 12 with "event"
            // removed; "0", "abc" or a missing key logs XALEX_CLICK; a digit string too large for
            // int throws and nothing is logged.
            String eventStr = bundle.getString("event", "-1");
            int event = -1;
            if (!TextUtils.isEmpty(eventStr) && TextUtils.isDigitsOnly(eventStr)) {
                event = Integer.parseInt(eventStr);
            }
            bundle.remove("event");
            if (event > 0) {
                AccountSDK.getAlexLogWatcher().log(event, bundle);
            } else {
                AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    @JavascriptInterface
    public void playResult(final String json){
        final GameCallback callback = jsCallGameListener;
        try {
            if(callback != null) {
                JSONObject jObj = new JSONObject(json);
                // A missing or unknown resultType goes through getResultType to -1.
                int type = getResultType(jObj.optString("resultType", "shit"));
                JSONObject extraObj = jObj.optJSONObject("extra");
                Bundle extra = null;
                if (extraObj != null) {
                    extra = new Bundle();
                    Iterator<String> iterator = extraObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            String value = extraObj.optString(key);
                            if (!TextUtils.isEmpty(value)) {
                                extra.putString(key, value);
                            }
                        }
                    }
                }
                // Only non-empty values reach the listener, all as strings;
                // DefJSCallGameImp.playResult parses numbers back out of them.
                callback.playResult(context, type, extra);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    @JavascriptInterface
    public void preLoad(final String json) {
        final GameCallback callback = jsCallGameListener;
        try {
            if (callback != null) {
                JSONObject jObj = new JSONObject(json);
                int type = getLoadType(jObj.optString("loadType", "AD"));
                String callbackMethod = jObj.optString("callbackMethod");
                // Stored like showAD's callback so the native side can reply after the preload
                // finishes.
                ActivityController.get().setCallbackMethod(callbackMethod);
                JSONObject extraObj = jObj.optJSONObject("extra");
                Bundle extra = null;
                if (extraObj != null) {
                    extra = new Bundle();
                    Iterator<String> iterator = extraObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            String value = extraObj.optString(key);
                            if (!TextUtils.isEmpty(value)) {
                                extra.putString(key, value);
                            }
                        }
                    }
                }
                callback.preLoad(context, type, extra);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Any input, whether it matches "AD" or not, yields 0.
     */
    private int getLoadType(String type){
        int loadType = 0;
        if (!TextUtils.isEmpty(type) ) {
            if ("AD".equalsIgnoreCase(type)) {
                loadType = 0;
            }
        }
        return loadType;
    }

    /**
     * Case-insensitive: "credit" gives 0, "goods" gives 1, and anything else gives -1;
     * DefJSCallGameImp.playResult switches on these codes.
     */
    private int getResultType(String type) {
        int resultType = -1;
        if (!TextUtils.isEmpty(type)) {
            if ("credit".equalsIgnoreCase(type)) {
                resultType = 0;
            } else if ("goods".equalsIgnoreCase(type)) {
                resultType = 1;
            }
        }
        return resultType;
    }

    public ActivityWebView setJsCallGameListener(GameCallback jsCallGameListener) {
        this.jsCallGameListener = jsCallGameListener;
        return this;
    }

    /**
     * 本地evaluateJavascript
     * @param script
     */
    public void evaluateJavascript(String script){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, new WebViewValueCallback(this));
        } else {
            loadUrl(script);
        }
    }

    /**
     * Counts the run of history entries just before the current one that share its URL and jumps
     * over them all in one press. With history [A, B, B] at index 2: index 1 matches, so stepCount
     * becomes 2; index 0 differs and stops the loop; goBackOrForward(-2) lands on A. A null entry
     * is also skipped over. Returns whether any navigation happened.
     */
    @Override
    @NotProguard
    public boolean onBackKeyPressed() {
        boolean back = false;
        int stepCount = 1;
        WebBackForwardList wbfl = copyBackForwardList();
        if (wbfl != null) {
            WebHistoryItem currentItem = wbfl.getCurrentItem();
            int currentIndex = wbfl.getCurrentIndex();
            if (currentItem != null) {
                // Skip back over history entries that have the current URL
                String currentUrl = currentItem.getUrl();
                for (int i = currentIndex - 1; i >= 0; i--) {
                    WebHistoryItem item = wbfl.getItemAtIndex(i);
                    if (item != null) {
                        if (!TextUtils.equals(item.getUrl(), currentUrl)) {
                            break;
                        }
                    }
                    stepCount++;
                }
            }
        }

        if (stepCount == 1) {
            // With no repeated entries, a plain one-step goBack is used.
            if (canGoBack()) {
                back = true;
                goBack();
            }
        } else {
            if (canGoBackOrForward(-stepCount)) {
                back = true;
                goBackOrForward(-stepCount);
            }
        }
        return back;
    }

    @Override
    @NotProguard
    public void onDestroy() {
        // Steps run in order: detach from the parent, stop loading, unregister the receiver,
        // destroy, then clear the controller. Any Throwable is swallowed, so a failure skips the
        // steps after it.
        try {
            ViewGroup parent = (ViewGroup) getParent();
            if(parent != null) {
                parent.removeView(ActivityWebView.this);
            }
            stopLoading();
            removeAllViews();
            EllalorAccountReceiver.unRegister(context, accountReceiver);
            destroy();
            ActivityController.get().clearState();
        } catch (Throwable ignored) {}
    }
}
