/*
 * Handles the boost ad result. On success it logs stats event 16 and opens the boost card activity
 * with extra_from 1 through launcher type 1. On both success and failure it stores count + 1 under
 * the boost clean count preference, so the stored counter grows by one per attempt.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.content.Intent;

import org.lormetor.notify.clean.CleanActivityLauncher;
import org.lormetor.notify.clean.NotifyBoostCardActivity;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.utils.BoostTimePrefs;
import org.galvalor.stark.nativeads.NativeAd;

public final class BoostAdCallback implements AdLoadListener {
    /**
     * Caller-supplied count. The stored value becomes count + 1; for example, 2 becomes 3.
     */
    final int count;
    final NotifyCleanPresenter presenter;

    public BoostAdCallback(NotifyCleanPresenter presenter, int count) {
        this.presenter = presenter;
        this.count = count;
    }

    @Override
    public final void onAdLoaded(NativeAd ad) {
        NotifyCleanStats.logEvent(presenter.context, 16);
        Context context = presenter.context;
        Intent intent = new Intent(context, NotifyBoostCardActivity.class);
        intent.putExtra("extra_from", 1);
        CleanActivityLauncher.launch(context, 1, intent);
        BoostTimePrefs.put(presenter.context, "sp_key_show_notify_boost_clean_count", count + 1);
    }

    @Override
    public final void onAdFailed() {
        BoostTimePrefs.put(presenter.context, "sp_key_show_notify_boost_clean_count", count + 1);
    }
}
