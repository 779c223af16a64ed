/*
 * Methods that page script can call through @JavascriptInterface: close, report an ad click, ask
 * to play, buy goods, report a final score and share.
 */
package org.ellalor.credit.game;

import android.webkit.JavascriptInterface;

public interface GameJsObject {

    /**
     * Js 调用关闭
     */
    @JavascriptInterface
    void close();

    /**
     * 点击广告
     */
    @JavascriptInterface
    void clickAd(int pos);

    /**
     * 请求游戏
     * @return true 可以玩游戏， false 不能玩游戏
     */
    @JavascriptInterface
    boolean play(boolean changeH5Game, boolean initGame);

    /**
     * 去购买
     */
    @JavascriptInterface
    void buy(int goodsType, int count);

    /**
     * 游戏结束
     */
    @JavascriptInterface
    float gameOver(float point);

    /**
     * Takes its value as a String, whereas gameOver receives a float.
     */
    @JavascriptInterface
    void share(String point);

}
