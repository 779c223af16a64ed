package org.referrer.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.welmero.statistics.NeptuneEventLog;

/** Reports each install referrer broadcast with the component that sent it. */
public final class ReferrerHandler {

    public static void handleReferrer(Context context, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("referrer_data_s", intent.getStringExtra("referrer"));
        bundle.putString("action_s", intent.getAction());
        NeptuneEventLog.logEvent(67285622, bundle, false);
    }
}
