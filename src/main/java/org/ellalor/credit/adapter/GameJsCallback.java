/*
 * Turns events from the H5 game page into analytics. clickAd, play and buy log a numeric code,
 * chosen by the adapter's base-class logined flag, to the log watcher. When an Alex log watcher is
 * registered, they also log a Bundle naming the event, the source "credit_page" and the login
 * state. clickAd also posts a notification before logging, and share sends only the Alex event.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.game.JsCallClientCallback;
import org.ellalor.credit.model.UIController;

/**
 * Bridges callbacks from the H5 game page to event logging. Login state is read from
 * host.adapter at the moment of each call, not captured at construction.
 */
class GameJsCallback implements JsCallClientCallback {
    final CreditPageHost host;

    GameJsCallback(CreditPageHost host) {
        this.host = host;
    }

    @Override
    public void clickAd(int gameId) {
        // Posts a notification with the page's context before anything is logged, so it is
        // sent even when the Alex watcher is absent.
        CreditDynamicReceiver.postBuyGoodsNotEnough(
                host.adapter.context,
                2);

        // The numeric watcher is used without a null check, unlike the Alex watcher below.
        UIController.getInstance().getLogWatcher().log(
                host.adapter.logined ? 108 : 109);
        // The Alex watcher is optional; without it only the numeric code is recorded.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_h5_game_ad");
            bundle.putString("from_source_s", "credit_page");
            // Click events carry the login state under flag_s, whereas the operation events below
            // use category_s.
            bundle.putString("flag_s", host.adapter.logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_CLICK, bundle);
        }
    }

    /**
     * Operation events share the event name CD_h5_game_op and are told apart by type_s: play,
     * share or buy.
     */
    @Override
    public void play() {
        UIController.getInstance().getLogWatcher().log(host.adapter.logined ?
                110 :
                111);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("from_source_s", "credit_page");
            bundle.putString("type_s", "play");
            bundle.putString("category_s",  host.adapter.logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public void gameOver(float score) {
    }

    /**
     * Share has no numeric code and is recorded only when the Alex watcher exists.
     */
    @Override
    public void share(String content) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("from_source_s", "credit_page");
            bundle.putString("type_s", "share");
            bundle.putString("category_s", host.adapter.logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public void buy(int goodId, int price) {

        UIController.getInstance().getLogWatcher().log(host.adapter.logined ?
                111 :
                112);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("from_source_s", "credit_page");
            bundle.putString("type_s", "buy");
            bundle.putString("category_s",  host.adapter.logined ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

}
