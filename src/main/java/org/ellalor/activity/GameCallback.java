/*
 * Hooks that the host app implements for game events: play and its result, preload, game over,
 * login and logout, closing or opening pages, and ads. Each method receives a Context.
 */
package org.ellalor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface GameCallback {
    void play(Context context);

    void playResult(Context context, int milliSeconds, Bundle extra);

    void preLoad(Context context, int loadType, Bundle extra);

    void gameOver(Context context);

    void logout(Context context);

    void login(Context context);

    void closePage(Context content);

    void showAD(Context context, String adType, String appToken, boolean isVideo);

    /**
     * Either the component or the bundle may be null.
     */
    void openPage(Context context, @Nullable ComponentName component, @Nullable Bundle bundle);
}
