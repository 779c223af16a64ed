/*
 * Runs an unbound background service that on creation registers a BrowserOperator for screen and
 * media broadcasts, starts MemCached setup on a thread-pool worker, and listens for locale and
 * screen-on broadcasts. The MemCached step is skipped while ApkRegisterUtils reports that
 * registration is still needed. Start commands carrying ACTION_RESTART_MAIN_ACTIVITY go to the
 * operator, which schedules an app restart. START_STICKY asks the system to recreate the service
 * after it is killed. onDestroy unregisters both the operator and the local receiver that onCreate
 * registered.
 */
package org.solrirel.litebrowser.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.solrirel.litebrowser.service.receiver.BrowserOperator;
import org.solrirel.litebrowser.service.support.MemCached;

public class CoreService extends Service {
    private Context appContext;
    private BrowserOperator browserOperator;

    /**
     * Notification id passed to startForeground, which rejects an id of 0.
     */
    public static final int NOTIFY_SERVICE_FORCEGROUND = 10811;


    public static final String ACTION_RESTART_MAIN_ACTIVITY = "com.superapps.browser.restart.main.activity";

    /**
     * Used together: onStartCommand calls doActivate only when the action is
     * ACTION_SCHEDULE_ACTIVATION and the int extra under EXTRA_OPERATION_INDEX equals
     * OP_TOOLS_ACTIVATE; a missing extra reads as -1 and never matches.
     */
    public static final String ACTION_SCHEDULE_ACTIVATION = "com.superapps.browser.schedule_activation";
    public static final String EXTRA_OPERATION_INDEX = "extra_tools_notify_operation";
    public static final int OP_TOOLS_ACTIVATE = 21;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // intents.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Only below API 18 does the service promote itself to foreground with a bare
        // Notification; on newer levels this block is skipped and it stays a plain started
        // service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // The priority field exists from API 16, so it is set only above
                // ICE_CREAM_SANDWICH_MR1 (API 15); the NewApi suppression covers this.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                // Any exception here is swallowed, leaving the service running without foreground
                // status.
                startForeground(NOTIFY_SERVICE_FORCEGROUND, notification);
            } catch (Exception e) {
                // do nothing;
            }
        }
        // Created before anything else uses it; onStartCommand and onDestroy still null-check it.
        browserOperator = new BrowserOperator(appContext);
        browserOperator.register();

        // MemCached setup runs off the main thread, after the registration check.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                // Only init when the app doesn't need to register
                if(ApkRegisterUtils.shouldRegister(appContext)){
                    return;
                }
                MemCached.init(getApplicationContext());
            }
        });

        IntentFilter localeInttent = new IntentFilter();
        localeInttent.addAction(Intent.ACTION_LOCALE_CHANGED);
        localeInttent.addAction(Intent.ACTION_SCREEN_ON);
        // Registered unconditionally here, and onDestroy unregisters it unconditionally, so the
        // two must stay paired.
        registerReceiver(localeReceiver, localeInttent);
    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(final Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Intent.ACTION_LOCALE_CHANGED.equals(action);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates a sticky service, and in that case
        // nothing is done.
        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if(CoreService.ACTION_RESTART_MAIN_ACTIVITY.equals(action)) {
                    if(null != browserOperator)
                        browserOperator.restartMainActivity();
                } else if (ACTION_SCHEDULE_ACTIVATION.equals(action) &&
                        intent.getIntExtra(EXTRA_OPERATION_INDEX, -1) == OP_TOOLS_ACTIVATE) {
                    doActivate(this);
                }
            }
        }
        // START_STICKY makes the system restart the service after it is killed, delivering a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != browserOperator){
            browserOperator.unRegister();
            browserOperator.onDestory();
        }
        unregisterReceiver(localeReceiver);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    public static void doActivate(Context context) {
    }
}
