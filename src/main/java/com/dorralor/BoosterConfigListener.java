/*
 * Listens for remote file, activation and module-config callbacks and pushes each change into the
 * feature that owns it. File updates refresh the file checker and several cloud-file consumers
 * inside the monitor process, then reload the locker menu in any process when that file changes.
 * Activation records the client-id flag, may start the fingerprint SDK depending on the first
 * registration tag and the reason, and schedules a one-time questionnaire after referrer
 * activation. Module-config updates are filtered to ten known module names and dispatched per
 * config name to each module's singleton, which reapplies its switch.
 */
package com.dorralor;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ishumei.g.a_2;
import com.lormetor.uninstall.a.AdConfig;
import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPrefs;
import com.bellanor.cleaner.app.BoosterApplication;
import com.renrenor.account.CreditActionService;
import com.renrenor.tools.booster.guru.GuruConfigHandler;
import com.survey.questionnaire.Questionnaire;
import com.survey.questionnaire.policy.LongConfigProvider;
import com.survey.questionnaire.policy.QuestionnairePolicy;
import com.turbo.global.utils.SharedPrefUtils;
import com.dorralor.locker.SmartLockerWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import app.config.LockerMenuLoader;

import org.config.update.FileUpdateChecker;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.callshow.config.CallShowConfig;
import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.ProcessUtil;
import org.lormetor.notify.NotifyConfig;
import org.welmero.NeptuneConfig;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.listener.NeptuneListeners;
import org.galvalor.splash.sdk.config.SplashFunctionProp;
import org.obsadex.ObsadexStub;
import org.evlelix.control_sdk.strategy.StrategyFactory;
import org.brilaria.popupad.module.scene.lokcer.config.SceneUnlockProp;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.uma.GlobalContext;

/**
 * Reacts to remote file and config updates and to activation. Some of this work runs only in the
 * "com.bellanor.cleaner.monitor" process.
 */
public final class BoosterConfigListener extends NeptuneListeners.Adapter {

    /**
     * Context given at construction, used by the monitor-only paths; the paths that run in every
     * process use the application-wide context instead.
     */
    private Context context;

    /**
     * The context is kept as given, so the caller decides whether it is an application or
     * component context.
     */
    public BoosterConfigListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onFileUpdate(String path, String desMD5) {
        boolean needNotifyLockerMenuUpdate = false;
        // The file check and the cloud-file handlers run only when the current process name
        // matches the monitor process; every other process goes straight to the locker-menu check.
        if ("com.bellanor.cleaner.monitor".equals(ProcessUtil.getCurrentProcessName())) {
            // The checker is given the new MD5 and updates only when it reports that an update is
            // needed, so an unchanged file does no work here.
            if (FileUpdateChecker.getInstance(context).needsUpdate(desMD5)) {
                FileUpdateChecker.getInstance(context).update();
            }
            // These handlers get the same path, in this order, whether or not the checker updated.
            GuruConfigHandler.onFileUpdate(context, path);
            // and the file's credit and locker settings are read again
            CreditActionService.requestCloudFileUpdate(context, path);
            SmartLockerWrapper.recevierCloudUpdateFile(context, path);
        }

        // Read from the application class rather than the stored field, so this branch works in
        // any process once that static context is set.
        Context appcontext = BoosterApplication.appContext;
        // Runs only if that context is set and at least one of path or MD5 is non-empty; an update
        // with both empty is ignored.
        if (appcontext != null && (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(desMD5))) {
            // Only an exact, case-sensitive match on the menu file name triggers a reload; the
            // loader instance is obtained first, then its items are reloaded with the flag set to
            // true.
            if ("locker_menu.json".equals(path)) {
                LockerMenuLoader.getInstance(appcontext);
                LockerMenuLoader.loadMenuItems(appcontext, true);
                needNotifyLockerMenuUpdate = true;
            }
        }
    }

