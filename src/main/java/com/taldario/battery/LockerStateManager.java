/*
 * Tracks screen and battery broadcasts as a BatteryEventListener, keeps one mutable BatteryStatus
 * up to date, and publishes changes as EventBus events for the locker UI. updateVisibility is the
 * main entry when the locker view shows or hides. On show it updates the day-tracking preferences,
 * may start a background card sync, and then either triggers guide cards or obtains a native ad (a
 * reusable cached one, or a throttled new request). After that it obtains an interstitial ad the
 * same way. On hide it posts the queued card events, either at once or after 3 s when no session
 * is active. adPending links the screen-on and show paths to onBatteryChanged, and all delayed
 * work runs through uiHandler.
 */
package com.taldario.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;
import android.text.TextUtils;

import bolts.Task;

import app.ad.manager.InterstitialAdCache;
import app.ad.manager.CacheAdLoadCallback;
import app.ad.manager.NativeAdManager;
import app.ad.manager.NativeAdPreloader;
import app.ad.manager.NativeAdPreloadListener;
import app.ad.prefs.AdTimePrefs;
import app.ads.AdStrategyUtils;
import app.config.LockerAdProp;
import app.config.UnlockInterProp;
import app.event.BusEvent;
import app.guide.CardLauncher;
import app.guide.CardScheduler;
import app.guide.CardSyncHelper;
import app.guide.DisplayUtils;
import app.guide.GuideCardManager;
import app.guide.ItemEventPoster;
import app.guide.PendingItemRegistry;
import app.guide.TimelineCards;
import app.guide.TopCardQueue;
import app.guide.TopCards;
import app.guide.UntimeCardQueue;
import app.listener.BatteryEventListener;
import app.model.BatteryStatus;
import app.model.CardEntry;
import app.model.NativeAdEntry;
import app.placement.AdPlacement;
import battery.monitor.BatteryMonitor;

import ad.callback.InterstitialReadyListener;
import ad.callback.NativeAdListener2;

import config.remote.LockerRemoteConfig;

