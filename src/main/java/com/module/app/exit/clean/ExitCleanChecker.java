/*
 * Decides whether the exit clean interstitial should be shown, and shows it on a trigger.
 * shouldShowExitClean first needs resolveExitCleanEnable to pass. Its answer comes from the prop
 * file, then a remote override, then a stored preference. It then needs ExitCleanPolicy to say a
 * showing is due, and finally a roll out of ten. The nested callbacks go to CleanAdLoader; a
 * trigger takes the cached ad, shows it and reports the showing to ExitCleanPolicy.
 */
package com.module.app.exit.clean;

import android.app.Activity;
import android.util.Log;

import com.module.app.exit.clean.config.CleanAdLoader;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

import android.content.Context;

import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPolicy;
import com.module.app.exit.clean.policy.ExitCleanPrefs;

/**
 * 退出清理检测器
 */
public final class ExitCleanChecker {

    /**
     * Any exception while reading the ratio is swallowed and leaves the result true, so only the
     * enable and due checks can veto it then.
     */
    public static boolean shouldShowExitClean(Context context) {
        boolean show = true;
        if (resolveExitCleanEnable(context) && ExitCleanPolicy.isExitCleanDue(context)) {
            try {
                ExitCleanConfig config = ExitCleanConfig.getInstance(context);
                // The ratio defaults to the prop value, or 7 if absent, and the remote key
                // overrides it; values outside 0 to 10 fall back to 7.
                int defaultRatio = config.getInt("exit.clean.ratio", 7);
                int ratio = config.remoteConfig.getInt(config.context, "5EymkK", defaultRatio);
                if (ratio < 0 || ratio > 10) {
                    ratio = 7;
                }
                // Show with a chance of ratio out of 10
                int roll = (int) (1.0 + Math.random() * 10.0);
                // roll runs from 1 to 10, so the ad is shown on ratio rolls out of ten. With ratio
                // 7, rolls 8, 9 and 10 suppress it; ratio 0 always suppresses it and 10 never
                // does.
                if (roll > 0 && roll > ratio) {
                    show = false;
                }
            } catch (Exception e) {
            }
        } else {
            show = false;
        }
        return show;
    }

    public static boolean resolveExitCleanEnable(Context context) {
        boolean enable = false;
        if (context != null) {
            boolean notifyCleanInitEnable = ExitCleanPrefs.getBoolean2(context, "sp_key_notify_clean_init_enable", false);
            ExitCleanConfig config = ExitCleanConfig.getInstance(context);
            int defaultEnable = config.getInt("enable", 0);
            enable = config.remoteConfig.getInt(config.context, "3PIRnMa", defaultEnable) > 0;
            // A stored preference wins over the remote value, so once it is written, later remote
            // changes no longer apply.
            enable = ExitCleanPrefs.getBoolean2(context, "sp_key_exit_clean_enable", enable);
            // On the first call the resolved value is persisted and the init flag is set, which
            // fixes it for later calls.
            if (!notifyCleanInitEnable) {
                ExitCleanPrefs.setBoolean(context, "sp_key_notify_clean_init_enable", true);
                ExitCleanPrefs.setBoolean(context, "sp_key_exit_clean_enable", enable);
            }
        }
        return enable;
    }


    /**
     * The home screen's loader callback: the ad is kept in the interstitial cache when it loads;
     * a trigger shows it like the back-press trigger does.
     */
    public static final class IAdLoaderCallback implements CleanAdLoader.Callback {
        private final Activity activity;

        public IAdLoaderCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinished() {
            if (CleanAdLoader.debug) {
                Log.d(CleanAdLoader.logTag, "exit clean ad ready");
            }
        }

        @Override
        public void onTrigger() {
            new ExitCleanTrigger(activity).onTrigger();
        }
    }

    /**
     * Shows the cached exit clean interstitial when the home screen is left, and counts it for the
     * policy.
     */
    public static final class ExitCleanTrigger implements CleanAdLoader.Callback {
        private final Activity activity;

        public ExitCleanTrigger(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onTrigger() {
            InterstitialAdWrapper ad = CleanAdLoader.getCachedAd();
            // A missing or expired ad is skipped silently and is not counted by the policy.
            if (ad == null || ad.isExpired()) {
                return;
            }
            ad.show();
            ExitCleanPolicy.onExitCleanShown(activity.getApplicationContext());
        }
    }
}
