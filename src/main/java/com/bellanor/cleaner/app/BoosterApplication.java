/*
 * Sets up process-wide state when Android creates the application, in two stages:
 * attachBaseContext registers a name-to-binder lookup and early library hooks, then onCreate fills
 * shared static contexts, installs crash handling and initializes SDKs before branching on the
 * current process name. The ".monitor" process also configures the Guru library, battery locker,
 * app lock, notify box, scene reporting and splash service, while the process named exactly as the
 * package registers the Guru dispatcher and the account daemon. Both paths then fill the
 * NotificationScheduler singleton with flags and stat callbacks, and those flags gate the
 * app-exit, call-show and screen-receiver setup. onTerminate unregisters receivers and clears the
 * scheduler statics.
 */
package com.bellanor.cleaner.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bolts.Task;

import com.lanvavik.base.async.ThreadPools;
import com.lanvavik.launcher.info.InfoReceive;
import com.lanvavik.launcher.stat.Statistics;
import com.lanvavik.libzurich.AdIdConnection;
import com.lanvavik.libzurich.ZurichManager;
import com.lanvavik.tools.booster.call.monitor.CallStateMonitor;
import com.lanvavik.tools.booster.guru.BoosterDeclareBc;
import com.lanvavik.tools.booster.guru.BoosterGuruLibOperator;
import com.lanvavik.tools.booster.guru.BoosterProfilerBc;
import com.lanvavik.tools.booster.guru.GuruConfigBuilder;
import com.taldario.fw.base.FwContext;
import com.sellelia.aar.applock.AppLockBinder;
import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.AppLockMonitor;
import com.sellelia.aar.applock.AppLockRegistry;
import com.sellelia.aar.applock.IAppLockService;
import com.sellelia.aar.applock.config.AppLockConfig;
import com.eaionapps.easybundle.EasyBundle;
import com.facebook.FacebookSdk;
import com.libscene.userscene.UserSceneManager;
import com.libscene.userscene.services.SceneService;
import com.plugin.host.HummingBird;
import com.rommel.rx.Rx;
import com.stark.ads.provider.AdProvider;
import com.titan.binder.mgr.BinderManager;
import com.tools.g3.ContextHolder;
import com.truboc.cleaner.crashcollector.CrashHandler;
import com.turbo.global.utils.PackageStateUtils;
import com.turbo.global.utils.SharedPrefUtils;
import com.bellanor.cleaner.R;
import com.renrenor.tools.booster.service.CoreService;
import com.bellanor.cleaner.taskmanager.CloudConfigBinder;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.ultron.rv3.api.Rv3Manager;

import org.welberia.appexit.core.AppExit;
import org.welberia.appexit.core.AppExitStatCallback;
import org.welberia.callshow.CallShow;
import org.welberia.callshow.callback.CallShowStatCallback;
import org.welberia.splash.sdk.SplashCallbacks;
import org.galvalor.splash.sdk.stark.SplashService;
import org.guru.GuruManager;
import org.guru.core.GuruLibOperator;
import org.obvabex.common.utils.IdentityUtils;
import org.obvabex.common.utils.PackageUtils;
import org.obvabex.common.utils.ProcessUtils;
import org.lormetor.notify.NotifyController;
import org.welmero.bodensee.BodenseeClient;
import org.galvalor.notification.box.callback.NotifyBoxStatCallback;
import org.galvalor.notification.box.data.NotifyBoxData;
import org.galvalor.notification.box.settings.NotifyBoxSettings;
import org.galvalor.notification.box.util.NotifyBoxUtils;
import org.galvalor.sdk.batterylocker.config.BatteryCondUtils;
import org.galvalor.sdk.batterylocker.config.LockerConfig;
import org.galvalor.sdk.batterylocker.presenter.LockerPresenter;
import org.galvalor.sdk.callback.SettingsCallback;
import org.galvalor.sdk.core.SaturnSdk;
import org.galvalor.sdk.notification.NotificationHelper;
import org.galvalor.sdk.stat.StatCallback;
import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.galvalor.stark.fbhelper.StarkFbHelper;
import org.galvalor.stark.nativeads.NativeAd;
import org.tethys.ExternalApp;

/**
 * Anonymous callbacks created in onCreate reach back into this instance and into appContext, so
 * they depend on onCreate having run in the same process.
 */