import storage.charge.ChargePrefsBase;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public final class LockerStateManager implements BatteryEventListener {

    /**
     * Application context passed to every singleton, preference and ad helper used below.
     */
    Context appContext;
    /**
     * Settings singleton; onBatteryChanged copies the latest level and status into it.
     */
    private BatterySettings config;

    /**
     * Handler that receives the delayed messages 261, 259 and 262 and the 3-second hide runnable.
     * It is built with a reference back to this manager.
     */
    protected ChargingHandler uiHandler;

    /**
     * The same instance is updated in place and passed to every battery event posted here, and it
     * is also assigned to CardScheduler.batteryStatus.
     */
    public BatteryStatus batteryState;

    /**
     * Counts shows per day: it starts at 0 and goes 1, then 2. At 2 it becomes -1, which stops
     * counting, until a new calendar day sets it back to 1.
     */
    private int sessionCounter;

    protected ChargingBoosterScanner batteryHelper = null;

    // the screen state flag; 'adPending' forces the next battery change to be posted.
    boolean screenOn = false;
    boolean adPending = false;

    private long screenOnTime = 0;
    private long screenOffTime = 0;
    /**
     * Set on screen on and screen off, and cleared to 0 by every battery change.
     */
    private long lastEventTime = 0;   // 记录最后一次进入锁屏或退出锁屏的时间

    /**
     * Set on every screen off and cleared by the first hide after it, so that hide skips the
     * low-power scene check.
     */
    boolean skipNextLock;

    // greater than zero while a locker session is active
    int visibleCount = 0;

    /**
     * Creates the handler, the top-app checker and the booster scanner before any callback can
     * arrive, because each callback uses them.
     */
    LockerStateManager(Context appContext) {
        this.appContext = appContext;
        batteryState = new BatteryStatus();
        uiHandler = new ChargingHandler(this);
        topAppChecker = new TopAppChecker(this.appContext, this);
        config = BatterySettings.getInstance(this.appContext);
        batteryHelper = new ChargingBoosterScanner(this.appContext);
    }

    /**
     * Schedule a DELAYED update on the related UI components, replacing any
     * pending one.
     */
    public final void scheduleUpdate(int eventType) {
        // Removing first keeps only the newest request. Two calls 100 ms apart deliver one message
        // 261, which carries the second eventType about 200 ms after the second call.
        uiHandler.removeMessages(261);
        uiHandler.sendMessageDelayed(
                Message.obtain(uiHandler, 261, eventType), 200);
    }

    /**
     * Whether a locker session is currently active.
     */
    protected final boolean hasActiveSession() {
        return visibleCount > 0;
    }

    /**
     * Convenient method to schedule a delayed job to take a state check. The
     * current delay time is ZERO ms.
     */
    private void scheduleCheck() {
        // The removal and the zero delay merge repeated calls into one message 259, handled on the
        // handler's next loop pass rather than inside the caller.
        uiHandler.removeMessages(259);
        uiHandler.sendEmptyMessageDelayed(259, 0);
    }

    private static void postBatteryEvent(int type, BatteryStatus status) {
        // Sticky posting keeps the last event of each class, so a subscriber that registers later
        // still receives the current battery state.
        EventBus.getDefault().postSticky(new BusEvent(type, status));
    }

    /* Battery Events  */

    @Override
    public final void onScreenOn() {
        // The watcher and the searchEnabled flag are updated before the preference check, so they
        // change even when the locker work below is skipped.
        BatteryMonitor.getInstance(appContext).watcher.handleScreenOn();
        BatterySettings.getInstance(appContext).searchEnabled = true;
        // When this stored flag is true, nothing else runs and no 301 event is posted.
        if (ChargePrefsBase.getBoolean(appContext, "", false)) {
            // skip
        } else {
            screenOnTime = System.currentTimeMillis();
            lastEventTime = screenOnTime;

            batteryState.status = 2;

            // Ad preparation runs only when the locker is enabled and no session is active yet.
            // Card types other than 1 and 2 get only the 301 event.
            if(BatterySettings.isEnabled(appContext) && !hasActiveSession()){
                int cardType = LockerRemoteConfig.getInstance(appContext).getCardType();
                if (BatterySettings.isEnabled(appContext) && (cardType == 1 || cardType == 2)) {
                    // Forces the next onBatteryChanged to post 303, even if level, status and plug
                    // state are unchanged.
                    adPending = true;
                    scheduleCheck();
                    // With status cards turned off, a native ad is requested directly. A loaded ad
                    // is wrapped and posted sticky as 386, and a null result posts nothing.
                    if (!LockerRemoteConfig.getInstance(appContext).isLockerStatusEnabled()) {
                        NativeAdManager.getInstance(appContext).requestAd(new NativeAdListener2() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (nativeAd != null) {
                                    NativeAdEntry nativeAdEntry = new NativeAdEntry();
                                    nativeAdEntry.nativeAd = nativeAd;
                                    EventBus.getDefault().postSticky(new BusEvent(386, nativeAdEntry));
                                }
                            }
                        });
                    }
                }
            }
            postBatteryEvent(301, batteryState);
        }
    }

    @Override
    public final void onScreenOff() {
        BatteryMonitor.getInstance(appContext).watcher.handleScreenOff();
        // Consumed by the next hide in updateVisibility.
        skipNextLock = true;

        BatterySettings.getInstance(appContext).searchEnabled = false;

        screenOffTime = System.currentTimeMillis();
        lastEventTime = screenOffTime;
        screenOffTime = 0;
        screenOnTime = 0;

        // Status 4 is stored before posting, so subscribers of 302 see it in batteryState.
        batteryState.status = 4;
        postBatteryEvent(302, batteryState);
    }

    @Override
    public final void onBatteryChanged(Intent batteryIntent, int level, int status) {
        boolean statusChanged;
        boolean levelChanged;
        boolean pluggedChanged;
        int newPlugged;
        int oldPlugged;

        // The old plug value is read before it is overwritten, so the change can be detected.
        oldPlugged = batteryState.plugged;
        statusChanged = (batteryState.status != status);
        levelChanged = (batteryState.level != level);
        // With a null intent the previous plug value is kept, so pluggedChanged is false. Example:
        // stored plugged 1 and an intent carrying 0 give pluggedChanged true.
        if (batteryIntent != null) {
            newPlugged = batteryIntent.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED, 0);
            batteryState.plugged = newPlugged;
        } else {
            newPlugged = oldPlugged;
        }
        pluggedChanged = (oldPlugged != newPlugged);
        // The watcher receives the new values before batteryState is updated.
        BatteryMonitor.getInstance(appContext).watcher.handleBatteryChange(status, newPlugged, level);

        long screenIntervalTime = System.currentTimeMillis() - lastEventTime;
        if (screenIntervalTime > 0 && screenIntervalTime < 5000) {
            lastEventTime = 0;
        }

        lastEventTime = 0;
        // The stored state is updated only after all three change flags have been computed against
        // the old values.
        batteryState.level = level;
        batteryState.status = status;
        config.chargeLevel = level;
        config.lastStatus = status;


        // Example: level 57 to 57, same status, same plug state and adPending false posts nothing.
        // Level 57 to 58 posts 303 and clears adPending.
        if (adPending || levelChanged || statusChanged||pluggedChanged) {
            adPending = false;
            CardScheduler.batteryStatus = batteryState;
            postBatteryEvent(303, batteryState);
        }

        /*
         * cancel BatteryCommander task. 
         */
        ChargingManager.getInstance(null).stopScan();
        // Fires only when the level changes to 100, so repeated reports at 100 post 375 once.
        if (levelChanged && level == 100) {
            EventBus.getDefault().post(new BusEvent(375));
        }
    }

    TopAppChecker topAppChecker;

    /**
     * Called with the locker view's visibility. The true branch prepares cards and ads for a show;
     * the false branch publishes queued cards and schedules the handler message 262.
     */
    final void updateVisibility(boolean isVisible) {
        this.screenOn = isVisible;
        if (this.screenOn) {
            // Records the first-show timestamp once; later shows leave a nonzero value alone.
            if(ChargePrefsBase.getLong(appContext, "",0)==0){
                ChargePrefsBase.putLong(appContext, "", System.currentTimeMillis());
            }
            // A negative counter means counting is done for today and it stays -1.
            if (sessionCounter >= 0) {
                sessionCounter++;
            }
            // On the second show of the day the counter stops, and a timestamp is written only if
            // none exists and the fallback date is today.
            if (sessionCounter == 2) {
                sessionCounter = -1;
                long install = ChargePrefsBase.getLong(appContext, "", 0);
                long installDate = ChargePrefsBase.getLong(appContext, "", System.currentTimeMillis());
                if (install == 0 && DisplayUtils.isSameDay(installDate, System.currentTimeMillis())) {
                    ChargePrefsBase.putLong(appContext, "", System.currentTimeMillis());
                }
            }
            // On the first show of a new calendar day the stored time is refreshed and counting
            // restarts at 1, so the second-show logic can fire again that day.
            long installTime = ChargePrefsBase.getLong(appContext, "", 0);
            if (installTime != 0) {
                if (!DisplayUtils.isSameDay(installTime, System.currentTimeMillis())) {
                    ChargePrefsBase.putLong(appContext, "", System.currentTimeMillis());
                    sessionCounter = 1;
                }
            }
            // The sync runs on a background thread so the show path is not blocked; its result and
            // any exception are not observed.
            if (CardSyncHelper.isDue()) {
                Task.callInBackground(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        CardSyncHelper.sync(appContext);
                        return null;
                    }
                });
            }

            // Eligibility: type 0 needs search disabled, type 1 needs search enabled, and type 2
            // always qualifies. Example: type 1 with search disabled skips the labeled block, but
            // the interstitial part still runs.
            int cardType = LockerRemoteConfig.getInstance(appContext).getCardType();
            boolean isCardZero = cardType == 0 && !BatterySettings.getInstance(appContext).searchEnabled;
            boolean isCardOne = cardType == 1 && BatterySettings.getInstance(appContext).searchEnabled;
            boolean isCardTwo = cardType == 2;

            // The label lets a delivered cached native ad leave the block and skip a new request,
            // while execution continues to the interstitial part.
            adRequest:
            if (BatterySettings.isEnabled(appContext) && (isCardZero || isCardOne || isCardTwo)) {

                this.adPending = true;
                // 314 is posted only when a session is already active.
                if (hasActiveSession()) {
                    EventBus.getDefault().post(
                        new BusEvent(314, batteryState));
                }

                scheduleCheck();
                if (ChargePrefsBase.getBoolean(appContext, "", false)) {
                    CardLauncher.prepare();
                }
                // With status cards enabled, cards are triggered in the background instead of
                // requesting a native ad.
                if (LockerRemoteConfig.getInstance(appContext).isLockerStatusEnabled()) {

                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            try {
                                // Card work runs only when no guide card is showing. A stored time
                                // from an earlier day is cleared before triggering, and a nonzero
                                // time is refreshed after.
                                if (!GuideCardManager.getInstance(appContext).isShowing()) {
                                    long installTime =
                                            ChargePrefsBase.getLong(appContext, "", 0);
                                    if (installTime != 0
                                            && !DisplayUtils.isSameDay(installTime, System.currentTimeMillis())) {
                                        ChargePrefsBase.putLong(appContext, "", 0);
                                    }
                                    CardScheduler.triggerCard(appContext);
                                    if(ChargePrefsBase.getLong(appContext, "",0)!=0){
                                        long lastTime = System.currentTimeMillis();
                                        ChargePrefsBase.putLong(appContext, "", lastTime);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return null;
                        }
                    });
                } else {
					// With search enabled the ad comes from NativeAdManager; otherwise the
					// preloader's cache and throttle below are used.
					if (BatterySettings.getInstance(appContext).searchEnabled) {
                        NativeAdManager.getInstance(appContext).requestAd(
                                new NativeAdListener2() {
                                    @Override
                                    public void onNativeAdLoaded(
                                            NativeAd nativeAd) {
                                        if (nativeAd != null) {
                                            NativeAdEntry nativeAdEntry = new NativeAdEntry();
                                            nativeAdEntry.nativeAd = nativeAd;
                                            EventBus.getDefault().postSticky(
                                                    new BusEvent(386, nativeAdEntry));
                                        }
                                    }
                                });
                    } else{
                        NativeAdPreloader preloader = NativeAdPreloader.getInstance(appContext);
                        NativeAdListener2 lockerAdListener = new NativeAdListener2() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (nativeAd != null) {
                                    NativeAdEntry nativeAdEntry = new NativeAdEntry();
                                    nativeAdEntry.nativeAd = nativeAd;
                                    EventBus.getDefault().postSticky(new BusEvent(386, nativeAdEntry));
                                }
                            }
                        };
                        // The preloader path runs only when LockerAdProp enables placement 1.
                        if (LockerAdProp.getInstance(preloader.appContext).isEnabled(1)) {
                            // hand out the cached ad if it is still usable
                            if (preloader.nativeAd != null) {
                                boolean delivered;
                                // A cached ad is handed out only if it is not destroyed, expired,
                                // clicked or already counted as an impression. Otherwise it is
                                // destroyed and a new request may follow.
                                if (!preloader.nativeAd.isDestroyed() && !preloader.nativeAd.isExpired()
                                        && !preloader.nativeAd.isClicked()
                                        && !preloader.nativeAd.isRecordedImpression()) {
                                    lockerAdListener.onNativeAdLoaded(preloader.nativeAd);
                                    // The event listener is bound after delivery so that the
                                    // delivered ad's events are tracked.
                                    preloader.bindEventListener(preloader.nativeAd);
                                    delivered = true;
                                } else {
                                    if (preloader.nativeAd != null) {
                                        NativeAdPreloader.destroyAd(preloader.nativeAd);
                                    }
                                    delivered = false;
                                }
                                if (delivered) {
                                    break adRequest;
                                }
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            long lastRequestTime = AdTimePrefs.getLong(preloader.appContext, "key_ad_locker_request_time");
                            long requestInterval = LockerAdProp.getInstance(preloader.appContext).getIntervalMs(1);
                            // Throttle: no request when the last one was within the interval or a
                            // load is running. Example: interval 600000, last at T, now T+300000
                            // is skipped; T+700000 proceeds. A clock earlier than the last time
                            // also proceeds.
                            if (!(currentTimeMillis > lastRequestTime && currentTimeMillis - lastRequestTime <= requestInterval)
                                    && (preloader.adLoader == null || !preloader.adLoader.isLoading())) {
                                String strategy = AdStrategyUtils.getStrategyForPlacement(preloader.appContext, AdPlacement.LOCKER_AD);
                                String placementId = AdPlacement.LOCKER_AD.unitId;
                                long timeout = LockerAdProp.getInstance(preloader.appContext).getTimeoutMs(1);
                                long bestWaitingTime = LockerAdProp.getInstance(preloader.appContext).getBestWaitMs(1);
                                boolean parallelRequest = LockerAdProp.getInstance(preloader.appContext).isRequestTypeSet(1);
                                String expireTimeStrategy = LockerAdProp.getInstance(preloader.appContext).getExpireStrategy(1);
                                // The old loader and ad are detached from their listeners before
                                // being destroyed, so their late callbacks cannot reach the new
                                // listener.
                                if (preloader.adLoader != null) {
                                    preloader.adLoader.setNativeAdListener(null);
                                    preloader.adLoader.destroy();
                                }
                                if (preloader.nativeAd != null) {
                                    preloader.nativeAd.setNativeEventListener(null);
                                    preloader.nativeAd.destroy();
                                }
                                // Strategy, timeout, best wait time, parallel flag and expiry
                                // strategy all come from placement 1 of LockerAdProp.
                                preloader.adLoader = new NativeAdLoader.Builder(preloader.appContext, placementId)
                                        .forNativeAdSourcesByStrategy(strategy, timeout)
                                        .withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(parallelRequest)
                                        .setBestWaitingTime(bestWaitingTime)
                                        .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                                        .setAdSourceExpireTimeStrategy(expireTimeStrategy).build()).build();
                                preloader.adLoader.setNativeAdListener(new NativeAdPreloadListener(preloader, lockerAdListener));
                                preloader.adLoader.loadAd();
                                // The request time is saved when loading starts, not when it
                                // succeeds, so a failed load still blocks retries for the
                                // interval.
                                AdTimePrefs.setLong(preloader.appContext, "key_ad_locker_request_time", System.currentTimeMillis());
                            }
                        }
                    }

                }
            }

            /*
            锁屏界面 插页广告
             */
            InterstitialAdCache interCache = InterstitialAdCache.getInstance(appContext);
            // Ready interstitials are posted sticky as 387, so the locker screen can pick them up
            // when it subscribes.
            InterstitialReadyListener interListener = new InterstitialReadyListener() {
                @Override
                public void onAdReady(InterstitialAdWrapper ad) {
                    EventBus.getDefault().postSticky(new BusEvent(387, ad));
                }
            };
            int enableValue = UnlockInterProp.getInstance(interCache.appContext).getIntValue("slide.unlock.inters.ad.enable", "");
            // Values outside 0 to 1 count as 0. Example: 5 becomes 0 and skips the interstitial
            // entirely; only 1 enables it.
            if ((enableValue < 0 || enableValue > 1 ? 0 : enableValue) == 1) {
                // hand out the cached ad if it is still usable
                if (interCache.adWrapper != null) {
                    boolean delivered;
                    // A cached interstitial is reused only if it is not expired and not shown;
                    // otherwise it is destroyed.
                    if (interCache.adWrapper != null && !interCache.adWrapper.isExpired()
                            && !interCache.adWrapper.isShow()) {
                        interListener.onAdReady(interCache.adWrapper);
                        interCache.registerEventListener(interListener);
                        delivered = true;
                    } else {
                        if (interCache.adWrapper != null) {
                            interCache.adWrapper.destroy();
                        }
                        delivered = false;
                    }
                    if (delivered) {
                        // Leaves updateVisibility, skipping the new request; nothing else in the
                        // show branch follows.
                        return;
                    }
                }
                long currentTimeMillis = System.currentTimeMillis();
                long lastRequestTime = AdTimePrefs.getLong(interCache.appContext, "key_ad_slide_unlock_inters");
                long intervalMinutes = UnlockInterProp.getInstance(interCache.appContext)
                        .getLongValue("slide.unlock.inters.ad.request.interval.time", "", 60L);
                // The interval is in minutes, and a negative value falls back to 60. Example: 30
                // minutes means a new request only more than 1800000 ms after the last one.
                if (!(currentTimeMillis > lastRequestTime && currentTimeMillis - lastRequestTime
                        <= (intervalMinutes < 0L ? 60L : intervalMinutes) * 60000L)
                        && (interCache.loader == null || !interCache.loader.isLoading())) {
                    interCache.callback = interListener;
                    long bestWaitSec = UnlockInterProp.getInstance(interCache.appContext)
                            .getLongValue("slide.unlock.inters.ad.best.wait.sec", "", 5L);
                    // Seconds are converted to milliseconds, and negative values fall back to 5 s
                    // for the best wait and 20 s for the timeout. Example: 3 gives 3000 ms.
                    long bestWaitingTime = 1000L * (bestWaitSec < 0L ? 5L : bestWaitSec);
                    long timeoutSec = UnlockInterProp.getInstance(interCache.appContext)
                            .getLongValue("slide.unlock.inters.ad.time.out.sec", "", 20L);
                    long timeout = 1000L * (timeoutSec < 0L ? 20L : timeoutSec);
                    boolean parallelRequest = UnlockInterProp.getInstance(interCache.appContext)
                            .getIntValue("slide.unlock.inters.ad.request.type", "") == 1;
                    UnlockInterProp expireProp = UnlockInterProp.getInstance(interCache.appContext);
                    String expireStrategy = expireProp.get("slide.unlock.inters.ad.expire.time.strategy");
                    // The remote value wins, with the local value as the default when it is not
                    // empty.
                    String defaultExpireStrategy = !TextUtils.isEmpty(expireStrategy) ? expireStrategy : "";
                    String expireTimeStrategy = expireProp.remoteConfig.getString(expireProp.context, "", defaultExpireStrategy);
                    UnlockInterProp strategyProp = UnlockInterProp.getInstance(interCache.appContext);
                    String defaultSourceStrategy = StarkConfigUtils.getSourceStrategyString(strategyProp,
                            "slide.unlock.inters.ad.strategy", "");
                    String sourceStrategy = strategyProp.remoteConfig.getSourceStrategyString(strategyProp.context, "", "",
                            defaultSourceStrategy);
                    interCache.options = new InterstitialAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
                            .setParallelRequest(parallelRequest).build();
                    interCache.parameters = new InterstitialAdParameters.Builder().setAdStrategy(sourceStrategy, timeout)
                            .setSourceExpireTimeStrategy(expireTimeStrategy).setInterstitialAdOptions(interCache.options).build();
                    // interCache.callback is set before loading starts, so the load callback can
                    // deliver the result to interListener.
                    interCache.loader = new InterstitialLoader(interCache.appContext, interCache.parameters,
                            "M-SmartLockerSlideUnlocker-Inter-0011");
                    interCache.loader.startLoad(new CacheAdLoadCallback(interCache));
                    // Stamped at load start, like the native-ad request time.
                    AdTimePrefs.setLong(interCache.appContext, "key_ad_slide_unlock_inters", System.currentTimeMillis());
                }
            }
        } else { // Screen Off
            // With a session active, queued cards are published at once. Without one, the same
            // work runs 3 s later on the handler.
            if (hasActiveSession()) {
                if(LockerRemoteConfig.getInstance(appContext).isLockerStatusEnabled()){
                    // Top slot: a queued GuideCardManager item wins over TopCards, whose entry is
                    // posted only if its position is TOP.
                    if(TopCardQueue.hasItems()){
                        GuideCardManager.CardInfo cardInfo=TopCardQueue.getCurrentItem();
                        if(null!=cardInfo){
                            EventBus.getDefault().post(
                                    new BusEvent(379,cardInfo));
                        }
                    }else if(TopCards.hasItems()){
                        CardEntry cardInfo=TopCards.getCurrentItem();
                        if(null!=cardInfo && null != cardInfo.info &&
                                "TOP".equals(cardInfo.info.position)){
                            EventBus.getDefault().post(
                                    new BusEvent(384, cardInfo));
                        }
                    }
                    // Untimed slot: same precedence, with PendingItemRegistry entries limited to
                    // position UNTIME.
                    if (UntimeCardQueue.hasItems()) {
                        GuideCardManager.CardInfo cardInfo = UntimeCardQueue.getCurrentItem();
                        if (null != cardInfo) {
                            EventBus.getDefault().post(
                                    new BusEvent(379, cardInfo));
                        }
                    } else if (PendingItemRegistry.hasItems()) {
                        CardEntry cardInfo = PendingItemRegistry.getCurrentItem();
                        if (null != cardInfo && null != cardInfo.info &&
                                "UNTIME".equals(cardInfo.info.position)) {
                            EventBus.getDefault().post(
                                    new BusEvent(384, cardInfo));
                        }
                    }
                    if (TimelineCards.size() > 0) {
                        ItemEventPoster.postItems(TimelineCards.getAll(), true);
                    }
                    // The low-power scene is checked only with search disabled, and never on the
                    // first hide after a screen off.
                    if (!BatterySettings.getInstance(appContext).searchEnabled) {
                        if (skipNextLock) {
                            skipNextLock = false;
                        } else {
                            CardScheduler.checkLowPowerScene(appContext);
                        }
                    }
                }
                // 348 is posted on every hide with a session, even when status cards are disabled.
                EventBus.getDefault().post(
                    new BusEvent(348));
            } else {
                int cardType = LockerRemoteConfig.getInstance(appContext).getCardType();
                boolean isCardZero = cardType == 0 && !BatterySettings.getInstance(appContext).searchEnabled;
                boolean isCardOne = cardType == 1 && BatterySettings.getInstance(appContext).searchEnabled;
                boolean isCardTwo = cardType == 2;
                // Same card-type eligibility as the show path; ineligible configurations schedule
                // nothing.
                if (BatterySettings.isEnabled(appContext) && (isCardZero || isCardOne || isCardTwo)) {
                    // Posting through uiHandler lets clearMessages cancel this task. Configuration
                    // and queues are read when it runs, not when it is scheduled.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (LockerRemoteConfig.getInstance(appContext).isLockerStatusEnabled()) {
                                if (TopCardQueue.hasItems()) {
                                    GuideCardManager.CardInfo cardInfo = TopCardQueue.getCurrentItem();
                                    if (null != cardInfo) {
                                        EventBus.getDefault().post(
                                                new BusEvent(379, cardInfo));
                                    }
                                } else if (TopCards.hasItems()) {
                                    CardEntry cardInfo = TopCards.getCurrentItem();

                                    if(null!=cardInfo && null != cardInfo.info &&
                                            "TOP".equals(cardInfo.info.position)){
                                        EventBus.getDefault().post(
                                                new BusEvent(384, cardInfo));
                                    }
                                }

                                if (UntimeCardQueue.hasItems()) {
                                    GuideCardManager.CardInfo cardInfo = UntimeCardQueue.getCurrentItem();
                                    if (null != cardInfo) {
                                        EventBus.getDefault().post(
                                                new BusEvent(379, cardInfo));
                                    }
                                } else if (PendingItemRegistry.hasItems()) {
                                    CardEntry cardInfo = PendingItemRegistry.getCurrentItem();
                                    if (null != cardInfo && null != cardInfo.info &&
                                            "UNTIME".equals(cardInfo.info.position)) {
                                        EventBus.getDefault().post(
                                                new BusEvent(384, cardInfo));
                                    }
                                }

                                if (TimelineCards.size() > 0) {
                                    ItemEventPoster.postItems(TimelineCards.getAll(), true);
                                }
                                if (!BatterySettings.getInstance(appContext).searchEnabled) {
                                    if (skipNextLock) {
                                        skipNextLock = false;
                                    } else {
                                        CardScheduler.checkLowPowerScene(appContext);
                                    }
                                }
                            }
                            EventBus.getDefault().post(
                                    new BusEvent(348));
                        }
                    }, 3000);
                }
            }
            // 262 is sent on every hide when CardLauncher reports ready, with or without a
            // session.
            if (CardLauncher.isReady()) {
                uiHandler.sendEmptyMessage(262);
            }
        }
    }

    /**
     * Removing with a null token drops all pending messages and runnables, including 259, 261 and
     * the 3-second hide task. The null check guards a handler that was never created.
     */
    final void clearMessages() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }
}
