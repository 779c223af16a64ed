/*
 * Keeps a floating tip view that belongs to one activity class in step with that activity's
 * lifecycle, adding and removing it directly through the WindowManager. Lifecycle callbacks,
 * registered only when credit is enabled, hide the tip when its activity pauses or stops. They add
 * it back when that activity resumes, and drop it for good when the activity is destroyed or when
 * an excluded page such as home or login resumes. The same callbacks keep ActivityNameStacks in
 * step with created and destroyed activities, and skip NotEnoughPointsDialog and
 * RewardLoadingActivity entirely. Tapping the tip routes to the credit center, the task page or
 * login. Closing it asks whether to show it again and stores the answer under SP_TASK_RESULT_OPEN.
 */
package com.renrenor.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.commonlib.util.DialogUtil;
import com.lib.promote.prefs.PromotePrefs;
import com.bellanor.cleaner.app.BoosterApplication;
import com.bellanor.cleaner.R;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.ui.lib.customview.TipDialog;

import java.util.Locale;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.view.LoginActivity;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.booster.account.ActivityNameStacks;
import org.ellalor.credit.ui.ActivesActivity;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.credit.ui.StoreListActivity;
import org.ellalor.credit.utils.JumpHelper;

public class CoinTipManager {

    /**
     * Class name of the activity the tip belongs to. The hide, remove and re-add steps act only
     * when the reported class matches this, unless removal is forced.
     */
    String targetClassName;
    TipDialog tipDialog;
    Context context;
    WindowManager windowManager;
    WindowManager.LayoutParams tipLayoutParams;
    /**
     * While hidden, this stays non-null with its tag set to "hide", which tells onActivityResumed
     * to add it back. removeTipView clears it, so it is not re-added after that.
     */
    View tipView;

    static CoinTipManager instance;

    /**
     * Handles the close confirmation built in CloseClickListener. Both answers dismiss it, and the
     * choice is saved as true or false under SP_TASK_RESULT_OPEN.
     */
    TipDialog.Listener dialogListener = new TipDialog.Listener() {
        @Override
        public final void onPositiveClick() {
            DialogUtil.dismiss(tipDialog);
            PromotePrefs.setBoolean(context, "SP_TASK_RESULT_OPEN", true);
        }

        @Override
        public final void onNegativeClick() {
            DialogUtil.dismiss(tipDialog);
            PromotePrefs.setBoolean(context, "SP_TASK_RESULT_OPEN", false);
        }
    };

