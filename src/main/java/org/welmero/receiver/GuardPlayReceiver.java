/*
 * Handles a broadcast carrying a "referrer" extra and, only within an hour of the app's first
 * install and for at most 100 broadcasts per process, parses it on a background task into channel
 * and sub-channel values. The task waits, compares the referrer with the one RegistrationUtil has
 * stored, and logs channel, sub-channel, raw referrer and a match code through NeptuneEventLog.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.StringCodeUtils;
import org.welmero.statistics.NeptuneEventLog;

public class GuardPlayReceiver extends BroadcastReceiver {

    private static final String tranIdPrefix = new String(StringCodeUtils.decodeString(new byte[]{0x16, 0x07, 0x07, 0x37, 0x66, -0x3a, -0x69, 0x56, 0x27}));
    /**
     * Counts accepted broadcasts for the life of the process; being static, it starts again at 0
     * when the process restarts.
     */
    private static int receiveCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        final String referrer = intent.getStringExtra("referrer");
        if (null == referrer) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        long appFirstInstallTime = PackageInfoUtil.getPackageFirstInstallTime(context, context.getPackageName());
        long now = System.currentTimeMillis();
        // Milliseconds since first install; for an install 10 minutes ago this is 600000, inside
        // the 3600000 limit below, while a clock earlier than the install time gives a
        // non-positive value that is rejected.
        long delta = now - appFirstInstallTime;
        long maxInterval = TimeUnit.MINUTES.toMillis(60);
        final int limitReceiveCount = 100;

        // The counter is incremented only when the time check passes, because && short-circuits;
        // the 100th accepted broadcast still runs and the 101st does not.
        if ((delta > 0 && delta <= maxInterval) && ++receiveCount <= limitReceiveCount) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public final Object call() throws Exception {
                    try {
                        // Waits five seconds before reading anything; an interrupt just ends the
                        // wait early.
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                    }

                    Map<String, String> referrerParams = new HashMap<String, String>();
                    // Each &-separated segment with exactly one = becomes a map entry, so
                    // "utm_source=ads&utm_medium=cpc" gives two entries while a segment such as
                    // "a=b=c" or "flag" is dropped; a later duplicate key overwrites an earlier
                    // one.
                    String[] segs = referrer.split("&");
                    if (segs != null) {
                        for (String seg : segs) {
                            String[] keyValue = seg.split("=");
                            if (keyValue != null && keyValue.length == 2) {
                                referrerParams.put(keyValue[0], keyValue[1]);
                            }
                        }
                    }

                    // A referrer with no usable key=value pair produces no event at all.
                    if (referrerParams.isEmpty()) {
                        return null;
                    }

                    // The branch is chosen by the raw referrer's prefix, not by which keys parsed:
                    // "id" uses id and subid, "af_tranid" prefixes pid with tranIdPrefix and uses
                    // af_siteid, anything else uses af_siteid and takes utm_source only when the
                    // string starts with "utm_". For "utm_source=ads&utm_medium=cpc" the channel
                    // is "ads" and the sub-channel falls back below.
                    String referrerChannel = null;
                    String referrerSubChannel = null;
                    // 广告平台判断条件
                    if (referrer.startsWith("id")) {
                        referrerChannel = referrerParams.get("id");
                        referrerSubChannel = referrerParams.get("subid");
                    } else if (referrer.startsWith("af_tranid")) {
                        String pid = referrerParams.get("pid");
                        if (pid != null) {
                            referrerChannel = tranIdPrefix + pid;
                        }
                        referrerSubChannel = referrerParams.get("af_siteid");
                    } else {
                        if (referrer.startsWith("utm_")) {
                            referrerChannel = referrerParams.get("utm_source");
                        }
                        referrerSubChannel = referrerParams.get("af_siteid");
                    }

                    // Missing values are replaced by "xnr_no" so both bundle fields are always
                    // filled.
                    String channel = referrerChannel != null ? referrerChannel : "xnr_no";
                    String subChannel = referrerSubChannel != null ? referrerSubChannel : "xnr_no";

                    // If no referrer is stored yet, waits another five seconds and reads once
                    // more, turning null into an empty string so the comparisons below never meet
                    // null.
                    String googlePlayReferrer = RegistrationUtil.getGooglePlayReferrer(appContext);
                    if (TextUtils.isEmpty(googlePlayReferrer)) {
                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) {
                        }
                        googlePlayReferrer = RegistrationUtil.getGooglePlayReferrer(appContext);
                        if (null == googlePlayReferrer) {
                            googlePlayReferrer = "";
                        }
                    }

                    int permission_code;
                    // 1 means the stored referrer equals this broadcast's, 2 means none is stored,
                    // 3 means a different one is stored.
                    if (googlePlayReferrer.equals(referrer)) {
                        permission_code = 1;
                    } else if (TextUtils.isEmpty(googlePlayReferrer)) {
                        permission_code = 2;
                    } else {
                        permission_code = 3;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("referrer_channel_s", channel);
                    bundle.putString("referrer_sub_channel_s", subChannel);
                    bundle.putString("referrer_data_s", referrer);
                    bundle.putLong("permission_code_l", permission_code);
                    NeptuneEventLog.logEvent(67288693, bundle, false);
                    return null;
                }
            });
        }
    }
}
