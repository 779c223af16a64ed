/*
 * Entry point of the lock screen module, holding its LockerConfig in a static field. init has to
 * run first: it stores the config, registers card infos, builds card settings and event
 * forwarding, starts charging handling, registers a state reporter and sets up the search SDK.
 * Until then the getters return null. showGuide picks a full-screen or a window guide from stored,
 * param and remote values, and caps how often each shows with a counter kept in prefs.
 */
package com.taldario.locker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.config.LockerParamProp;
import storage.charge.ChargePrefsBase;
import config.remote.LockerRemoteConfig;
import starter.ThroneStarter;
import app.status.SystemLockerChecker;
import app.weather.WeatherPrefs;
import card.events.CardEvents;
import card.stats.StatsHelper;
import com.taldario.battery.BatterySettings;
import com.taldario.battery.ChargingManager;
import com.taldario.battery.data.BatteryController;
import com.taldario.guide.NotificationGuide;
import com.taldario.guide.LockerFullScreenGuideActivity;
import com.taldario.guide.TransparentGuideActivity;
import com.taldario.lock.throne.config.CardSettings;
import com.taldario.lock.throne.config.CardState;
import com.taldario.lock.throne.config.EventListener;
import com.taldario.performance.card.PerformanceCardInfo;
import com.taldario.throne.config.ThroneConfig;
import com.taldario.weather.throne.WeatherCardInfo;

import org.obvabex.common.utils.ApkRegisterUtils;
import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.solrirel.searchconfig.ISearchLogger;
import org.solrirel.searchconfig.SearchInitConfig;
import org.solrirel.searchlocker.openapi.SearchLockerSdk;
import org.solrirel.searchlocker.utils.SearchLockerBrowserPackageConfig;

/**
 * 智能锁屏之扛把子
 */
public final class LockerManager {
    /**
     * Replaced on each init call; getBatteryController and getCallback return null while it is
     * unset.
     */
    public static LockerConfig config;

    public static BatteryController getBatteryController() {
        return config == null ? null : config.batteryController;
    }

    /**
     * 设置智能锁屏是否开启
     *
     * @param context 上下文
     * @param enabled 是否开启智能锁屏
     */
    public static void setBatteryEnabled(Context context, boolean enabled) {
        BatterySettings.getInstance(context).setEnabled(context, enabled);
    }

    public static Callback getCallback() {
        return config == null ? null : config.callback;
    }