    @Override
    public final void onActivateSuccess(ActivationBean bean) {
        // The id activation stored is the new client id: the monitor's first start keeps it.
        SharedPrefUtils.putInt(context, "sp_key_use_new_client_id", 1);
        // The flag above is written in every process, but everything after it runs only in the
        // monitor process.
        if ("com.bellanor.cleaner.monitor".equals(ProcessUtil.getCurrentProcessName())) {
            Context context = this.context;
            List<String> tags = RegistrationUtil.getTags(context);
            boolean continueTask = false;
            // The first tag decides the rule: a tag equal to gp, in any case, starts the SDK only
            // for a referrer activation, and any other non-empty tag only for a home activation.
            // Example: tags [GP, x] with reason home give false, tags [abc] with reason home give
            // true. A null or empty list, or an empty first tag, leaves it false.
            if (tags != null && !tags.isEmpty()) {
                String channelIdTag = tags.get(0);
                if (!TextUtils.isEmpty(channelIdTag)) {
                    if (!channelIdTag.equalsIgnoreCase("gp")) {
                        continueTask = bean.reason.equals("home");
                    } else {
                        continueTask = bean.reason.equals("referrer");
                    }
                }
            }
            if (continueTask) {
                ishumeiSdkInitialize(context);
            }

            // The questionnaire flow below does not depend on the SDK decision above and runs only
            // for the referrer reason.
            final boolean referrer = "referrer".equals(bean.reason);
            QuestionnairePolicy.Builder builder = new QuestionnairePolicy.Builder();
            builder.policy.productId = 310;
            // The policy's config lookups read longs from the remote config, with 1 as the
            // default.
            builder.policy.configProvider = new LongConfigProvider() {
                @Override
                public final long getLong(String key) {
                    return NeptuneConfig.getLong(key, 1L);
                }
            };
            // Questionnaire values use the global context, not the context stored in this
            // listener.
            Context globalContext = GlobalContext.getContext();
            if (referrer) {
                builder.policy.clientId = RegistrationUtil.getClientId(globalContext);
                String referrerFromSp = RegistrationUtil.getGooglePlayReferrer(globalContext);
                // The stored Play referrer is preferred as the channel; the registration channel
                // id is used only when that referrer is empty.
                builder.policy.channel = TextUtils.isEmpty(referrerFromSp) ? RegistrationUtil.getChannelId(globalContext) : referrerFromSp;
                // Client id and channel must both be non-empty. Otherwise nothing is scheduled and
                // the once-only flag stays unset, so a later referrer activation can try again.
                boolean responseEnable = builder.policy != null
                        && !TextUtils.isEmpty(builder.policy.clientId)
                        && !TextUtils.isEmpty(builder.policy.channel);
                if (responseEnable) {
                    QuestionnairePolicy questionnairePolicy = builder.policy;
                    boolean hasInvoked = PreferenceManager.getDefaultSharedPreferences(globalContext)
                            .getBoolean("show_questionnaire_before", false);
                    // The flag is written before the timer is set up. So if the process ends
                    // before the timer fires, the questionnaire is still not scheduled again while
                    // that preference is kept.
                    if (!hasInvoked) {
                        // 记下来, 首次后不再调用
                        PreferenceManager.getDefaultSharedPreferences(globalContext).edit().putBoolean("show_questionnaire_before", true)
                                .apply();
                        QuestionnairePolicy.OpenPageCallback callback = new QuestionnairePolicy.OpenPageCallback(questionnairePolicy, globalContext);
                        Questionnaire.Conditions conditions = new Questionnaire.Conditions();
                        conditions.clientId = questionnairePolicy.clientId;
                        conditions.channel = questionnairePolicy.channel;
                        conditions.productId = questionnairePolicy.productId;
                        Timer timer = new Timer();
                        long delay = questionnairePolicy.getDelayMinutes();
                        // The delay task wraps a query task that carries the open-page callback
                        // and the conditions copied from the policy; the same timer is handed to
                        // the delay task.
                        QuestionnairePolicy.DelayTask timerTask = questionnairePolicy.new DelayTask(delay, timer, new QuestionnairePolicy.QueryTask(questionnairePolicy, globalContext, callback, conditions));
                        // The delay is in minutes and is converted to milliseconds: 3 minutes
                        // gives 180000 ms. A new timer, with its own thread, is created for this
                        // single scheduling.
                        timer.schedule(timerTask, TimeUnit.MINUTES.toMillis(delay));
                    }
                }
            }
        }
    }

