/*
 * Client-side handler, registered with H5GameCallbackHelper, for play, buy, score, ad-click and
 * share requests.
 */
package org.ellalor.credit.game;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public interface JsCallClientCallback {
    void play();
    void buy(int type, int count);
    void gameOver(float score);
    void clickAd(int pos);
    void share(String shareContent);
}
