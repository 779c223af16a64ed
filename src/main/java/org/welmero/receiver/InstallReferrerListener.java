/*
 * Receives the result code of an install-referrer connection, reads the referrer details when the
 * code is 0, and logs the code, referrer string and two timestamps through NeptuneEventLog, with
 * empty or zero values when nothing was read. A static check limits attempts to two through a
 * persisted counter, then requires that the client class loads and the referrer-service permission
 * is granted.
 */
package org.welmero.receiver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import g.a.c_2;
import g.a.d_2;

import org.obvabex.common.utils.PermissionUtil;
import org.welmero.extention.NeptuneCounters;
import org.welmero.statistics.NeptuneEventLog;

public final class InstallReferrerListener implements c_2 {

    /**
     * Must be set before a(...) is called with 0, since that path dereferences it.
     */
    public g.a.a_2 installReferrerClient;

    @Override
    public final void a(int responseCode) {
        d_2 response = null;
        switch (responseCode) {
            case 0:
                try {
                    // A RemoteException leaves response null; the finally block calls a() on the
                    // client whether or not b() succeeded, but only on this 0 path.
                    response = installReferrerClient.b();
                } catch (RemoteException e) {
                } finally {
                    installReferrerClient.a();
                }
                break;

            default:
                break;
        }

        String referrerData = "";
        long referrerClickTimeStamp = 0;
        long appInstallTimeStamp = 0;
        if (response != null) {
            referrerData = response.a.getString("install_referrer");
            referrerClickTimeStamp = response.a.getLong("referrer_click_timestamp_seconds");
            appInstallTimeStamp = response.a.getLong("install_begin_timestamp_seconds");
        }

        Bundle bundle = new Bundle();
        bundle.putString("result_code_s", String.valueOf(responseCode));
        bundle.putString("referrer_data_s", referrerData);
        bundle.putLong("referrer_click_ts_l", referrerClickTimeStamp);
        bundle.putLong("install_begin_ts_l", appInstallTimeStamp);
        NeptuneEventLog.logEvent(67285621, bundle, false);

    }

    public static boolean isInstallReferrerAvailable(@NonNull Context context) {
        // Counter trace: stored 0 becomes 1 and 1 becomes 2, and both continue to the checks;
        // stored 2 becomes 3 and returns false, and from then on the value stays 3 and every call
        // returns false.
        long triedCount = NeptuneCounters.getLong(context, "sp_key_intall_referrer_count", 0);
        if (triedCount <= 2) {
            triedCount ++;
            NeptuneCounters.setLong(context, "sp_key_intall_referrer_count", triedCount);
        }
        if (triedCount > 2) {
            return false;
        }
        try {
            // 1. check referrer sdk lib
            Class.forName("g.a.a_2");

            // 2. just check com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE permission
            int checkPermResult = PermissionUtil.checkSelfPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE");
            return checkPermResult == PackageManager.PERMISSION_GRANTED;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
}
