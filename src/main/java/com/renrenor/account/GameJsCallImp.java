/*
 * Forwards game ad requests to the default implementation and, only when the path is "video", also
 * starts a game reward ad tied to the active activity id.
 */
package com.renrenor.account;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.activity.ActivityController;
import org.ellalor.activity.DefJSCallGameImp;

public final class GameJsCallImp extends DefJSCallGameImp {
    @Override
    public final void showAD(Context context, String path, String reward, boolean backgroundPaused) {
        super.showAD(context, path, reward, backgroundPaused);
        if (TextUtils.equals(path, "video")) {
            RewardLoadingActivity.startGameRewardAd(context, ActivityController.get().getActiveId(), backgroundPaused);
        }
    }
}
