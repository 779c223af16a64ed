/*
 * Reports finished credit tasks to the credit service and sends the user to the screen where each
 * task can be done. uploadTask sends a task only when credit is enabled and the user is logged in
 * or has a client id. On success it hands the awarded points to TaskResultHelper for display.
 * jumpToTaskPage credits toggle-style tasks at once if the feature is already on, and otherwise
 * opens the setup screen. CreditLifecycleListener passes a task_id from resume extras into
 * triggerTask and schedules a delayed dialog check after each resume or pause.
 */
package com.renrenor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.prefs.TempUnlockRegistry;
import com.renrenor.global.utils.PrefUtils;
import com.bellanor.cleaner.app.BoosterApplication;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.settings.SettingsLaunchHelper;
import com.renrenor.tools.booster.ui.AccessibilityGuideActivity;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.ui.SettingDesktopActivity;
import com.renrenor.tools.booster.ui.SettingStateHelper;
import com.renrenor.tools.booster.whitelist.AddUserWhiteListActivity;
import com.obvabex.accessibility.monitor.AccessibilityMonitor;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.bellanor.cleaner.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.ui.view.AccountUIHelper;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.account.ActivityNameStacks;
import org.ellalor.booster.credit.TaskIds;
import org.ellalor.credit.Credit;
import org.ellalor.credit.entity.BehaviourModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.ui.NewUserSpreeDialog;
import org.ellalor.credit.ui.VipNoticeDialog;
import org.ellalor.credit.utils.JumpHelper;

public final class CreditTaskHelper {
    /**
     * Raised by one for each upload that passes the gate in uploadTask; it is private and nothing
     * in this class lowers it, so it counts upload attempts since the class loaded.
     */
    private static volatile AtomicInteger pendingTaskCount = new AtomicInteger();

    /**
     * Does nothing unless credit is enabled and there is either a logged-in account or a client
     * id, so calls made before login or setup are dropped without retry.
     */
    public static void uploadTask(@TaskIds int taskId) {
        if (AccountHelper.isCreditEnable(BoosterApplication.appContext)
                && (EllalorAccountManager.isLogined(BoosterApplication.appContext)
                || AccountHelper.hasClientId(BoosterApplication.appContext))) {
            if (pendingTaskCount != null) {
                pendingTaskCount.addAndGet(1);
            }
            Credit.newCreditController().taskUpload(taskId, new TaskPushCallback() {
                @Override
                public final void onSuccess(BehaviourModel result) {
                    super.onSuccess(result);
                    // Only the first returned task is inspected; a null or empty task list, or a
                    // null completed field, shows nothing.
                    if (result.tasks != null && result.tasks.size() > 0 && result.tasks.get(0).completed != null) {
                        long pointsCount = result.tasks.get(0).taskCredit;
                        // The long taskCredit is narrowed to int, and false tells TaskResultHelper
                        // to show the points without adding them locally again.
                        TaskResultHelper.showTaskResult(BoosterApplication.appContext, (int) pointsCount, false);
                    }
                }
            });
        }
    }

    /**
     * Re-checks only the app lock and accessibility tasks against the real feature state, for
     * example after returning from a settings screen; every other id is ignored.
     */
    public static void triggerTask(Context context, @TaskIds int taskId) {
        switch (taskId) {
            case TaskIds.OPEN_APP_LOCK:
                if (AppLockEntryActivity.isAppLockEnabled(context)
                        && AppLockPasswordInitActivity.isPasswordSet(context)) {
                    uploadTask(taskId);
                }
                break;
            case TaskIds.OPEN_ACCESSIBILITY_SERVICE:
                // All three conditions must hold: monitor support, the service switched on, and
                // KitKat or newer.
                if (AccessibilityMonitor.isSupported() && AccessibilityMonitor.isServiceEnabled(context)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uploadTask(taskId);
                }
                break;
            default:
                break;
        }
    }