    /**
     * Sets up the Obsadex SDK, leaving out the data types blocked by the remote config.
     */
    private void ishumeiSdkInitialize(Context context) {
        a_2.b_2 params = new a_2.b_2();
        params.a = "YOUR_ISHUMEI_ORGANIZATION_ID";
        String channelId;
        // If reading the channel id throws, the default channel id is used instead, so a failing
        // lookup does not abort initialization.
        try {
            channelId = RegistrationUtil.getChannelId(context);
        } catch (Exception e) {
            channelId = RegistrationUtil.getDefaultChannelId(context);
        }
        params.b = channelId;

        // Each set bit keeps a data type and each clear bit adds it to the exclusion set; only
        // bits 0x01 to 0x10 are read, and bit 0x02 excludes both imsi and iccid. The default 0x0F
        // clears only 0x10, giving {cell}; a value of 0x05 gives {imsi, iccid, apps, cell}.
        long types = NeptuneConfig.getLong("LPzsOb6", 0x0F);
        Set<String> sset = new HashSet<>();
        // imei
        if ((types & 0x01) == 0) {
            sset.add("imei");
        }
        // imsi
        if ((types & 0x02) == 0) {
            sset.add("imsi");
            sset.add("iccid");
        }
        // operator
        if ((types & 0x04) == 0) {
            sset.add("operator");
        }
        // apps
        if ((types & 0x08) == 0) {
            sset.add("apps");
        }
        // cell
        if ((types & 0x10) == 0) {
            sset.add("cell");
        }
        // With all five bits set, for example 0x1F, the set stays empty and params.l is left
        // untouched rather than given an empty set.
        if (!sset.isEmpty()) {
            params.l = sset;
        }

        a_2.a(new ObsadexStub.FingerprintCallback());
        a_2.a(context, params);
    }

    @Override
    public final void onRemoteGlobalConfigUpdate(List<String> list) {
        super.onRemoteGlobalConfigUpdate(list);
    }

