/*
 * Takes an invite code from a broadcast's "referrer" string extra. The extra is split into
 * key=value pairs, and the "c_ic" value is used as the code. When a positive invite task id is
 * configured and the user is logged in, it uploads that task with the code. When the user is not
 * logged in, it saves the code under "key_receive_invite_code" instead.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.utils.CreditSdkProp;

public class CreditInviteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        final String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }

        // parseReferrer returns an empty map rather than null, so this check mainly stops on the
        // empty case.
        Map<String, String> referrerParam = parseReferrer(referrer);
        if (referrerParam == null || referrerParam.isEmpty()) {
            return;
        }

        final String inviteCode = referrerParam.get("c_ic");
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("invite_code", inviteCode);

        // A task id of 0 or below drops the code without uploading or storing it.
        final int taskId = CreditSdkProp.getInstance(context).getCreditInviteTaskId();
        if (taskId > 0) {
            if (EllalorAccountManager.isLogined(context)) {
                new CreditController(context).taskUpload(taskId, bundle, new TaskPushCallback());
            } else {
                // Saved under a fixed key for later use; a newer code replaces the older one.
                CreditScoreFactory.setValue(context, "key_receive_invite_code", inviteCode);
            }
        }
    }

    /**
     * Splits on "&" and then "=". Pairs that do not split into exactly two parts are skipped, and
     * a later duplicate key wins. For example, "c_ic=abc&x&y=1=2&c=" gives only {c_ic=abc},
     * because "c=" splits to one part. Values are not URL-decoded. Any exception during parsing
     * gives an empty map.
     */
    private Map<String, String> parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return Collections.EMPTY_MAP;
        }

        Map<String, String> result;
        try {
            String[] chunk = referrer.split("&");
            result = new HashMap<>();
            for (int i = 0; i < chunk.length; i++) {
                if (TextUtils.isEmpty(chunk[i])) {
                    continue;
                }
                String[] param = chunk[i].split("=");
                if (param == null || param.length != 2) {
                    continue;
                }
                result.put(param[0], param[1]);
            }
        } catch (Exception e) {
            result = Collections.emptyMap();
        }
        return result;
    }
}