    public static void jumpToTaskPage(Context context, @TaskIds int taskId) {
        Intent jumpIntent;
        switch (taskId) {
            case TaskIds.REGISTER:
                BaseLoginActivity.start(context);
                break;
            case TaskIds.WATCH_REWARD_VIDEO:
                // Starts the reward ad with a fixed code whose meaning lives in
                // RewardLoadingActivity.
                RewardLoadingActivity.startRewardAd(context, 18);
                break;
            case TaskIds.MEMORY_ACCELERATION:
                jumpIntent = new Intent(context, BoostMainActivity.class);
                // NEW_TASK allows a start from a non-Activity context, and together with
                // CLEAR_TASK it makes the boost screen the root of a fresh task.
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Utils.startActivity(context, jumpIntent);
                break;
            case TaskIds.GARBAGE_CLEANING:
                // A null context starts nothing, and a finishing Activity starts nothing. Any
                // other non-Activity context gets an explicit intent with NEW_TASK so it can
                // launch.
                if (context != null) {
                    if (context instanceof Activity) {
                        if (context != null && !((Activity) context).isFinishing()) {
                            RubbishScanningActivity.start(context);
                        }
                    } else {
                        jumpIntent = new Intent(context, RubbishScanningActivity.class);
                        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Utils.startActivity(context, jumpIntent);
                    }
                    break;
                } else {
                    break;
                }
            case TaskIds.CPU_COOL:
                jumpIntent = new Intent(context, CpuTempDetectorActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Fixed extras read by CpuTempDetectorActivity; their meaning is defined there.
                jumpIntent.putExtra("temp", -1.0f);
                jumpIntent.putExtra("from", 3);
                Utils.startActivity(context, jumpIntent);
                break;
            case TaskIds.OPEN_SMART_LOCK:
                // If smart lock is already on, the task is credited immediately; otherwise only
                // the settings screen opens and nothing is uploaded here.
                if (SettingStateHelper.isEnabled(context)) {
                    uploadTask(taskId);
                } else {
                    SettingActivity.start(context, "from_home");
                }
                break;
            case TaskIds.OPEN_APP_LOCK:
                // Same check as in triggerTask. When it fails, the password screen opens, and
                // triggerTask can credit the task later once both conditions hold.
                if (AppLockEntryActivity.isAppLockEnabled(context)
                        && AppLockPasswordInitActivity.isPasswordSet(context)) {
                    uploadTask(taskId);
                } else {
                    AppLockPasswordActivity.start(context);
                }
                break;
            case TaskIds.OPEN_ACCESSIBILITY_SERVICE:
                // On devices without monitor support the task neither uploads nor opens anything.
                if (AccessibilityMonitor.isSupported()) {
                    if (AccessibilityMonitor.isServiceEnabled(context)) {
                        uploadTask(taskId);
                    } else if (context instanceof Activity) {
                        // From an Activity it prepares for the settings screen, registers the
                        // system settings package with TempUnlockRegistry, opens accessibility
                        // settings, then puts the guide on top. Any exception is swallowed, so a
                        // failed launch leaves the user where they were.
                        Intent accessibilityIntent = AccessibilityMonitor.getSettingsIntent();
                        try {
                            SettingsLaunchHelper.prepareForSettings(context);
                            TempUnlockRegistry.allowPackage("com.android.settings");
                            context.startActivity(accessibilityIntent);
                            AccessibilityGuideActivity.start(context);
                        } catch (Exception e) {
                        }
                    } else {
                        // A non-Activity context cannot host the settings flow, so the top tracked
                        // Activity is used; if there is none, nothing happens.
                        Activity topActivity = ActivityNameStacks.get().getActivity();
                        if (topActivity != null) {
                            AccessibilityMonitor.openSettings(topActivity);
                        }
                    }
                }
                break;
            case TaskIds.ADD_TO_IGNORE_LIST:
                Utils.startActivity(context, new Intent(context, AddUserWhiteListActivity.class));
                break;
            case TaskIds.ADD_DESKTOP_SHORTCUT:
                Utils.startActivity(context, new Intent(context, SettingDesktopActivity.class));
                break;
            case TaskIds.FEEDBACK:
                FeedbackActivity.start(context);
                break;
            case TaskIds.PERFECT_PERSONAL_INFO:
                AccountUIHelper.jumpProfileCenter(context);
                break;
            case TaskIds.INVITING_FRIENDS:
                // Title and content for the invite come from string resources.
                JumpHelper.goInviteFriend(context, context.getString(R.string.credit_invite_title), context.getString(R.string.credit_invite_content));
                break;
            case TaskIds.INTO_HOME_PAGE:
                com.renrenor.tools.booster.ui.TaskGuideLauncher.start(context);
                break;
            default:
                break;
        }
    }

    public static int getPendingTaskCount() {
        // Returns 0 if the counter is null.
        return pendingTaskCount != null ? pendingTaskCount.get() : 0;
    }

    /**
     * Keeps the most recently resumed context so the delayed message can show a dialog on it.
     * onDestroy clears that context.
     */
    public static final class CreditLifecycleListener implements UIController.LifecycleListener {
        private Context activityContext;
        /**
         * Built without an explicit Looper, so it binds to the looper of the thread that creates
         * the listener, which must have one.
         */
        private Handler scoreHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0x11:
                        if (activityContext != null) {
                            // The new-user dialog appears at most once: the preference is set
                            // right after showing it. Example: flag false, score 60, logged out →
                            // spree dialog shown and flag set. On the next message the same state
                            // falls through to VipNoticeDialog.autoShow.
                            if (!PrefUtils.getBoolean(activityContext, "sp_key_new_user_spree_in_credit_show", false)
                                    && CreditScoreFactory.getScore(activityContext) > 50
                                    && !EllalorAccountManager.isLogined(activityContext)) {
                                NewUserSpreeDialog.show(activityContext);
                                PrefUtils.setBoolean(activityContext, "sp_key_new_user_spree_in_credit_show", true);
                            } else {
                                VipNoticeDialog.autoShow(activityContext);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public final void onResume(Context context, Bundle extra) {
            activityContext = context;
            if (extra != null) {
                // A missing key yields TaskIds.NONE, so nothing is triggered.
                int taskId = extra.getInt("task_id", TaskIds.NONE);
                if (taskId != TaskIds.NONE) {
                    CreditTaskHelper.triggerTask(context, taskId);
                }
            }
            // Removing before sending keeps at most one pending message, so it fires 3000 ms after
            // the latest resume or pause.
            scoreHandler.removeMessages(0x11);
            scoreHandler.sendEmptyMessageDelayed(0x11, 3000L);
        }

        @Override
        public final void onDestroy(Context context, Bundle extra) {
            // Cancels the pending message and drops the context so no dialog is shown for, or
            // reference kept to, a destroyed screen.
            scoreHandler.removeMessages(0x11);
            activityContext = null;
        }

        @Override
        public final void onRestart(Context context, Bundle extra) {
        }

        @Override
        public final void onPause(Context context, Bundle extra) {
            // Pause also reschedules, so the dialog check can still run 3000 ms later using the
            // context stored at resume.
            scoreHandler.removeMessages(0x11);
            scoreHandler.sendEmptyMessageDelayed(0x11, 3000L);
        }

        @Override
        public final void onRequestPermissionsResult(Context context, int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        }
    }
}