    @Override
    public final void onRemoteConfigUpdate(RemoteConfigUpdateBean update) {
        // The adapter runs before any filtering, so it sees even null or empty updates.
        super.onRemoteConfigUpdate(update);

        if (update == null || update.moduleBeanList == null) {
            return;
        }

        // Each module is checked on its own; skipping one does not stop the later ones.
        for (RemoteConfigUpdateBean.ModuleBean info : update.moduleBeanList) {
            if (info == null) {
                continue;
            }

            // A module with a null or empty name cannot be matched, so it is skipped.
            String moduleName = info.moduleName;
            if (TextUtils.isEmpty(moduleName)) {
                continue;
            }

            // A case-insensitive allow list of ten module names; any other module is skipped
            // before its config list is read.
            if (!"Trade_NotifyAds".equalsIgnoreCase(moduleName)
                    && !"Trade_CallShow".equalsIgnoreCase(moduleName)
                    && !"Trade_AppExit".equalsIgnoreCase(moduleName)
                    && !"g_trade_locker_v5_ad".equalsIgnoreCase(moduleName)
                    && !"g_trade_locker_v5".equalsIgnoreCase(moduleName)
                    && !"Trade_Uninstall".equalsIgnoreCase(moduleName)
                    && !"g_popup_scene".equalsIgnoreCase(moduleName)
                    && !"Trade_Exit_Clean".equalsIgnoreCase(moduleName)
                    && !"Trade_SkConfig".equalsIgnoreCase(moduleName)
                    && !"g_trade_splash_v2".equalsIgnoreCase(moduleName)
                    ) {
                continue;
            }

            List<RemoteConfigUpdateBean.ConfigUpdateBean> configBeanList = info.configUpdateBeanList;
            // Modules are also skipped while the application context is unset, because every
            // handler below takes it.
            if (BoosterApplication.appContext == null
                    || configBeanList == null
                    || configBeanList.isEmpty()) {
                continue;
            }

            // Each config bean is dispatched separately, so several changed names in one module
            // trigger several applies.
            for (RemoteConfigUpdateBean.ConfigUpdateBean configBean : configBeanList) {
                if ("g_trade_locker_v5_ad".equalsIgnoreCase(moduleName)
                        || "g_trade_locker_v5".equalsIgnoreCase(moduleName)) {
                    // Both locker modules pass the config name through with no empty check; the
                    // wrapper gets it as it is.
                    SmartLockerWrapper.doForceEnable(BoosterApplication.appContext, configBean.configName);
                } else if ("Trade_CallShow".equalsIgnoreCase(moduleName)) {
                    CallShowConfig callShowConfig = CallShowConfig.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        // The three names are tested independently rather than as an else-if
                        // chain; one bean carries one name, so at most one apply runs.
                        if (TextUtils.equals(configName, "Wgu9nR")) {
                            callShowConfig.applyForceSwitch();
                        }
                        if (TextUtils.equals(configName, "va48oea")) {
                            callShowConfig.applyUiEnable();
                        }
                        if (TextUtils.equals(configName, "MPE2HLs")) {
                            callShowConfig.applyAdState();
                        }
                    }
                } else if ("Trade_AppExit".equalsIgnoreCase(moduleName)) {
                    AppExitMonitor appExitMonitor = AppExitMonitor.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "XPNQejK")) {
                            appExitMonitor.refresh();
                        }
                    }
                } else if ("Trade_NotifyAds".equalsIgnoreCase(moduleName)) {
                    NotifyConfig notifyConfig = NotifyConfig.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "XG9OKIh")) {
                            notifyConfig.applyForceEnable();
                        }
                    }
                } else if ("Trade_Uninstall".equalsIgnoreCase(moduleName)) {
                    AdConfig adConfig = AdConfig.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "aapf7zE")) {
                            // Both calls take the config object's own stored context, not the
                            // application context.
                            adConfig.applyForceSwitch(adConfig.appContext);
                        }
                        if (TextUtils.equals(configName, "XG9qzdx")) {
                            adConfig.applySettingUi(adConfig.appContext);
                        }
                    }
                } else if ("g_popup_scene".equalsIgnoreCase(moduleName)) {
                    SceneUnlockProp sceneUnlock = SceneUnlockProp.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "9YRKqP")) {
                            sceneUnlock.applySceneUnlock();
                        }
                    }
                    // For this module, one config name is tested against both the scene-unlock and
                    // the popup config, reusing the name read above.
                    PopupConfig popupConfig = PopupConfig.getInstance(BoosterApplication.appContext);
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "bHzmUqD")) {
                            popupConfig.applyAdSwitch();
                        }
                    }
                } else if ("Trade_Exit_Clean".equalsIgnoreCase(moduleName)) {
                    ExitCleanConfig exitCleanConfig = ExitCleanConfig.getInstance(BoosterApplication.appContext);
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "4HyDmwI")) {
                            Context exitCleanContext = exitCleanConfig.context;
                            // Nothing is written while the config object has no context.
                            if (exitCleanContext != null) {
                                // The locally stored value is the default for the remote read. A
                                // result of -1 writes false and a result of 2 writes true.
                                int defaultValue = exitCleanConfig.getInt("exit_clean_force_enable", 0);
                                int forceEnable = exitCleanConfig.remoteConfig.getInt(exitCleanConfig.context, "4HyDmwI", defaultValue);
                                // 0 leaves the local setting as it is
                                if (forceEnable != 0) {
                                    ExitCleanPrefs.putBoolean(exitCleanContext, "sp_key_exit_clean_enable", forceEnable > 0);
                                }
                            }
                        } else if (TextUtils.equals(configName, "5Hbpevh")) {
                            Context exitCleanContext = exitCleanConfig.context;
                            if (exitCleanContext != null) {
                                // The same sign rule as the force switch applies: a positive value
                                // writes true, a negative value writes false.
                                int uiEnable = exitCleanConfig.getSettingUiEnable();
                                if (uiEnable != 0) {
                                    ExitCleanPrefs.putBoolean(exitCleanContext, "sp_key_notify_clean_ui_show_enable", uiEnable > 0);
                                }
                            }
                        }
                    }
                } else if ("Trade_SkConfig".equalsIgnoreCase(moduleName)) {
                    // The strategy factory receives the config name unfiltered, even when it is
                    // empty.
                    StrategyFactory.apply(BoosterApplication.appContext, configBean.configName);
                } else if ("g_trade_splash_v2".equalsIgnoreCase(moduleName)) {
                    String configName = configBean.configName;
                    if (!TextUtils.isEmpty(configName)) {
                        if (TextUtils.equals(configName, "aw9XCf")) {
                            SplashFunctionProp.getInstance(BoosterApplication.appContext).applySwitch();
                        }
                    }
                }
            }
        }
    }

}
