/*
 * Receives the network result of a purchase made from a GameWebView and passes it on. The web
 * view's own buyCallback is told first. On success the payload is stored and broadcast as the new
 * credit score, the page is sent the result, and both log watchers record it. On failure, code
 * 60001 also shows a toast and logs its own result code. onStart and onFinish only forward.
 */
package org.ellalor.credit.widget;

import android.os.Bundle;
import android.widget.Toast;

import com.ellalor.credit.ui.R;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;

class BuyResultCallback implements INetCallback {
    final GameWebView webView;

    BuyResultCallback(final GameWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onSuccess(Object object) {
        // Assumes the success payload is a String; any other type fails this cast.
        handleBuyResult((String) object);
    }

    public void handleBuyResult(String data) {
        if (webView.buyCallback != null) {
            webView.buyCallback.onSuccess(data);
        }
        // The payload is read as the new score. If it is not a whole number, parsing throws and
        // the exception is dropped, so the stored and broadcast score stay unchanged while the
        // page notification and logging below still run.
        try {
            long score = Long.parseLong(data);
            CreditScoreFactory.setScore(webView.context, score);
            CreditDynamicReceiver.postCreditScore(webView.context, score);
        } catch (Exception e) {
        }
        webView.sendBuyResult("");
        UIController.getInstance().getLogWatcher().log(113);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("type_s", "buy");
            bundle.putString("category_s", webView.logged ? "login" : "unLogin");
            bundle.putString("result_code_s", "true");
            UIController.getInstance().getAlexLogWatcher().log(67244405, bundle);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (webView.buyCallback != null) {
            webView.buyCallback.onFailure(code, msg);
        }
        // The bundle is built only when the second log watcher exists, so a null bundle below
        // means nothing is logged there.
        Bundle bundle = null;
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("type_s", "buy");
            bundle.putString("category_s", webView.logged ? "login" : "unLogin");
        }
        if (code == 60001) {
            UIController.getInstance().getLogWatcher().log(115);
            Toast.makeText(webView.context, R.string.not_enough_to_buy_game, Toast.LENGTH_SHORT).show();
            if (bundle != null) {
                bundle.putString("result_code_s", "Failure_not_enough");
                UIController.getInstance().getAlexLogWatcher().log(67244405, bundle);
            }
        } else {
            UIController.getInstance().getLogWatcher().log(114);
            if (bundle != null) {
                bundle.putString("result_code_s", "Failure");
                UIController.getInstance().getAlexLogWatcher().log(67244405, bundle);
            }
        }
    }

    @Override
    public void onStart() {
        if (webView.buyCallback != null) {
            webView.buyCallback.onStart();
        }
    }

    @Override
    public void onFinish() {
        if (webView.buyCallback != null) {
            webView.buyCallback.onFinish();
        }
    }
}
