package org.ellalor.booster.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.ui.view.AccountUIHelper;
import org.ellalor.credit.Credit;
import org.ellalor.credit.core.CreditSyncManager;
import org.ellalor.credit.utils.JumpHelper;

/**
 * The booster's entry points into the account and credit SDKs.
 */
public final class AccountHelper {

    /**
     * Credit is on once the app has initialised it (Credit.initUIConfig).
     */
    public static boolean isCreditEnable(Context context) {
        return Credit.context != null;
    }

    /**
     * A guest counts as a credit user once a client id is known, from the account SDK's
     * configuration or the one stored by the identity library.
     */
    public static boolean hasClientId(Context context) {
        return !TextUtils.isEmpty(CreditSyncManager.getClientId())
                || !TextUtils.isEmpty(CreditSyncManager.getStoredClientId(context));
    }

    /**
     * The profile centre for a logged-in user, the login page otherwise.
     */
    public static void goProfileCenter(Activity activity, boolean isLogined) {
        if (isLogined) {
            AccountUIHelper.jumpProfileCenter(activity);
        } else {
            AccountUIHelper.startLogin(activity);
        }
    }

    public static void goCreditCenter(Activity activity, boolean isLogined) {
        goCreditCenter(activity);
    }

    public static void goCreditCenter(Activity activity) {
        JumpHelper.showCreditCenter(activity);
    }
}
