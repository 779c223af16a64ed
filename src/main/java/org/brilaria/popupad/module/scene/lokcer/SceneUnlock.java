package org.brilaria.popupad.module.scene.lokcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;
import org.brilaria.popupad.module.scene.Scene;
import org.brilaria.popupad.module.scene.lokcer.config.SceneAdProp;
import org.brilaria.popupad.module.scene.lokcer.interstitial.InterstitialAdManager;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * The unlock popup: when the user unlocks the phone, an interstitial is shown, the cached one or
 * one loaded then (scene_unlock_ad.prop: its placement and strategy).
 */
public final class SceneUnlock extends Scene<Intent> implements UnlockAdListener {
    private BroadcastReceiver receiver;

    public static void setUnlockSceneEnable(Context context, boolean enable) {
        SharedPref.setBooleanVal(context.getApplicationContext(), "t_p_p_f", "u_s_e", enable);
    }

    @Override
    public boolean isEnable(Context context) {
        return SharedPref.getBoolean(context, "t_p_p_f", "u_s_e", false);
    }

    @Override
    public void startWork(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                achieve(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void achieve(Context context, Intent data) {
        InterstitialAdManager manager = InterstitialAdManager.getInstance(context);
        if (manager.adWrapper != null && !manager.adWrapper.isExpired() && !manager.adWrapper.isShow()) {
            onAdLoaded(manager.adWrapper);
            return;
        }
        SceneAdProp prop = SceneAdProp.getInstance(context);
        String strategy = StarkConfigUtils.getSourceStrategyString(prop, "unlock.ad.strategy");
        if (TextUtils.isEmpty(strategy) || (manager.loader != null && manager.loader.isLoading())) {
            return;
        }
        manager.scene = this;
        manager.adParameters = new InterstitialAdParameters.Builder()
                .setAdStrategy(strategy, prop.getLong("unlock.ad.timeout.ms", 20000L)).build();
        manager.loader = new InterstitialLoader(manager.context, manager.adParameters,
                prop.get("unlock.ad.unit", "M-Unlock-Inter"));
        manager.loader.startLoad(new InterstitialAdManager.SceneLoadCallback(manager));
    }

    /**
     * The user has just unlocked: the ad is shown at once.
     */
    @Override
    public void onAdLoaded(InterstitialAdWrapper adWrapper) {
        adWrapper.show();
    }

    @Override
    public void destroy(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
