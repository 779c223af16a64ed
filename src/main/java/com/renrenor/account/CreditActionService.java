/*
 * Extends the credit service to handle two kinds of work. requestCloudFileUpdate starts this
 * service with a fixed action and a file name, but only for six known property file names.
 * onStartCommand matches the same names and reloads the matching property set on the shared thread
 * pool, off the calling thread. handleCreditAction dispatches on a type extra to open a task page,
 * show a task result, or, when the user cannot afford an item, show a dialog or start a reward ad.
 * All of this runs only while credit is enabled.
 */
package com.renrenor.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.obvabex.common.thread.ThreadPool;
import org.ellalor.account.core.utils.AccountSdkProp;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.reward.RewardAdProp;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.event.CreditActivityProp;
import org.ellalor.credit.game.H5GameProp;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.JumpRulesProp;

public class CreditActionService extends CreditService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass runs first, and its return value is passed back unchanged, so the base
        // service's start handling and restart mode are kept.
        int ret = super.onStartCommand(intent, flags, startId);
        // The system may pass a null intent when it restarts the service, so the intent is checked
        // before its action is read.
        if (intent != null && TextUtils.equals(intent.getAction(), "CreditActionService.update_cloud_files")) {
            String fileName = intent.getStringExtra("fileName");
            if (!TextUtils.isEmpty(fileName)) {
                // The application context is captured for the background runnables, so they never
                // hold the service itself.
                final Context context = getApplicationContext();
                // The names are distinct, so at most one of these checks matches, and each match
                // submits its own reload task to the pool.
                if (fileName.equals("account_global.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            AccountSdkProp.reload(context);
                        }
                    });
                }
                if (fileName.equals("credit_global.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            CreditSdkProp.reload(context);
                        }
                    });
                }
                if (fileName.equals("credit_jump_rules.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            JumpRulesProp.reload(context);
                        }
                    });
                }
                if (fileName.equals("credit_h5_game.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            H5GameProp.reload(context);
                        }
                    });
                }
                if (fileName.equals("credit_event.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            CreditActivityProp.reload(context);
                        }
                    });
                }
                if (fileName.equals("reward_ad.prop")) {
                    ThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public final void run() {
                            RewardAdProp.reload(context);
                        }
                    });
                }
            }
        }
        return ret;
    }

    @Override
    public void handleCreditAction(Intent intent) {
        super.handleCreditAction(intent);
        if (AccountHelper.isCreditEnable(getApplicationContext())) {
            // A switch on a String needs a non-null value, so callers must always supply the
            // key_type extra.
            String type = intent.getStringExtra("key_type");
            int taskId = intent.getIntExtra("KEY_TASK_ID", 0);
            switch (type) {
                case "com.ellalor.credit.TASK_CLICK":
                    CreditTaskHelper.jumpToTaskPage(this, taskId);
                    break;
                case "com.ellalor.credit.RAISE_CREDIT_SCORE": {
                    // A missing score defaults to -1, and the int cast at the call below keeps
                    // only the low 32 bits of values outside the int range.
                    long score = intent.getLongExtra("KEY_SCORE", -1L);
                    intent.getBooleanExtra("KEY_IS_AUTO", false);
                    TaskResultHelper.showTaskResult(this, (int) score, true);
                    break;
                }
                case "com.ellalor.credit.NOT_ENOUGH_TO_BUY":
                    // Goods type 1 opens the not-enough-points dialog, type 2 starts a reward ad
                    // with code 20, and any other value does nothing.
                    switch (intent.getIntExtra("key_goods_type", 0)) {
                        case 1:
                            NotEnoughPointsDialog.start(this);
                            break;
                        case 2:
                            RewardLoadingActivity.startRewardAd(this, 20);
                            break;
                        default:
                            break;
                    }
                    break;
                // Score updates and unknown types fall through to no action.
                case "com.ellalor.credit.UPDATE_CREDIT_SCORE":
                default:
                    break;
            }
        }
    }

    /**
     * The switch acts as an allow-list: any non-null found means the name is one of the six files
     * that onStartCommand knows how to reload, and any other name starts nothing.
     */
    public static void requestCloudFileUpdate(Context context, String fileName) {
        Object found;
        switch (fileName) {
            case "account_global.prop":
                found = 1;
                break;
            case "credit_global.prop":
                found = 1;
                break;
            case "credit_jump_rules.prop":
                found = 1;
                break;
            case "credit_h5_game.prop":
                found = 1;
                break;
            case "credit_event.prop":
                found = 1;
                break;
            case "reward_ad.prop":
                found = 1;
                break;
            default:
                found = null;
                break;
        }
        if (found != null) {
            // Any exception from building or starting the service intent is swallowed, so a failed
            // request does nothing silently.
            try {
                Intent intent = new Intent(context, CreditActionService.class);
                intent.setAction("CreditActionService.update_cloud_files");
                intent.putExtra("fileName", fileName);
                context.startService(intent);
            } catch (Exception e) {
            }
        }
    }
}
