/*
 * Handles a broadcast with a "referrer" extra by first passing it to ReferrerHandler, then
 * checking whether RegistrationUtil already holds a referrer. The first referrer seen is saved, a
 * persisted counter is set to 1 and the value is set as a PlanetNeptune property; later ones are
 * only set as the property again within 15 minutes of first install while the counter allows.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.extention.PlanetNeptune;
import org.welmero.extention.NeptuneCounters;
import org.referrer.handler.ReferrerHandler;

public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        final String referrer = intent.getStringExtra("referrer");
        if (null == referrer) {
            return;
        }

        Context appContext = context.getApplicationContext();
        ReferrerHandler.handleReferrer(appContext, intent);
        String curGRI = RegistrationUtil.getGooglePlayReferrer(appContext);

        if (!TextUtils.isEmpty(curGRI)) {
            long appFirstInstallTime = PackageInfoUtil.getPackageFirstInstallTime(appContext, appContext.getPackageName());
            long now = System.currentTimeMillis();
            long delta = now - appFirstInstallTime;
            long maxInterval = TimeUnit.MINUTES.toMillis(15);
            if (delta > 0 && delta <= maxInterval) {
                // The counter is 1 after the first save, so repeats raise it from 1 through 11,
                // giving at most ten extra property updates; once it passes 10 nothing more is
                // logged.
                long receiverReferrerCount = NeptuneCounters.getLong(appContext, "pref_key_receiver_referrer_count", 0);
                if (receiverReferrerCount <= 10) {
                    NeptuneCounters.setLong(appContext, "pref_key_receiver_referrer_count", receiverReferrerCount + 1);
                    logReferrer(referrer);
                }
            }
            return;
        }

        // Reached only when no referrer was stored, so this broadcast's value becomes the stored
        // one and the repeat counter restarts at 1.
        RegistrationUtil.saveGooglePlayReferrer(appContext, referrer);
        NeptuneCounters.setLong(appContext, "pref_key_receiver_referrer_count", 1);
        logReferrer(referrer);
    }

    private static void logReferrer(String referrer) {
        PlanetNeptune.getInstance().setProperty("referrer", referrer, null);
    }
}
