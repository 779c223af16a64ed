/*
 * Entry point when the notify clean notification is opened. show logs events 15 and 10 around its
 * work, records the time under the notify clean ad time preference, and picks the screen by the
 * flow setting. In flow mode with preloading enabled, it preloads either an interstitial or a flow
 * native ad, chosen at random against a threshold. It tells NotifyCleanMiddleActivity which one
 * through the is_request_interstitial extra. Otherwise it opens NotificationActivity without
 * preloading.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.content.Intent;

import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.lormetor.notify.clean.CleanActivityLauncher;
import org.lormetor.notify.clean.NotificationActivity;
import org.lormetor.notify.clean.NotifyCleanMiddleActivity;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.utils.BoostTimePrefs;

public class NotifyCleanPresenter {

    public Context context;

    private static NotifyCleanPresenter instance;
    public static NotifyCleanPresenter getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanPresenter.class) {
                instance = new NotifyCleanPresenter(context);
            }
        }
        return instance;
    }

    private NotifyCleanPresenter(Context context) {
        // Only the application context is kept, so the presenter holds no activity context.
        this.context = context.getApplicationContext();
    }

    public final void show(int launcherType) {
        NotifyCleanStats.logEvent(this.context, 15);
        ProxyAlexLogger.logSimpleXALShow("NotifyClean", "nc_notification");
        boolean flow = NotifyCleanAdsProp.getInstance(context).isFlowEnabled();
        BoostTimePrefs.put(context, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
        if (flow) {

            // Stays false when preloading is off, so nothing is preloaded and the middle activity
            // is told no interstitial was requested.
            boolean requestInterstitial = false;
            NotifyCleanAdsProp adsProp = NotifyCleanAdsProp.getInstance(context);
            int preEnableValue = adsProp.getInt(NotifyCleanAdsProp.NOTIFY_CLEAN_AD_PRE_ENABLE, 1);
            boolean preEnable = adsProp.remoteConfig.getInt(adsProp.context, "UPPPGdy", preEnableValue) == 1;
            if (preEnable) {
                adsProp = NotifyCleanAdsProp.getInstance(context);
                int threshold = adsProp.getInt("notify.clean.interstitial.threshold", 5);
                int newThreshold = adsProp.remoteConfig.getInt(adsProp.context, "zt7YUV", threshold);
                // Math.random() * 10 lies in [0, 10), so a threshold t gives an interstitial with
                // probability t/10. For example, the default 5 gives 50%, 0 never does, and 10 or
                // more always does.
                requestInterstitial = Math.random() * 10 < newThreshold;
                if (requestInterstitial) {
                    CleanInterstitialAdLoader.getInstance(context).load();
                } else {
                    // The flow native ad is preloaded through loadForFlow, which also clears
                    // CleanAdLoader's stored callback.
                    CleanAdLoader.getInstance(context).loadForFlow();
                }
            }

            Intent intent = new Intent(context, NotifyCleanMiddleActivity.class);
            intent.putExtra("is_request_interstitial", requestInterstitial);
            CleanActivityLauncher.launch(context, launcherType, intent);
        } else {
            CleanActivityLauncher.launch(context, launcherType,
                    new Intent(context, NotificationActivity.class));
        }
        NotifyCleanStats.logEvent(this.context, 10);
    }
}
