/*
 * Supplies the plugin host with its settings: an error reporter that starts the locker in the
 * monitor process, the name of the persistent process, an event logger and the launcher activity
 * class name.
 */
package com.dorralor.stats;

import android.app.Application;
import android.os.Bundle;

import com.plugin.host.HostConfig;
import com.hb.proxy.ErrorReporter;
import com.hb.proxy.IStatisticsLogger;

/**
 * HummingBird 宿主配置
 */

public final class HummingBirdConfig extends HostConfig {

    public HummingBirdConfig(Application application) {
        super(application);
    }

    /**
     * 在Monitor进程中初始化模块的类
     *
     * @return Monitor进程初始化类
     */
    @Override
    public final ErrorReporter getReporter() {
        // Returns a new MonitorProcessInit on each call.
        return new MonitorProcessInit();
    }


    /**
     * 获取所有普通组件的持久化进程
     *
     * @return process
     */
    @Override
    public final String getPersistProcess() {
        // Returns a fixed string, whereas MonitorProcessInit builds its process name from the
        // package name plus ".monitor". The two agree only when the package name equals the prefix
        // used here.
        return "com.bellanor.cleaner.monitor";
    }


    /**
     * 日志记录具体平台接口实现类
     *
     * @return 日志接口
     * @see IStatisticsLogger
     */
    @Override
    public final IStatisticsLogger getLogger() {

        // Forwards every event to AnalyticsLogger's shared tracker.
        return new IStatisticsLogger() {

            @Override
            public final void logEvent(int eventId, Bundle bundle) {
                AnalyticsLogger.logEvent(eventId, bundle);
            }
        };
    }

    @Override
    public final String getLauncherActivityName() {
        return "com.renrenor.tools.booster.ui.HomeActivity";
    }

}