public class BoosterApplication extends Application {

    /**
     * Read once in onCreate. It is compared with the package name and with the package name plus
     * ".monitor" to pick which setup runs, and it is copied into NotificationScheduler.
     */
    private String processName;
    /**
     * Null until onCreate assigns it. The stat callbacks below read this static when they fire,
     * not when they are built.
     */
    public static Context appContext;

    static {
        // Runs once when the class is loaded, which happens before attachBaseContext or onCreate
        // can be called on an instance.
        com.preload.Preloader.init();
    }

    /**
     * The platform calls this before onCreate, so the binder provider and library hooks registered
     * here are in place before any of the onCreate setup runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Must run first, because the provider's lookups and the calls below need the base context
        // to be attached.
        super.attachBaseContext(base);

        // 按名称提供各模块的 Binder
        BinderManager.setBinderProvider(new BinderManager.BinderProvider() {
            @Override
            public IBinder getBinder(String s) {
                // Maps a module name to its binder. For example, "cloud_config" yields
                // CloudConfigBinder's binder and an unknown name yields null, so callers of
                // BinderManager.getBinder must handle null. getApplicationContext is resolved on
                // each lookup, not at registration.
                return "rt".equals(s) ? Rv3Manager.getBinder(getApplicationContext()) : "cpu_temp".equals(s) ? com.cputemp.service.CpuTempBinder.getBinder(getApplicationContext()) : "cloud_config".equals(s) ? CloudConfigBinder.getBinder(getApplicationContext()) : "cloud_property".equals(s) ? com.cloudproperty.service.CloudPropertyBinder.getBinder(getApplicationContext()) : "key_applock".equals(s) ? AppLockBinder.getBinder(getApplicationContext()) : null;
            }
        });

        Rv3Manager.setDelegate(new com.apus.rv3.delegate.Rv3Delegate());
        // Installed here with the base context and again in onCreate with the application context.
        Rx.install(base);
        com.selritec.engine.api.RubbishEngine.setSupport(new com.selritec.cache.support.CacheSupport(base));
        EasyBundle.onApplicationAttachBaseContext(this);
        HummingBird.get().attachBaseContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so every later step and every callback that reads
        // appContext sees the application context.
        appContext = getApplicationContext();
        // Only filled when still null, so a context that other code stored earlier is kept.
        if (ContextHolder.appContext == null) {
            ContextHolder.appContext = appContext != null ? appContext.getApplicationContext() : null;
        }

        FwContext.init(appContext);
        InfoReceive.context = appContext;
        StarkFbHelper.getInstance(appContext).init();
        // The SDK is initialized before its executor is replaced on the next line, so its later
        // background work runs on ThreadPools.sdkExecutor.
        FacebookSdk.sdkInitialize(appContext);
        FacebookSdk.setExecutor(ThreadPools.sdkExecutor);
        // The connection object carries its own context and is passed to bindService as the
        // ServiceConnection that receives the bound service.
        AdIdConnection googlePlayAdId = ZurichManager.getInstance(appContext).adIdConnection;
        // Binding is attempted only when the Play Store package is installed; otherwise the
        // connection is left unbound.
        if (PackageUtils.isInstalled(googlePlayAdId.context, "com.android.vending")) {
            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                // BIND_AUTO_CREATE creates the service if it is not already running. Any exception
                // from the bind is dropped so onCreate carries on.
                googlePlayAdId.context.getApplicationContext().bindService(intent, googlePlayAdId, Context.BIND_AUTO_CREATE);
            } catch (Exception ignore) {}
        }

        processName = ProcessUtils.getProcessName();
        // In the process whose name equals this literal, only the shared setup above runs; crash
        // handling and everything after it are skipped.
        if (!TextUtils.equals("com.apus.crashreport", processName)) {
            // 奔溃收集
            CrashHandler crashHandler = CrashHandler.getInstance(this);
            // The current default handler is read before the replacement on the next line;
            // reversing the two lines would store the crash handler as its own default.
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            if (appContext != null) {
                try {
                    Rx.install(appContext);
                    // Builds "version.build" from two string resources, e.g. "3.1" and "207" give
                    // "3.1.207". If the lookup throws, VersionInfo.versionName keeps its earlier
                    // value, which is later copied into EasyBundle.BuildInfo.fullVersion.
                    VersionInfo.versionName = appContext.getString(R.string.app_version) + "." + appContext.getString(R.string.app_build);
                } catch (Throwable ignore) {}
            }

            try {
                // Loads AsyncTask and runs its static initializer on the thread running onCreate;
                // a failure is ignored.
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {}

            AppInitializer.init(this);

            // Registers the monitor's listener with the telephony service so it receives
            // call-state changes in this process.
            CallStateMonitor netFlowMgr = CallStateMonitor.getInstance(this);
            TelephonyManager tele = (TelephonyManager) netFlowMgr.context.getSystemService(Context.TELEPHONY_SERVICE);
            tele.listen(netFlowMgr.listener, PhoneStateListener.LISTEN_CALL_STATE);
            // 这里是针对独立的进程遨游Guru
            if (processName != null && (getPackageName() + ".monitor").equals(processName)) {
                // 初始化初始化Guru自管理库
                final Context ctx = this;
                // Becomes true only when a stored client id is cleared below; it decides whether
                // the Guru operator is told of the reset after it starts.
                boolean resetFlag = false;
                // 旧的 client id 只在第一次切换到新 client id 时清除
                String oldClientId = IdentityUtils.getClientId(ctx, "");
                // The flag makes the clearing happen once. Stored id "abc" with flag 0: the id is
                // set to "", the flag becomes 1 and resetFlag is true. With flag 1 nothing
                // changes.
                if (!TextUtils.isEmpty(oldClientId)) {
                    int newClientIdFlag = SharedPrefUtils.getInt(ctx, "sp_key_use_new_client_id", 0);
                    if (newClientIdFlag == 0) {
                        resetFlag = true;
                        IdentityUtils.setClientId(ctx, "");
                        SharedPrefUtils.putInt(ctx, "sp_key_use_new_client_id", 1);
                    }
                } else {
                    // With no stored id, the flag is still set to 1, so an id stored later is
                    // never cleared by this block.
                    int newClientIdFlag = SharedPrefUtils.getInt(ctx, "sp_key_use_new_client_id", 0);
                    if (newClientIdFlag == 0) {
                        SharedPrefUtils.putInt(ctx, "sp_key_use_new_client_id", 1);
                    }
                }
                // The config is set before the operator is built and started.
                GuruManager.setConfig(new GuruConfigBuilder(ctx).build());

                BoosterProfilerBc profilerBc = new BoosterProfilerBc(ctx);
                BoosterDeclareBc declareBc = new BoosterDeclareBc(ctx);
                GuruLibOperator operator = new BoosterGuruLibOperator(ctx, profilerBc, declareBc);
                GuruManager guruManager = GuruManager.getInstance();
                // An operator already installed on the manager is kept. The new operator is still
                // started on the next lines, and onClientIdReset goes to whichever operator the
                // manager holds.
                if (guruManager.operator == null) {
                    guruManager.operator = operator;
                }
                operator.start();
                if (resetFlag) {
                    GuruManager.getInstance().operator.onClientIdReset();
                }
            }
            // Runs in each process that reaches this point, not only the monitor process.
            PackageStateUtils.init(appContext, appContext.getPackageName());
            // Second block for the monitor process only; empty or null names skip it.
            if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName() + ".monitor")) {
                final SaturnSdk e = SaturnSdk.getInstance(getApplicationContext());
                LockerConfig.Builder lockerBuilder = new LockerConfig.Builder();
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // because there is no calling activity task.
                lockerBuilder.settingsCallback = new SettingsCallback() {
                    @Override
                    public void onOpenSettings() {
                        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                };
                lockerBuilder.iconRes = R.drawable.ic_launcher;
                lockerBuilder.statCallback = new StatCallback() {
                    @Override
                    public void onStat(Context context, int value) {
                        Statistics.logEvent(context, value);
                    }
                };
                StarkFbHelper.getInstance(e.context).init();
                Context notifyContext = e.context;
                // The helper instance is recreated and marked not started, then StartTask is
                // posted on the Bolts background executor, so the start finishes asynchronously
                // after onCreate goes on.
                NotificationHelper.instance = NotificationHelper.create(notifyContext.getApplicationContext());
                NotificationHelper.started = false;
                Task.call(new NotificationHelper.StartTask(notifyContext), Task.BACKGROUND_EXECUTOR);
                // The builder's callbacks and icon are assigned above, before the config is
                // constructed from it.
                LockerConfig.instance = new LockerConfig(lockerBuilder, (byte) 0);
                BatteryCondUtils.init(e.context);
                FwContext.init(e.context);

                // The config object is built from this builder before the core builder is attached
                // to it and before the monitor is set.
                AppLockConfig.Builder builder = AppLockConfig.Builder.newBuilder();
                getApplicationContext();
                builder.adClass = AdProvider.class;
                Context lockContext = getApplicationContext();
                AppLockConfig.instance = new AppLockConfig(lockContext, builder, (byte) 0);
                builder.coreBuilder = AppLockCore.Builder.newBuilder();
                // A lock policy or store set on the config builder is copied to the core builder.
                // When none is set, the checks further down create the default ones using the
                // application context.
                if (builder.lockPolicy != null) {
                    builder.coreBuilder.lockPolicy = builder.lockPolicy;
                }
                if (builder.lockStore != null) {
                    builder.coreBuilder.lockStore = builder.lockStore;
                }
                AppLockCore.Builder coreBuilder = builder.coreBuilder;
                Context coreContext = lockContext.getApplicationContext();
                // The core instance is constructed here, and the default store and policy are put
                // on its builder afterwards.
                AppLockCore.instance = new AppLockCore(coreContext, (byte) 0);
                if (coreBuilder.lockStore == null) {
                    coreBuilder.lockStore = new AppLockCore.DefaultLockStore(coreContext);
                }
                if (coreBuilder.lockPolicy == null) {
                    coreBuilder.lockPolicy = new AppLockCore.DefaultLockPolicy(coreContext);
                }
                builder.monitor = new AppLockMonitor(lockContext.getApplicationContext());
                // The monitor is created with the application context and registered so the app
                // lock can use it.
                AppLockRegistry.register(builder.monitor);
                // Fetches the binder through the provider set in attachBaseContext, where
                // "key_applock" maps to AppLockBinder.getBinder. asInterface returns null for a
                // null binder, the local object for an in-process binder, and a proxy otherwise.
                AppLockBinder.setService(IAppLockService.Stub.asInterface(BinderManager.getBinder(this, "key_applock")));

                if (NotifyBoxUtils.isSupported()) {
                    Context ctx = getApplicationContext();
                    // Caches the enabled state in the static field before it is checked.
                    NotifyBoxUtils.enabled = NotifyBoxUtils.isEnabled(ctx.getApplicationContext());
                    // Data is loaded and old entries are pruned on a new thread only when either
                    // the utility or the stored settings report the box as enabled. The stat
                    // callback is set whenever the box is supported.
                    if ((NotifyBoxUtils.isSupported() && NotifyBoxUtils.isEnabled(ctx))
                            || NotifyBoxSettings.getInstance(ctx).isEnabled()) {
                        NotifyBoxData.init(ctx);
                        new Thread(new NotifyBoxUtils.PruneOldEntriesTask(ctx)).start();
                    }
                    NotifyBoxUtils.statCallback = new NotifyBoxStatCallback() {
                        @Override
                        public void onStat(int value) {
                            Statistics.logEvent(BoosterApplication.appContext, value);
                        }
                    };
                }
                try {
                    // startService can throw, for example when the platform refuses a service
                    // start while the app is in the background. The exception is dropped so the
                    // remaining setup still runs.
                    startService(new Intent(this, SceneService.class));
                } catch (Exception e1){}
                try {
                    BodenseeClient.getInstance(this).start(2);
                } catch (Exception e1){}
                UserSceneManager sceneManager = UserSceneManager.getInstance();
                // Scenes reported by the manager are forwarded to BodenseeClient; a logging
                // failure is dropped so the manager's callback does not throw.
                UserSceneManager.Callback sceneCallback = new UserSceneManager.Callback() {
                    @Override
                    public void onScene(String name, Bundle extraData) {
                        try {
                            BodenseeClient.getInstance(BoosterApplication.this).logScene(name, extraData, 0, false);
                        } catch (Exception e1) {

                        }
                    }

                    @Override
                    public void onRefresh() {
                        BodenseeClient.refresh(BoosterApplication.this);
                    }
                };
                sceneManager.context = getApplicationContext();
                sceneManager.callback = sceneCallback;
                // When the splash finishes, the main activity is started in a new task through
                // this class's startActivity override.
                SplashCallbacks.callback = new SplashCallbacks.Callback() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent(BoosterApplication.this.getApplicationContext(), BoostMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                };
                Context ctx = getApplicationContext();
                try {
                    ctx.startService(new Intent(ctx, SplashService.class));
                } catch (Exception e1) {
                }

            }

            // Runs only in the process named exactly as the package. The cache scanner executor is
            // set only if the dispatcher registration before it did not throw; a failure logs
            // event 806 and prints the stack trace.
            if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
                try {
                    org.guru.dispatch.GuruDispatcher.register("a", appContext);
                    com.selritec.cache.core.CacheScanner.setExecutor(ThreadPools.cacheExecutor);
                } catch (Exception ignored) {
                    Statistics.logEvent(appContext, 806);
                    ignored.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(processName) && getPackageName().equals(processName)) {
                Context ctx = appContext;
                // Started only in the package-named process, with CoreService's class name as the
                // service argument.
                com.daemon.accounts.AccountDaemon.start(ctx, CoreService.class.getName());
            }

            // An empty or null process name makes both flags false.
            boolean mainProcess = !TextUtils.isEmpty(processName) && processName.equals(getPackageName());
            boolean remoteProcess = !TextUtils.isEmpty(processName) && processName.equals(getPackageName() + ".monitor");

            // Singleton that holds the per-process flags. enabled is set to true just below, so
            // each of the ExternalApp setters guarded by it runs.
            NotificationScheduler appSaturn = NotificationScheduler.getInstance(this);
            appSaturn.processName = processName;
            appSaturn.mainProcess = mainProcess;
            appSaturn.monitorProcess = remoteProcess;
            appSaturn.enabled = true;
            if (appSaturn.enabled) {
                ExternalApp.setChannelId(IdentityUtils.getChannelId(this));
            }
            if (appSaturn.enabled) {
                ExternalApp.setKeepAlive(true);
            }
            if (appSaturn.enabled) {
                ExternalApp.setLogger(null);
            }
            appSaturn.notifyEnabled = true;
            // Each notification event is logged under its own event id through the static
            // appContext.
            ModuleHub.getInstance().notifyCallback = new NotifyController.Callback() {
                @Override
                public void onShow() {
                    Statistics.logEvent(BoosterApplication.appContext, 10147);
                }

                @Override
                public void onClick() {
                    Statistics.logEvent(BoosterApplication.appContext, 10148);
                }

                @Override
                public void onClose() {
                    Statistics.logEvent(BoosterApplication.appContext, 10149);
                }

                @Override
                public void onAdClick() {
                    Statistics.logEvent(BoosterApplication.appContext, 10152);
                }

                @Override
                public void onAdLoaded(NativeAd ad) {
                    Statistics.logEvent(BoosterApplication.appContext, 10151);
                    // A loaded ad logs the general event first, then a second event for its custom
                    // event type. A null ad, or a type not listed, logs only the general event.
                    if (ad != null) {
                        switch (ad.getCustomEventType()) {
                            case FACEBOOK_NATIVE:
                                Statistics.logEvent(BoosterApplication.appContext, 10189);
                                break;
                            case ADMOB_NATIVE:
                                Statistics.logEvent(BoosterApplication.appContext, 10190);
                                break;
                            case APP_LOVIN_NATIVE:
                                Statistics.logEvent(BoosterApplication.appContext, 10191);
                                break;
                            case MY_TARGET_NATIVE:
                                Statistics.logEvent(BoosterApplication.appContext, 10192);
                                break;
                            case UNION_RECOMMEND_NATIVE:
                                Statistics.logEvent(BoosterApplication.appContext, 10203);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onAdFailed() {
                    Statistics.logEvent(BoosterApplication.appContext, 10150);
                }
            };
            appSaturn.appExitEnabled = true;
            // App-exit and call-show stats go through Statistics.recordEvent, while the notify and
            // locker callbacks use logEvent.
            ModuleHub.getInstance().appExitCallback = new AppExitStatCallback() {
                @Override
                public void onStat(Context context, int value) {
                    Statistics.recordEvent(context, value);
                }
            };
            // Both strings are read from resources in the application context and handed to
            // AppExit for its notification.
            String notificationTitle = appContext.getResources().getString(R.string.usage_access_notify_title);
            String notificationSummary = appContext.getResources().getString(R.string.usage_access_notify_summary);
            AppExit.setNotificationText(notificationTitle, notificationSummary);
            if (appSaturn.enabled) {
                ExternalApp.setClientId(IdentityUtils.getClientId(appContext, ""));
            }
            appSaturn.callShowEnabled = true;
            ModuleHub.getInstance().callShowCallback = new CallShowStatCallback() {
                @Override
                public void onStat(Context context, int value) {
                    Statistics.recordEvent(context, value);
                }
            };
            // The app-exit, inject, screen-receiver and call-show setup runs only when NotificationScheduler
            // reports ready. Each part is wrapped so that one failure does not skip the others.
            if (NotificationScheduler.isReady()) {
                Context appCtx = NotificationScheduler.getContext();
                try {
                    if (appSaturn.appExitEnabled) {
                        AppExit.init(appCtx);
                        AppExit.setStatCallback(ModuleHub.getInstance().appExitCallback);
                    }
                } catch (Exception ignore) {}

                // Injection and keep-alive run only in processes whose name contains this literal.
                if (appSaturn.processName.contains("ctar")) {
                    try {
                        ExternalApp.inject(appCtx, appSaturn.enabled);
                        ExternalApp.setKeepAlive(appSaturn.enabled);
                    } catch (Exception ignore) {}
                }

                // The screen on and off receiver is registered only in the monitor process.
                // notifyEnabled is set to true above, so the inner condition holds there.
                if (appSaturn.monitorProcess) {
                    try {
                        if (appSaturn.notifyEnabled || appSaturn.screenEventsEnabled) {
                            IntentFilter screenOnFilter = new IntentFilter();
                            screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
                            screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
                            appCtx.registerReceiver(appSaturn.screenReceiver, screenOnFilter);
                        }
                    } catch (Exception ignore) {}
                }

                try {
                    if (appSaturn.callShowEnabled) {
                        CallShow.init(appCtx);
                        CallShow.statCallback = ModuleHub.getInstance().callShowCallback;
                    }
                } catch (Exception ignore) {}
            }

            try {
                // BuildInfo is filled before EasyBundle.onApplicationCreate below, which is the
                // last step of onCreate. A missing resource leaves the remaining fields unset, and
                // they are not retried.
                EasyBundle.BuildInfo.appName = getString(R.string.app_name);
                EasyBundle.BuildInfo.appVersion = getString(R.string.app_version);
                EasyBundle.BuildInfo.appBuild = getString(R.string.app_build);
                // Reuses the value built earlier from the version and build resources.
                EasyBundle.BuildInfo.fullVersion = VersionInfo.versionName;
            } catch (Exception e) {}

            EasyBundle.onApplicationCreate(this);
        }
    }

    /**
     * Passes straight to the platform. The splash callback's unqualified startActivity call
     * resolves to this override.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    /**
     * The platform calls onTerminate only in emulated process environments, so this cleanup does
     * not run on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        SaturnSdk e = SaturnSdk.getInstance(appContext);
        LockerPresenter mLockerPresenter = LockerPresenter.getInstance(e.context);
        // The receiver is unregistered only when the presenter holds a context. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, and that
        // exception is dropped here.
        if (mLockerPresenter.context != null) {
            try {
                mLockerPresenter.context.unregisterReceiver(mLockerPresenter.receiver);
            } catch (Exception ignore) {}
        }
        try {
            NotificationScheduler appSaturn = NotificationScheduler.getInstance(BoosterApplication.this);
            Context appCtx = NotificationScheduler.getContext();
            // Unregisters the screen receiver registered in onCreate. The exception raised when it
            // was never registered, such as outside the monitor process, is dropped.
            if (appCtx != null) {
                try {
                    appCtx.unregisterReceiver(appSaturn.screenReceiver);
                } catch (Exception ignored) {}
            }
            // Clearing both statics makes the next getInstance build a fresh NotificationScheduler.
            NotificationScheduler.context = null;
            NotificationScheduler.instance = null;
        } catch (Exception ignore) {}
    }

}