    /**
     * Keeps only the application context, so the singleton never holds on to the activity that
     * first asked for it.
     */
    private CoinTipManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The context from the first call fixes the stored application context, and contexts passed to
     * later calls are ignored.
     */
    public static CoinTipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CoinTipManager.class) {
                if (instance == null) {
                    instance = new CoinTipManager(context);
                }
            }
        }

        return instance;
    }

    public final void removeTipView(boolean forceRemove, String className) {
        // forceRemove skips the class-name match. It is used when an excluded page resumes and
        // when the close button is tapped.
        if (forceRemove || TextUtils.equals(className, targetClassName)) {
            try {
                if (tipView != null) {
                    // Context and WindowManager are recovered lazily in case they were cleared.
                    // Any exception from removeView is swallowed, and then tipView is left as it
                    // was.
                    if (context == null) {
                        context = BoosterApplication.appContext;
                    }

                    if (windowManager == null) {
                        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }

                    if (windowManager != null) {
                        windowManager.removeView(tipView);
                    }

                    tipView = null;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Unlike removeTipView, this keeps the tipView reference and tags it first, so a later resume
     * of the same class can add the same view back.
     */
    public final void hideTipView(String className) {
        if (TextUtils.equals(className, targetClassName)) {
            try {
                if (tipView != null) {
                    tipView.setTag("hide");
                    if (windowManager == null) {
                        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }

                    if (windowManager != null) {
                        windowManager.removeView(tipView);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing unless credit is enabled, so without it neither the tip nor the activity-name
     * stack follows the lifecycle.
     */
    public static void registerLifecycleCallbacks(Application app) {
        if (AccountHelper.isCreditEnable(app.getApplicationContext())) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The two excluded classes show on top of the tracked activity, so they are
                    // never pushed onto the name stack. Their lifecycle events also never move the
                    // tip.
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), NotEnoughPointsDialog.class.getName())
                            && !TextUtils.equals(activity.getComponentName().getClassName(), RewardLoadingActivity.class.getName())) {
                        ActivityNameStacks.get().push(activity.getComponentName().getClassName());
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), NotEnoughPointsDialog.class.getName())
                            && !TextUtils.equals(activity.getComponentName().getClassName(), RewardLoadingActivity.class.getName())) {
                        String className = activity.getComponentName().getClassName();
                        CoinTipManager manager = CoinTipManager.getInstance(activity);
                        // On an excluded page the tip is removed outright, whatever its owning
                        // class. On any other page it is added back with its saved layout params
                        // only if this page owns it and the view was tagged "hide" by an earlier
                        // pause or stop.
                        if (!shouldTrackActivity(className)) {
                            manager.removeTipView(true, className);
                        } else {
                            if (TextUtils.equals(className, manager.targetClassName)) {
                                try {
                                    if (manager.tipView != null) {
                                        if (manager.windowManager == null) {
                                            manager.windowManager = (WindowManager) manager.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                                        }

                                        if (manager.tipView.getTag() != null && manager.tipView.getTag().toString().equals("hide")) {
                                            manager.windowManager.addView(manager.tipView, manager.tipLayoutParams);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // The credit center activity is handed to ActivityNameStacks on each
                        // resume. Any tracked activity's destroy below clears it again.
                        if (TextUtils.equals(CreditCenterActivity.class.getName(),className)) {
                            ActivityNameStacks.get().setActivity(activity);
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), NotEnoughPointsDialog.class.getName())
                            && !TextUtils.equals(activity.getComponentName().getClassName(), RewardLoadingActivity.class.getName())) {
                        String className = activity.getComponentName().getClassName();

                        CoinTipManager manager = CoinTipManager.getInstance(activity);
                        // Pause and stop both call hideTipView. If the first removal already took
                        // the view off the window, the second removeView fails and its exception
                        // is swallowed.
                        manager.hideTipView(className);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), NotEnoughPointsDialog.class.getName())
                            && !TextUtils.equals(activity.getComponentName().getClassName(), RewardLoadingActivity.class.getName())) {
                        String className = activity.getComponentName().getClassName();
                        CoinTipManager manager = CoinTipManager.getInstance(activity);
                        manager.hideTipView(className);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), NotEnoughPointsDialog.class.getName())
                            && !TextUtils.equals(activity.getComponentName().getClassName(), RewardLoadingActivity.class.getName())) {
                        String className = activity.getComponentName().getClassName();
                        // The class name leaves the stack, and the tip is removed only if this
                        // class owns it, since the removal is not forced.
                        ActivityNameStacks.get().remove(className);
                        CoinTipManager manager = CoinTipManager.getInstance(activity);
                        manager.removeTipView(false, className);
                        ActivityNameStacks.get().setActivity(null);
                    }
                }
            });
        }
    }

    /**
     * Returns false for the five listed pages and true for any other class name, including null,
     * because TextUtils.equals(null, name) is false for a non-null name.
     */
    public static boolean shouldTrackActivity(String className) {
        return !TextUtils.equals(className, HomeActivity.class.getName())
                && !TextUtils.equals(className, LoginActivity.class.getName())
                && !TextUtils.equals(className, CreditCenterActivity.class.getName())
                && !TextUtils.equals(className, StoreListActivity.class.getName())
                && !TextUtils.equals(className, ActivesActivity.class.getName());
    }

    /**
     * creditCenter decides where a logged-in user lands. A user who is not logged in always goes
     * to login.
     */
    static final class TipClickListener implements View.OnClickListener {
        final CoinTipManager manager;
        final boolean creditCenter;

        TipClickListener(CoinTipManager manager, boolean creditCenter) {
            this.manager = manager;
            this.creditCenter = creditCenter;
        }

        @Override
        public void onClick(View v) {
            // The logger is built before branching and logged once at the end, so each click
            // records exactly one destination: creditCenterPage, taskPage or loginPage.
            AccountLogger logger =
                    AccountLogger.newLog().event(67262581).param("name_s", "click_mark_get_score_point");
            if (EllalorAccountManager.isLogined(manager.context)) {
                if (this.creditCenter) {
                    JumpHelper.showCreditCenter(manager.context);
                    logger.param("to_destination_s", "creditCenterPage");
                } else {
                    JumpHelper.showCreditOperation(manager.context, 3);
                    logger.param("to_destination_s", "taskPage");
                }
            } else {
                logger.param("to_destination_s", "loginPage");
                BaseLoginActivity.start(manager.context);
            }

            logger.log();
        }
    }

    /**
     * context is the one passed in and is used only to read strings. The dialog itself is built on
     * the manager's application context.
     */
    static final class CloseClickListener implements View.OnClickListener {
        final CoinTipManager manager;
        final String className;
        final Context context;

        CloseClickListener(CoinTipManager manager, String className, Context context) {
            this.manager = manager;
            this.className = className;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The tip is force-removed through the singleton first. Any dialog already open is
            // then dismissed before it is built or shown again.
            CoinTipManager.getInstance(manager.context).removeTipView(true, this.className);
            DialogUtil.dismiss(manager.tipDialog);
            // Built only once and reused on later close clicks, with the manager's dialogListener
            // handling both answers.
            if (manager.tipDialog == null) {
                manager.tipDialog = new TipDialog(manager.context.getApplicationContext());
                manager.tipDialog.listener = manager.dialogListener;
                manager.tipDialog.setNegativeText(context.getString(R.string.string_never));
                manager.tipDialog.setPositiveText(context.getString(com.ellalor.credit.R.string.common_yes));
                String message =
                        String.format(Locale.US, context.getString(R.string.string_show_coin_tips_next_time));
                manager.tipDialog.setMessage((CharSequence) message);
            }

            Dialog dialog;
            if ((dialog = manager.tipDialog) != null) {
                try {
                    // Repeated clicks do not show it twice. An overlay window type is set because
                    // an application-context dialog has no activity token. Any failure to show is
                    // swallowed, and no dialog appears.
                    if (!dialog.isShowing()) {
                        dialog.getWindow().setType(WindowTypeUtils.getWindowType(true));
                        dialog.show();
                    }
                } catch (Throwable ignored) {

                }
            }

        }
    }
}
