package com.bellanor.cleaner.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorralor.BoosterAnalyticsConfig;
import com.dorralor.BoosterConfigListener;
import com.dorralor.remoteconfig.RemoteConfigProvider;
import com.dorralor.stats.HummingBirdConfig;
import com.lormetor.ad.callback.AdConfigChecker;
import com.lormetor.ad.callback.CleanDialogCallback;
import com.lormetor.ad.callback.NotifyCleanCallback;
import com.lormetor.ad.callback.UninstallCallback;
import com.lormetor.uninstall.UninstallCleaner;
import com.lormetor.uninstall.a.ListenerHolder;
import com.lanvavik.launcher.stat.Statistics;
import com.renrenor.account.CoinTipManager;
import com.renrenor.account.CreditTaskHelper;
import com.taldario.locker.LockerConfig;
import com.taldario.locker.LockerManager;
import com.renrenor.account.GameJsCallImp;
import com.plugin.host.HummingBird;

import org.bridevo.sharedpref.SharedPref;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.activity.EllalorWeb;
import org.brilaria.popupad.module.controller.PopupAdController;
import org.ellalor.credit.Credit;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.galvalor.config.ConfigOptions;
import org.galvalor.notifier.ModuleHub;
import org.galvalor.config.StarkConfigApi;
import org.galvalor.config.StarkRemoteConfig;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.sub.StrategySourceAdapter;
import org.galvalor.v5helper.lib.StarkV5Helper;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.IdentityUtils;
import org.obvabex.common.utils.ProcessUtils;
import org.solrirel.init.SafeBrowserInitConfig;
import org.uma.GlobalContext;
import org.solrirel.litebrowser.xal.ISearchLogger;
import org.pelrivel.PelriVel;
import org.welmero.NeptuneConfig;
import org.welmero.bean.NeptuneBean;
import org.welmero.bodensee.BodenseeClient;
import org.welmero.extention.PlanetNeptune;
import org.welmero.listener.NeptuneListeners;

import sdk.service.AnalyticsService;

/**
 * The start-up of the app's modules, which BoosterApplication runs in every process but the crash
 * report one, before its own per-process setup. Each part is started on its own, so that one
 * failing part leaves the others running.
 */
final class AppInitializer {
    /** Neptune's app id: the product code the app reports under (BoosterAnalyticsConfig). */
    static final String NEPTUNE_APP_ID = "232";

    static void init(Application app) {
        final Context context = app.getApplicationContext();
        String processName = ProcessUtils.getProcessName();
        boolean mainProcess = context.getPackageName().equals(processName);

        // The cross-process preference store, which the monitor process reads from the main one.
        SharedPref.install(context);
        // The analytics service that the modules' trackers hand their events to.
        AnalyticsService.init(context, new BoosterAnalyticsConfig());
        // The plugin host: plugins load in every process; the monitor process checks for updates
        // and starts the locker library.
        try {
            HummingBird.get().init(app, new HummingBirdConfig(app));
        } catch (Exception ignore) {}

        // Stark: remote config (Neptune's), new-user window, ad SDKs; interstitial events go to the
        // event log.
        StarkV5Helper.init(new RemoteConfigProvider());
        try {
            StarkRemoteConfig.init(context, new ConfigOptions.Builder().build());
            StarkConfigApi.builder(context).build();
            AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
            settings.enabled = true;
            // Ad sources are sorted through the cards service; every network with an adapter starts.
            settings.hook = new StrategySourceAdapter();
            settings.validator = new AdConfigChecker(context);
            for (CustomEventType type : CustomEventType.values()) {
                if (!TextUtils.isEmpty(type.mClassName)) {
                    settings.eventTypes.add(type);
                }
            }
            SdkInitializer.context = context;
            SdkInitializer.config = new AdLoaderConfig(settings);
            SdkInitializer.initSdks(context);
        } catch (Exception ignore) {}
        InterstitialEventsReporter.init(new InterstitialEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context ctx, int event, Bundle values) {
                BodenseeClient.getInstance(ctx).logEvent(event, values, false);
            }

            @Override
            public void logEventThenFlush(Context ctx, int event, Bundle values) {
                BodenseeClient.getInstance(ctx).logEvent(event, values, true);
            }
        });

        // The splash screens' settings and ad switches; no countdown listener or finish hook.
        SplashSdk.init(context, new SplashConfig(new SplashConfig.Builder()));

        // The notify cleaner's statistics (the screen receiver hands them to the cleaner).
        ModuleHub.getInstance().cleanMonitor = new NotifyCleanCallback();
        // and what its result page asks of the app: feature states, the home screen
        ModuleHub.getInstance().cleanHelper = new CleanDialogCallback();

        // Neptune (cloud config and activation) and the anti-cheat module that follows it.
        try {
            PlanetNeptune.init(context, new NeptuneConfig(NEPTUNE_APP_ID, new NeptuneBean()));
            PelriVel.init(context);
            // The app's answer to Neptune's file, activation and remote-config updates.
            GlobalContext.init(context);
            NeptuneListeners.register(new BoosterConfigListener(context));
        } catch (Exception ignore) {}

        if ((context.getPackageName() + ".monitor").equals(processName)) {
            // The smart locker runs in the monitor process: its cards, charging watch and search box.
            try {
                LockerManager.init(context, new LockerConfig(new LockerConfig.Builder()));
            } catch (Exception ignore) {}
        }

        if (mainProcess) {
            // The screens' modules: accounts, credit, popups, the uninstall cleaner, the browser.
            AccountHost accountHost = new AccountHost(context);
            try {
                AccountSDK.newBuilder(context).initConfiguration(accountHost).setExceptionHandler(accountHost)
                        .setLoadImageHandler(accountHost).putAlexLogWatcher(accountHost).build();
            } catch (Exception ignore) {}
            // the credit centre's dialogs, the account SDK's logger; the app shows its own not-enough dialog
            try {
                Credit.initUIConfig(context).customLifecycle(CreditCenterActivity.class.getSimpleName(),
                        new CreditTaskHelper.CreditLifecycleListener()).putAlexLogWatcher(accountHost)
                        .enableNotEnoughDialog(false);
            } catch (Exception ignore) {}
            try {
                PopupAdController.init(context);
            } catch (Exception ignore) {}
            // The uninstall cleaner watches removals with its statistics listener.
            try {
                UninstallCleaner.registerCleanListener(context, new ListenerHolder(new UninstallCallback()));
            } catch (Exception ignore) {}
            // The lite browser's identity and its statistics.
            SafeBrowserInitConfig.Builder.newInstance()
                    .initChannelId(IdentityUtils.getChannelId(context))
                    .initClientId(IdentityUtils.getClientId(context, ""))
                    .initPackageName(context.getPackageName())
                    .initChannelApk(false)
                    .initAdId(AdvertisingIdClientHelper.advertisingId)
                    .initStatisticsLogger(new ISearchLogger() {
                        @Override
                        public void logEventXal(int eventId, Bundle bundle) {
                            Statistics.logEvent(context, eventId);
                        }

                        @Override
                        public void setStateXal(String moduleKey, String state, String from, Bundle bundle) {
                        }

                        @Override
                        public void logEvent(Context ctx, int eventId, int value) {
                            Statistics.logEvent(ctx, eventId);
                        }
                    })
                    .build(context);
            // The coin tips over the app's pages, and the H5 games' calls back into the app.
            CoinTipManager.registerLifecycleCallbacks(app);
            EllalorWeb.setJsCallGameListener(new GameJsCallImp());
        }
    }
}