    public static void sendCreateBroadcast(Context context) {
        // Any exception from sending is swallowed, so a failed broadcast never reaches the caller.
        try {
            Intent intent = new Intent("action.create.locker.main");
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 注册息屏事件
     *
     * @param context app context
     */
    public static void registerScreenReceiver(Context context) {
        NotificationGuide registrar = NotificationGuide.getInstance(context);
        // Registers only when the guide has a context and the notify guide flag is on; the
        // receiver goes to the guide's own context, and errors during registration are swallowed.
        if (registrar.context != null && LockerParamProp.getInstance(registrar.context).isNotifyGuideEnabled()) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registrar.context.registerReceiver(registrar.receiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化
     *
     * @param context app context
     * @param config  配置信息
     */
    public static void init(final Context context, LockerConfig config) {
        // Stored before any other step, so the getters see the new config even if a later step
        // throws.
        LockerManager.config = config;

        // cards 1 and 6 get a sort order from their priority, the others are stored under fixed keys
        if (config.cards != null && config.cards.size() != 0) {
            for (CardRegistry.Builder builder : config.cards) {
                // priority starts as 0xFFFFFFFF, which is -1 as an int, so a builder whose
                // priority was never changed takes the last branch: card 6 gets sortOrder 3 and
                // card 1 gets 2. Priority 1 or 2 is used directly as the sort order.
                if (builder.cardId == 1 || builder.cardId == 6) {
                    if (builder.priority == 1) {
                        builder.info.sortOrder = 1;
                    } else if (builder.priority == 2) {
                        builder.info.sortOrder = 2;
                    } else {
                        if (builder.cardId == 6) {
                            builder.info.sortOrder = 3;
                        } else {
                            builder.info.sortOrder = 2;
                        }
                    }
                    // Cards 1 and 6 are keyed by their info's own type, while ids 2 to 5 are
                    // stored under keys 5 to 8; any other id is not stored.
                    CardRegistry.cardInfos.put(builder.info.type, builder.info);
                } else if (builder.cardId == 2) {
                    CardRegistry.cardInfos.put(5, builder.info);
                } else if (builder.cardId == 3) {
                    CardRegistry.cardInfos.put(6, builder.info);
                } else if (builder.cardId == 4) {
                    CardRegistry.cardInfos.put(7, builder.info);
                } else if (builder.cardId == 5) {
                    CardRegistry.cardInfos.put(8, builder.info);
                }
            }
            // After clearing, a later init with the same config registers no cards, and the
            // builder's list is empty too because it is the same list.
            config.cards.clear();
        }

        // An existing CardSettings gives its listener builder, whose stats provider, lead and
        // trail cards and callback are then overwritten here.
        CardSettings.Builder builder = config.cardSettings == null ? new CardSettings.Builder() : config.cardSettings.listener;
        builder.statsProvider = new ThroneStarter();
        builder.leadCard = new WeatherCardInfo(context);
        builder.trailCard = new PerformanceCardInfo();
        // The reporter is looked up at each event, so events are forwarded only while a reporter
        // is registered at that moment.
        builder.callback = new EventListener() {
            @Override
            public void onEvent(int eventCode, Bundle params) {
                ProxyAlexLogger.ProxyAlexReporter referenceReport = ProxyAlexLogger.getIProxyAlexReporter();
                if (referenceReport != null) {
                    referenceReport.logEvent(eventCode, params);
                }
            }
        };
        CardSettings throneSettings = new CardSettings(builder);
        if (context != null) {
            // The state reporter below checks CardState.context before calling StatsHelper.report,
            // so that report only runs once this block has run.
            CardState.context = context.getApplicationContext();
            CardEvents.trailCard = throneSettings.trailCard;
            ThroneConfig.Builder throneBuilder = new ThroneConfig.Builder();
            throneBuilder.eventListener = throneSettings.callback;
            throneBuilder.stateListener = CardState.STATS_LISTENER;
            ThroneConfig.instance = new ThroneConfig(throneBuilder);
            StatsHelper.init(context, throneSettings);
        }

        Context applicationContext = context.getApplicationContext();
        // ChargingManager is initialized with the application context before startIfDue is called.
        ChargingManager.initialize(applicationContext);

        ChargingManager.startIfDue(context.getApplicationContext());

        // 上报参数
        final Context appContext = context.getApplicationContext();
        // Fills the bundle it is given, writing each switch as the string 1 or 0.
        // smart_locker_double_s needs both the main switch and CardState: main on with card state
        // off gives 0 there and 1 for smart_locker_s. The two weather keys default to enabled and
        // are written only while the main switch is on.
        ProxyAlexLogger.registerModule("smart_locker", new ProxyAlexLogger.ProxyAlexStateReporter() {
            @Override
            public void logEventState(Bundle b) {
                boolean mainSwitch = BatterySettings.isEnabled(appContext);
                if (CardState.context != null && b != null) {
                    StatsHelper.report(b);
                }
                b.putString("smart_locker_double_s", mainSwitch && CardState.isEnabled(appContext) ? "1" : "0");
                b.putString("smart_locker_s", mainSwitch ? "1" : "0");
                b.putString("system_locker_s", SystemLockerChecker.isEnabled(appContext) ? "1" : "0");
                LockerRemoteConfig remoteConfig = LockerRemoteConfig.getInstance(appContext);
                // The remote flag picks one of two fixed style names rather than 1 or 0.
                b.putString("locker_style_s", remoteConfig.isLockerStatusEnabled() ? "functional_locker" : "trade_locker");
                b.putString("smart_locker_search_s", BatterySettings.isSearchEnabled(appContext) ? "1" : "0");
                if (mainSwitch) {
                    boolean enabled = WeatherPrefs.getBoolean(appContext, "lw_sp_w_daily", true);
                    b.putString("daily_weather_s", enabled ? "1" : "0");
                    enabled = WeatherPrefs.getBoolean(appContext, "lw_sp_w_reminder", true);
                    b.putString("weather_change_s", enabled ? "1" : "0");
                }
            }
        });

        // 初始化searchlocker相关
        SearchLockerBrowserPackageConfig packageConfig = SearchLockerBrowserPackageConfig.getInstance(context.getApplicationContext());
        packageConfig.init();
        // The search SDK gets this app's channel id, client id and package name before the SDK
        // instance is initialized below.
        SearchInitConfig.Builder.newInstance()
                .initChannelId(ApkRegisterUtils.getChannelId(context.getApplicationContext()))
                .initUiVersion((short) 110)
                .initClientId(ApkRegisterUtils.getClientId(context.getApplicationContext(),
                        ""))
                .initPackageName(context.getApplicationContext().getPackageName())
                .initChannelApk(false)
                .needNotification(true)
                .build(context.getApplicationContext());
        // Lets the search SDK update its data. Events are forwarded only while a
        // reporter is registered, and the other two callbacks ignore their input.
        SearchLockerSdk.getInstance(context.getApplicationContext(), true).
                init(new ISearchLogger() {
                    @Override
                    public void logEventXal(int eventId, Bundle bundle) {
                        if (ProxyAlexLogger.getIProxyAlexReporter() != null)
                            ProxyAlexLogger.getIProxyAlexReporter().
                                    logEvent(eventId, bundle);
                    }

                    @Override
                    public void setStateXal(String module_key, String state, String from, Bundle bundle) {

                    }

                    @Override
                    public void logEvent(Context context, int eventId, int value) {
                    }
                });
    }

    /**
     * 初次弹窗
     *
     * @param context app context
     * @param time    最大显示次数
     */
    public static void showGuide(Context context, int time) {
        LockerParamProp param = LockerParamProp.getInstance(context);
        // The remote value wins, using the stored value as its default; the stored value in turn
        // defaults to the param value, and that to 2. With nothing stored, no param and no remote
        // value, the window guide is chosen.
        int guideMode = ChargePrefsBase.getInt(context, "locker.guide.ad.enable", param.getInt("locker.guide.ad.enable", 2));
        int guideAdType = param.remoteConfig.getInt(param.context, "EHOQ8fr", guideMode);
        // 0 shows nothing, and so does any value other than 1 or 2, since no branch matches it.
        if (guideAdType == 0) {
            return;
        } else if (guideAdType == 1) {
            if (context != null) {
                LockerParamProp param_full = LockerParamProp.getInstance(context);
                int adEnable = param_full.getInt("locker.full.guide.ad.enable", 1);
                // The full-screen guide also needs its own remote switch to be 1, which defaults
                // to the param value, and that to 1.
                if (param_full.remoteConfig.getInt(param_full.context, "EPkjhOZ", adEnable) == 1) {
                    try {
                        // A negative limit counts as 1. The counter is saved before the activity
                        // starts, so a start that throws still uses up one showing; with time 3,
                        // showings happen while the stored count is 0, 1 or 2.
                        int maxTime = time < 0 ? 1 : time;
                        int value = ChargePrefsBase.getInt(context, "new.locker.full.screen.show.times", 0);
                        if (value < maxTime) {
                            value = value + 1;
                            ChargePrefsBase.putInt(context, "new.locker.full.screen.show.times", value);
                            Intent intent = new Intent(context, LockerFullScreenGuideActivity.class);
                            // NEW_TASK is set because the given context need not be an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (guideAdType == 2) {
            if (context != null) {
                LockerParamProp param_window = LockerParamProp.getInstance(context);
                int adEnable = param_window.getInt("locker.window.guide.ad.enable", 1);
                // Same checks as the full-screen branch, with its own param and remote switch.
                if (param_window.remoteConfig.getInt(param_window.context, "CaT1GBh", adEnable) == 1) {
                    try {
                        // Uses a separate counter, so the window guide and the full-screen guide
                        // each have their own limit.
                        time = time < 0 ? 1 : time;
                        int value = ChargePrefsBase.getInt(context, "new.locker.window.show.times", 0);
                        if (value < time) {
                            value = value + 1;
                            ChargePrefsBase.putInt(context, "new.locker.window.show.times", value);
                            Intent intent = new Intent(context, TransparentGuideActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("new.locker.first_guide", "new.locker.first_guide");
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The host's choice of first-use guide (0 none, 1 full screen, 2 window); the remote key
     * still overrides it in showGuide.
     */
    public static void setType(Context context, int type) {
        ChargePrefsBase.putInt(context, "locker.guide.ad.enable", type);
    }

    /**
     * Stored in the config and handed out by getCallback; nothing in this class calls onReady.
     */
    public interface Callback {
        void onReady();
    }
}
