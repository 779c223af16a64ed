/*
 * Hosts a web game in a GameWebView and passes the page's JavaScript calls on to a callback
 * registered with H5GameCallbackHelper. The game type from the intent configures the web view in
 * initViews and selects the URL loaded in onLoad. Each JsCallClientCallback method forwards its
 * arguments unchanged and does nothing when no callback is registered. The web view is destroyed
 * together with the activity.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.game.H5GameCallbackHelper;
import org.ellalor.credit.game.H5GameProp;
import org.ellalor.credit.game.JsCallClientCallback;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.widget.GameWebView;

/**
 * 网页游戏Activity.
 */
public class H5GameActivity extends BaseActivity implements JsCallClientCallback{

    ProgressBar progressBar;
    GameWebView gameWebView;
    /**
     * Game type from the intent, 1 when the extra is missing.
     */
    int gameType;
    boolean logined;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_web);
        logined = EllalorAccountManager.isLogined(this);
        // Logs event 116 for a logged-in visit and 117 otherwise.
        UIController.getInstance().getLogWatcher().log(logined ? 116 : 117);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_page");
            bundle.putString("flag_s", logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_SHOW, bundle);
        }

    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        gameType = intent.getIntExtra("key_game_type", 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        gameWebView = (GameWebView) findViewById(R.id.game_webview);
        progressBar = (ProgressBar) findViewById(R.id.web_loading);
        gameWebView.init(gameType);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        gameWebView.setWebViewClient(new H5GameWebViewClient(this));
        // This activity is the JavaScript bridge target and only relays each call.
        gameWebView.setJsCallClientCallback(this);
        gameWebView.setBuyCallback(new H5GameLoadCallback(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The page URL is looked up per game type in H5GameProp.
        gameWebView.loadUrl(H5GameProp.getInstance(this).getGameUrl(gameType));
    }

    @Override
    public void clickAd(int type) {
        // 网页游戏-广告位点击回调
        if (H5GameCallbackHelper.get().getJsCallClientCallback() != null) {
            H5GameCallbackHelper.get().getJsCallClientCallback().clickAd(type);
        }
    }

    @Override
    public void play() {
        // 网页游戏-开始玩的回调
        if (H5GameCallbackHelper.get().getJsCallClientCallback() != null) {
            H5GameCallbackHelper.get().getJsCallClientCallback().play();
        }
    }

    @Override
    public void buy(int gid, int complete) {
        // 网页游戏-兑换的回调
        if (H5GameCallbackHelper.get().getJsCallClientCallback() != null) {
            H5GameCallbackHelper.get().getJsCallClientCallback().buy(gid, complete);
        }
    }

    @Override
    public void gameOver(float result) {
        // 网页游戏-游戏结束的回调
        if (H5GameCallbackHelper.get().getJsCallClientCallback() != null) {
            H5GameCallbackHelper.get().getJsCallClientCallback().gameOver(result);
        }
    }

    @Override
    public void share(String url) {
        // 网页游戏-分享的回调
        if (H5GameCallbackHelper.get().getJsCallClientCallback() != null) {
            H5GameCallbackHelper.get().getJsCallClientCallback().share(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the web view cleanup when the field was never assigned.
        if (gameWebView != null) {
            gameWebView.onDestroy();
        }
    }

}
