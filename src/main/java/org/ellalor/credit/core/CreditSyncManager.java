/*
 * Coordinates a background refresh of credit data. syncWithTrigger records the trigger, then runs
 * syncAll on a Bolts background thread either at once or, when no client id is known, after a
 * cancellable 5 s delay. syncAll calls the loaders one after another. Each loader returns if its
 * running flag is up, and otherwise compares the clock with the last successful time stored
 * through CreditScoreFactory before sending a CreditController request. The callbacks raise and
 * lower the flags, store new times on success and, for some kinds, call onSyncTaskDone, which ends
 * a forced sync.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.CreditSdkProp;

public class CreditSyncManager {
    /**
     * Each flag is raised in its callback's onStart and lowered in onFinish; the matching sync
     * method returns without sending anything while its flag is up.
     */
    static AtomicBoolean autoPushRunning = new AtomicBoolean(false);
    static AtomicBoolean taskListRunning = new AtomicBoolean(false);
    static AtomicBoolean goodsRunning = new AtomicBoolean(false);
    static AtomicBoolean validOrdersRunning = new AtomicBoolean(false);
    static AtomicBoolean vipRunning = new AtomicBoolean(false);
    static AtomicBoolean creditCenterRunning = new AtomicBoolean(false);
    static AtomicBoolean achieveRunning = new AtomicBoolean(false);
    /**
     * When set, the task list, goods, auto push and achieve push loads ignore their stored times,
     * and syncAll also reloads the credit center.
     */
    protected static AtomicBoolean forceSync = new AtomicBoolean(false);

    /**
     * Number of onSyncTaskDone calls since the last reset; reaching 5 clears forceSync.
     */
    protected static AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * The last trigger given to syncWithTrigger; callbacks copy it into their log entries and
     * loadTaskList passes it to the request.
     */
    protected static volatile AtomicInteger syncTrigger = new AtomicInteger(0);

    /**
     * Non-null while a delayed sync started by syncWithTrigger is waiting; syncAll cancels it and
     * sets it back to null.
     */
    private static volatile CancellationTokenSource pushTokenSource;
    /**
     * Together with taskScheduled, tracks a delayed task list load from syncTaskList until
     * DelayTaskContinuation clears both or syncTaskList cancels it.
     */
    static CancellationTokenSource scheduledTokenSource;

    static boolean taskScheduled = false;

    /**
     * Lets DelayTaskContinuation reach the private loadTaskList.
     */
    static void loadDelayedTaskList(Context context, long startTime) {
        loadTaskList(context, startTime);
    }

    static void sync(Context context) {
        syncWithTrigger(context, 0);
    }

    /**
     * There are three paths. With a client id from the account config, syncAll runs now. With no
     * such id, no stored id and no delay pending, syncAll waits 5 s and then runs only if an id
     * has appeared or the user is logged in. Otherwise, when a stored id exists or a delay is
     * already pending, syncAll runs now through SyncAllTask.
     */
    static void syncWithTrigger(Context context, int trigger) {
        syncTrigger.set(trigger);

        if (!TextUtils.isEmpty(getClientId())) {
            Task.callInBackground(new SyncAllBackgroundTask(context));
        } else if (pushTokenSource == null && TextUtils.isEmpty(getStoredClientId(context))) {
            pushTokenSource = new CancellationTokenSource();
            CancellationToken token = pushTokenSource.getToken();
            // Because the token is passed to continueWith, cancelling it before the 5 s are up
            // stops ConditionalSyncTask from running; syncAll does this when another path starts a
            // sync first.
            Task.delay(5 * 1000, token).continueWith(new ConditionalSyncTask(context), Task.BACKGROUND_EXECUTOR, token);
        } else {
            Task.callInBackground(new SyncAllTask(context));
        }

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(trigger));
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }

    /**
     * Cancels a pending delayed sync first, so it cannot start a second pass. After that, each
     * loader applies its own guard. An exception from any step is caught and skips the steps after
     * it.
     */
    static void syncAll(Context context) {
        try {
            if (pushTokenSource != null) {
                pushTokenSource.cancel();
                pushTokenSource = null;
            }

            if (forceSync.get()) {
                syncCreditCenter(context);
            }
            syncTaskList(context);
            syncGoodsList(context);
            syncVipInfo(context, false);
            syncValidOrders(context, false);
            pushAutoTasks(context);
            pushAchieveTasks(context);
        } catch (Exception e) {
        }
    }

    static synchronized void pushAutoTasks(Context context) {
        if (autoPushRunning.get()) { // Prevent queue up
            return;
        }

        long lastTime = CreditScoreFactory.getLong(context, "key_auto_push_task", 0);
        int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
        long now = System.currentTimeMillis();
        // For example, with a 6 h interval the bound is 6 × 3,600,000 = 21,600,000 ms. The 60L
        // keeps the product in long arithmetic, since an int result would overflow beyond about
        // 596 hours. A missing time reads as 0, which is not today, so the push is sent.
        if (forceSync.get() || (now - lastTime > updateIntervalInHours * 60L * 60 * 1000) // Interval elapsed
                || now - lastTime < 0 // Clock moved back
                || !DateUtils.isToday(lastTime)) {
            CreditController controller = new CreditController(context);
            controller.taskPushAuto(new AutoTaskPushCallback(context, now));
        }
    }

    static synchronized void syncCreditCenter(Context context) {
        if (creditCenterRunning.get()) { // Prevent queue up
            return;
        }

        CreditController controller = new CreditController(context);
        controller.loadCreditCenter(new CreditCenterCallback());
    }

    /**
     * Called from the onFinish of the credit center, auto push and achieve push callbacks. Calls 1
     * to 4 leave forceSync as it is; call 5 clears it and starts the count again.
     */
    static void onSyncTaskDone() {
        if (pendingCount.addAndGet(1) >= 5) {
            forceSync.set(false);
            pendingCount.set(0);
        }
    }

    private static synchronized void syncTaskList(Context context) {
        if (taskListRunning.get()) { // Prevent queue up
            return;
        }

        int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
        long now = System.currentTimeMillis();
        long lastTime = CreditScoreFactory.getLong(context, "key_tasklist_update_time", 0);
        int todayLaunchTime = CreditSdkProp.getInstance(context).getServiceTaskStartHour();
        int randomDelayTime = CreditSdkProp.getInstance(context).getServiceTaskRandomInternal();
        int checkInterval = CreditSdkProp.getInstance(context).getServiceTaskInterval();
        if (forceSync.get() || (now - lastTime > updateIntervalInHours * 60L * 60 * 1000) // Interval elapsed
                || now - lastTime < 0 // Clock moved back
                || !DateUtils.isToday(lastTime)) {
            Calendar c = Calendar.getInstance();
            // Inside the configured start window, load the task list after a random delay
            if (c.get(Calendar.HOUR_OF_DAY) == todayLaunchTime && c.get(Calendar.MINUTE) <= checkInterval) {
                // For example, a random interval of 2 gives a factor of 7,200,000, so a
                // Math.random() of 0.25 waits 1,800,000 ms, which is 30 minutes.
                long delayTime = (long) (Math.random() * 60 * 60 * 1000 * randomDelayTime); // [0~randomDelayTime)h
                // Inside the window, only the first call schedules a load; later calls leave the
                // pending delay in place and load nothing.
                if (!taskScheduled) {
                    taskScheduled = true;
                    scheduledTokenSource = new CancellationTokenSource();
                    Task.delay(delayTime, scheduledTokenSource.getToken()).continueWith(new DelayTaskContinuation(context, now));
                }
            } else { // Cancel the task already scheduled if any
                if (taskScheduled && scheduledTokenSource != null) {
                    taskScheduled = false;
                    scheduledTokenSource.cancel();
                    scheduledTokenSource = null;
                }
                loadTaskList(context, now);
            }
        }
    }

    private static void loadTaskList(Context context, final long startTime) {
        CreditController controller = new CreditController(context);
        controller.loadTaskList(new TaskListCallback(context, startTime), syncTrigger.get());
    }

    private static synchronized void syncGoodsList(Context context) {
        if (goodsRunning.get()) { // Prevent queue up
            return;
        }

        int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
        long now = System.currentTimeMillis();
        long lastTime = CreditScoreFactory.getLong(context, "key_goods_update_time", 0);
        // Goods use ten intervals and skip the isToday test. With a 6 h interval the list reloads
        // after 216,000,000 ms (60 h), on a forced sync, or when the stored time is ahead of the
        // clock.
        if (forceSync.get() || now - lastTime > updateIntervalInHours * 60L * 60 * 1000 * 10 // Ten intervals elapsed
                || now - lastTime < 0) { // Clock moved back
            CreditController controller = new CreditController(context);
            controller.loadGoodsList(new GoodsListCallback(context, now));
        }
    }

    public synchronized static void syncValidOrders(Context context, boolean force) {
        if (validOrdersRunning.get()) { // Prevent queue up
            return;
        }
        long now = System.currentTimeMillis();
        // force skips only the time check: a logged-in account is still needed, and the request
        // reports to CreditValidCallback. forceSync is not read here.
        if (force) {
            if (EllalorAccountManager.isLogined(context)) {
                CreditController controller = new CreditController(context);
                controller.loadValidOrders(new CreditValidCallback(context, now));
            }
        } else {
            int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
            long lastTime = CreditScoreFactory.getLong(context, "key_credit.valid_update_time", 0);
            if ((now - lastTime > updateIntervalInHours * 60L * 60 * 1000) // Interval elapsed
                    || !DateUtils.isToday(lastTime) || now - lastTime < 0) { // Clock moved back
                if (EllalorAccountManager.isLogined(context)) {
                    CreditController controller = new CreditController(context);
                    controller.loadValidOrders(new ValidOrdersCallback(context, now));
                }
            }
        }
    }

    public synchronized static void syncVipInfo(Context context, boolean force) {
        if (vipRunning.get()) { // Prevent queue up
            return;
        }

        long now = System.currentTimeMillis();
        // As in syncValidOrders, force skips only the time check and uses GoodsVipCallback; both
        // callbacks write the same vip update time.
        if (force) {
            if (EllalorAccountManager.isLogined(context)) {
                CreditController controller = new CreditController(context);
                controller.loadVipInfo(new GoodsVipCallback(context, now));
            }
        } else {
            int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
            long lastTime = CreditScoreFactory.getLong(context, "key_credit.vip_update_time", 0);
            if ((now - lastTime > updateIntervalInHours * 60L * 60 * 1000) // Interval elapsed
                    || !DateUtils.isToday(lastTime) || now - lastTime < 0) { // Clock moved back
                if (EllalorAccountManager.isLogined(context)) {
                    CreditController controller = new CreditController(context);
                    controller.loadVipInfo(new VipInfoCallback(context, now));
                }
            }
        }
    }

    static synchronized void pushAchieveTasks(Context context) {
        if (achieveRunning.get()) { // Prevent queue up
            return;
        }

        long lastTime = CreditScoreFactory.getLong(context, "key_last_active_push_task", 0);
        int updateIntervalInHours = CreditSdkProp.getInstance(context).getCreditUpdateInterval();
        long now = System.currentTimeMillis();
        if (forceSync.get() || (now - lastTime > updateIntervalInHours * 60L * 60 * 1000) // Interval elapsed
                || now - lastTime < 0 // Clock moved back
                || !DateUtils.isToday(lastTime)) {
            CreditController controller = new CreditController(context);
            controller.taskPushAchieve(new AchieveTaskPushCallback(context, now));
        }
    }

    public static String getClientId() {
        return AccountSDK.getConfig().getNewClientId();
    }

    public static String getStoredClientId(Context context) {
        // Returns null when nothing is stored, and TextUtils.isEmpty treats null as empty.
        SharedPreferences sp = context.getSharedPreferences("obvabex", Context.MODE_MULTI_PROCESS);
        return sp.getString("r_cl_i", null);
    }
}
