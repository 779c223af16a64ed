/*
 * A process-wide singleton that holds UI customisations and logging hooks, which the host app sets
 * through chained setters. Integer settings live in one SparseIntArray keyed by type number and
 * are shared by colour resources and on/off flags. The statistics watcher, the Alex logger and
 * per-class lifecycle listeners are kept in fields. The getters fall back to defaults when nothing
 * was set, so callers may query before configuring.
 */
package org.ellalor.credit.model;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.ellalor.credit.R;

import java.util.HashMap;

import org.ellalor.account.core.contract.IAlexLogger;
import org.ellalor.account.core.contract.IStatisticsLogWatcher;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.LogProviderHelper;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.utils.StatisticsLogWatcher;
import org.ellalor.credit.Credit;

public class UIController {

    /**
     * The holder creates the instance when getInstance first touches it, relying on JVM class
     * initialisation to create it only once.
     */
    static class InstanceHolder {
        public static UIController instance = new UIController();
    }

    @NotProguard
    public static UIController getInstance() {
        return InstanceHolder.instance;
    }

    private SparseIntArray customAttrs;

    private StatisticsLogWatcher statisticsLogWatcher;

    private IAlexLogger alexLogger;

    private UIController() {
        customAttrs = new SparseIntArray();
    }

    /**
     * 自定义UI属性
     */
    @NotProguard
    public UIController customUIAttr(int type, @ColorRes int defaultColor) {
        customAttrs.put(type, defaultColor);
        return this;
    }

    @NotProguard
    public int findAttr(int type) {
        // -1 marks an unset type. For types 16 and 9, a missing or non-positive value becomes the
        // default primary colour resource; any other type returns its stored value or -1.
        int attr = customAttrs.get(type, -1);
        if ((attr <= 0) && (type == 16 || type == 9)) {
            // 未设置时使用默认主色
            attr = R.color.cd_primary_color;
        }
        return attr;
    }

    /**
     * 激励弹窗
     */
    @NotProguard
    public UIController enableScoreDialog(boolean enable) {
        // Flags share the attribute map with colours. Enabled stores -1, the same value findAttr
        // returns for a type never set, so enabled and unconfigured read back alike; disabled
        // stores 0.
        customAttrs.put(19, enable ? -1 : 0);
        return this;
    }

    /**
     * 激励Toast
     */
    @NotProguard
    public UIController enableScoreToast(boolean enable) {
        customAttrs.put(22, enable ? -1 : 0);
        return this;
    }

    /**
     * 激励余额不足时Dialog
     */
    @NotProguard
    public UIController enableNotEnoughDialog(boolean enable) {
        customAttrs.put(21, enable ? -1 : 0);
        return this;
    }

    /**
     * 设置统计日志回调
     */
    @NotProguard
    public UIController putStatisticsLogWatcher(int customStatisticsType, IStatisticsLogWatcher logWatcher) {
        // The type is also saved under key c_b_c, so getLogWatcher can still read it when no
        // watcher is held in this field.
        ShareDataHelper.set(Credit.context, "c_b_c", customStatisticsType);
        this.statisticsLogWatcher = new StatisticsLogWatcher(customStatisticsType, logWatcher);
        return this;
    }

    @NotProguard
    public UIController putAlexLogWatcher(IAlexLogger logger) {
        this.alexLogger = logger;
        return this;
    }

    @NotProguard
    public IStatisticsLogWatcher getLogWatcher() {
        // With no watcher stored, the result depends on the Alex logger. Without one, it is a
        // LogProviderHelper for the credit log type; with one, it is a StatisticsLogWatcher with a
        // null callback. Neither is kept, so each call builds a new object.
        if (statisticsLogWatcher == null) {
            int customStatisticsType = ShareDataHelper.getInt(Credit.context, "c_b_c", 0);
            if (alexLogger == null) {
                return new LogProviderHelper(Credit.context, LogProviderHelper.TYPE_CREDIT, customStatisticsType);
            }
            return new StatisticsLogWatcher(customStatisticsType, null);
        }
        return statisticsLogWatcher;
    }

    @NotProguard
    public IAlexLogger getAlexLogWatcher() {
        return alexLogger;
    }


    /**
     * Created on the first customLifecycle call and keyed by class name, so registering the same
     * name again replaces the earlier listener.
     */
    private HashMap<String, LifecycleListener> lifecycleListeners;

    @NotProguard
    public interface LifecycleListener {
        void onPause(Context context, Bundle savedInstanceState);

        void onResume(Context context, Bundle savedInstanceState);

        void onDestroy(Context context, Bundle savedInstanceState);

        void onRestart(Context context, Bundle savedInstanceState);

        void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    @NotProguard
    public UIController customLifecycle(String className, LifecycleListener lifecycle) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new HashMap<>();
        }
        lifecycleListeners.put(className, lifecycle);
        return this;
    }

    @NotProguard
    public LifecycleListener getLifecycle(String className) {
        // Null when nothing has been registered or the class name is unknown.
        return lifecycleListeners == null ? null : lifecycleListeners.get(className);
    }


}
