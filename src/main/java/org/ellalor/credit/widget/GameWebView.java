/*
 * Hosts an HTML5 game in a web view and connects it in both directions with Android code. The
 * constructors set the web settings. init(gameId) sets the id that startLoad loads, creates the
 * H5GameHelper, stores the start params and free count, exposes this object to page script as
 * "game", registers for client-to-script callbacks and records whether the user is logged in.
 * Script calls (play, buy, gameOver, share, clickAd) go to an optional JsCallClientCallback and
 * are logged through the UIController log watcher. Rewards and purchases come back through
 * sendRewardResult and sendBuyResult, which refresh the free count and call page functions through
 * evaluateScript.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.game.ClientCallJsCallback;
import org.ellalor.credit.game.GameJsObject;
import org.ellalor.credit.game.H5GameCallbackHelper;
import org.ellalor.credit.game.H5GameHelper;
import org.ellalor.credit.game.H5GameProp;
import org.ellalor.credit.game.JSCallAndroid;
import org.ellalor.credit.game.JsCallClientCallback;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;
import org.solrirel.libexportedwebview.webview.SafeWebView;

public class GameWebView extends SafeWebView implements ClientCallJsCallback, GameJsObject {
    /**
     * Null until init. Every method that uses it checks for null first, so script calls made
     * before init get defaults: false from play and 0 from gameOver.
     */
    private H5GameHelper gameHelper;
    private int gameId;
    private JsCallClientCallback clientCallback;
    String gameInitParams;
    INetCallback<String> buyCallback;
    int freeCount;
    Context context;
    /**
     * Login state read once in init. Every log event uses this copy, so logging in while the game
     * is open doesn't change the category.
     */
    boolean logged;

    public GameWebView(Context context) {
        super(context);
        this.context=context;
        gameInit();
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        gameInit();
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        gameInit();
    }

    /**
     * Runs from every constructor. JavaScript is needed both for the game page and for the bridge
     * methods. Pinch zoom is allowed, while the on-screen zoom buttons stay hidden.
     */
    @NotProguard
    private void gameInit() {
        WebSettings webSettings = this.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
    }

    @NotProguard
    public void init(int gameId) {
        this.gameId = gameId;
        this.gameHelper = new H5GameHelper(this.context, gameId);
        // The start params come from H5GameProp and the free count from the new helper;
        // updateGameParams only stores the two fields.
        this.updateGameParams(H5GameProp.getInstance(this.context).getGameInitParams(gameId), this.gameHelper.getFreeCount());
        this.setGameJsObject(this);
        H5GameCallbackHelper.get().registerClientCallJsCallback(this);
        this.logged = EllalorAccountManager.isLogined(this.context);
    }

    @NotProguard
    public void startLoad() {
        this.loadUrl(H5GameProp.getInstance(this.context).getGameUrl(this.gameId));
    }

    public void setGameInitParams(@NonNull String gameInitParams) {
        this.gameInitParams = gameInitParams;
    }

    public void updateGameParams(@NonNull String gameInitParams, int freeCount) {
        this.gameInitParams = gameInitParams;
        this.freeCount = freeCount;
    }

    /**
     * Marks a purchase in the helper, re-reads the free count from H5GameProp and sends it to the
     * page, then reports the reward. JSONObject.quote makes the message a quoted, escaped JS
     * string, and a null message becomes the text null. So ok gives rewardResult("ok") and null
     * gives rewardResult("null").
     */
    @Override
    public void sendRewardResult(@Nullable String msg) {
        if (this.gameHelper != null) {
            this.gameHelper.buySuccess();
        }

        this.updateFreeCount2(H5GameProp.getInstance(this.context).getFreeCount(this.gameId));
        this.evaluateScript("javascript:rewardResult(" + JSONObject.quote(String.valueOf(msg)) + ")");
        if(UIController.getInstance().getAlexLogWatcher() != null){
            Bundle params = new Bundle();
            params.putString("name_s", "CD_h5_game_op");
            params.putString("type_s", "reward_video_complete");
            params.putString("category_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
        }
    }

    /**
     * Same sequence as sendRewardResult, but it calls the page's buyResult function and logs
     * buy_complete.
     */
    @Override
    public void sendBuyResult(@Nullable String msg) {
        if (this.gameHelper != null) {
            this.gameHelper.buySuccess();
        }

        this.updateFreeCount2(H5GameProp.getInstance(this.context).getFreeCount(this.gameId));
        this.evaluateScript("javascript:buyResult(" + JSONObject.quote(String.valueOf(msg)) + ")");
        if(UIController.getInstance().getAlexLogWatcher() != null){
            Bundle params = new Bundle();
            params.putString("name_s", "CD_h5_game_op");
            params.putString("type_s", "buy_complete");
            params.putString("category_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
        }
    }

    /**
     * Stores the count and passes it to the page as a bare integer, e.g. updateFreeCount(3).
     */
    public void updateFreeCount2(int freeCount) {
        this.freeCount = freeCount;
        this.evaluateScript("javascript:updateFreeCount(" + freeCount + ")");
    }

    /**
     * Page script reaches the object under the global name game, e.g. game.play(...).
     */
    public void setGameJsObject(GameJsObject gameJsObject) {
        this.addJavascriptInterface(gameJsObject, "game");
    }

    @NotProguard
    public void setJSCallAndroid(JSCallAndroid jsCallAndroid) {
        this.addJavascriptInterface(jsCallAndroid, "ellalorGame");
    }

    /**
     * From KitKat on, the script runs through evaluateJavascript and its result goes to a
     * WebValueCallback. Older versions load it as a javascript: URL instead, which returns no
     * result.
     */
    protected void evaluateScript(String jsString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(jsString, new WebValueCallback(this));
        } else {
            this.loadUrl(jsString);
        }

    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Any client passed in, null included, is wrapped in a GameWebViewClient that also holds
        // this view, so every client set on this view sits behind that wrapper.
        webViewClient = new GameWebViewClient(this, webViewClient);
        super.setWebViewClient(webViewClient);
    }

    @NotProguard
    public void onDestroy() {
        // The view is detached, stopped and emptied, and its callback registration is dropped,
        // before destroy runs. Any Throwable is caught and ignored, so the steps after a failing
        // one are skipped without an error reaching the caller.
        try {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            this.stopLoading();
            this.removeAllViews();

            H5GameCallbackHelper.get().unRegisterCallback();

            this.destroy();
        } catch (Throwable ignored) {
        }

    }

    /**
     * Both setters return this, so they can be chained after construction.
     */
    @NotProguard
    public GameWebView setJsCallClientCallback(JsCallClientCallback clientCallback) {
        this.clientCallback = clientCallback;
        return this;
    }

    @NotProguard
    public GameWebView setBuyCallback(INetCallback<String> buyCallback) {
        this.buyCallback = buyCallback;
        return this;
    }

    @Override
    @JavascriptInterface
    public void clickAd(int type) {
        if (this.clientCallback != null) {
            this.clientCallback.clickAd(type);
        }
        if(UIController.getInstance().getAlexLogWatcher() != null){
            Bundle params = new Bundle();
            params.putString("name_s", "CD_h5_game_op");
            params.putString("type_s", "click_reward_video");
            params.putString("category_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
        }
    }

    /**
     * Logs a play event and tells the client, then answers the page. The answer is true only when
     * the helper allows a play; a refusal also logs no_chance_dialog.
     */
    @Override
    @JavascriptInterface
    public boolean play(boolean freePlay, boolean first) {
        if(UIController.getInstance().getAlexLogWatcher() != null){
            Bundle params = new Bundle();
            params.putString("name_s", "CD_h5_game_op");
            params.putString("type_s", "play");
            params.putString("category_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
        }

        if (this.clientCallback != null) {
            this.clientCallback.play();
        }

        boolean playFlag = false;
        if (this.gameHelper != null) {
            playFlag = this.gameHelper.canPlay();
            if (!playFlag && UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle params = new Bundle();
                params.putString("name_s", "CD_h5_game_op");
                params.putString("type_s", "no_chance_dialog");
                params.putString("category_s", this.logged ? "login" : "unLogin");
                UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
            }
        }

        return playFlag;
    }

    @Override
    @JavascriptInterface
    public void close() {
    }

    /**
     * The client is told first, then a purchase at the given price is started through
     * CreditController, with a BuyResultCallback that holds this view. The count argument goes
     * only to the client callback.
     */
    @Override
    @JavascriptInterface
    public void buy(int price, int count) {
        if (this.clientCallback != null) {
            this.clientCallback.buy(price, count);
        }

        (new CreditController(this.context)).gameBuy(price, new BuyResultCallback(this));
    }

    /**
     * Returns the rank the helper computes for the score, or 0 before init.
     */
    @Override
    @JavascriptInterface
    public float gameOver(float score) {
        if (this.clientCallback != null) {
            this.clientCallback.gameOver(score);
        }

        return this.gameHelper != null ? this.gameHelper.getRank(score) : 0.0F;
    }

    /**
     * optString gives an empty string for a missing title or content. Malformed JSON skips the
     * share, but the client callback and the log still run.
     */
    @Override
    @JavascriptInterface
    public void share(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String title = json.optString("title");
            String content = json.optString("content");
            JumpHelper.share(this.context, "", title, content, null);
        } catch (Exception ignored) {
        }

        if (this.clientCallback != null) {
            this.clientCallback.share(jsonStr);
        }

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle params = new Bundle();
            params.putString("name_s", "CD_h5_game_op");
            params.putString("type_s", "share");
            params.putString("category_s", this.logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, params);
        }
    }
}
