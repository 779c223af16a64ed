/*
 * Builds the charging screen of the locker and keeps it current. initViews connects a shared
 * wallpaper-shuffle controller, a charging panel, a card list and a search controller to one
 * content layout, starts the charging monitor and a battery predictor, and re-posts any queued
 * guide cards. After that, EventBus events delivered on the main thread drive most updates.
 * Battery status events feed both the shared BatteryCache and the predictor, and card events
 * redraw list entries only while CardScheduler reports the card active. The predictor reports back
 * through onBatteryPredict, which hands a prediction card to the scheduler. release undoes what
 * initViews set up: it stops the monitor, lowers the screen count, detaches the list, unregisters
 * from the bus and clears ad and wallpaper state.
 */
package com.taldario.battery.fview;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldario.battery.BatterySettings;
import com.taldario.battery.CardAdapter;
import com.taldario.battery.ChargingManager;
import com.taldario.common.widget.BaseSuperView;
import com.taldario.locker.LockerCardConfig;
import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;
import com.taldario.screenstyle.ui.DateAndWeatherView;

import app.ad.manager.NativeAdManager;
import app.ad.manager.NativeAdPreloader;
import app.anim.ViewAnimator;
import app.applist.AppListHelper;
import app.bean.LockerAppItem;
import app.cache.BatteryCache;
import locker.cards.CardList;
import locker.cards.ChargingPanel;
import locker.cards.SearchController;
import locker.cards.ShuffleWallpaperController;
import app.config.LockerMenuLoader;
import app.event.BusEvent;
import app.guide.CardScheduler;
import app.guide.GuideCardManager;
import app.guide.ItemEventPoster;
import app.guide.PendingItemRegistry;
import app.guide.TimelineCards;
import app.guide.TopCardQueue;
import app.guide.TopCards;
import app.guide.UntimeCardQueue;
import app.menu.BatteryPopupMenu;
import app.menu.MenuItem;
import app.model.NativeAdEntry;
import app.model.BatteryStatus;
import app.model.CallMessageItem;
import app.model.CardEntry;
import app.model.CounterItem;
import app.locker.model.DailyWeatherEntry;
import app.model.PredictionEntry;
import app.locker.model.WeatherWarnEntry;
import app.popup.AppPickerPopup;
import app.predict.BatteryPredictor;
import config.remote.LockerRemoteConfig;
import org.uma.graphics.StatusBarUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lib.alexcommonproxy.ProxyAlexLogger;

/**
 * Serves as the click listener for the camera and menu views and as the listener the predictor
 * reports estimates to.
 */
public class ChargingView extends BaseSuperView implements View.OnClickListener, BatteryPredictor.Listener {
    private DateAndWeatherView dateWeatherView;
    private RelativeLayout contentLayout;
    private ChargingPanel chargingPanel;
    private CardList cardList;
    private SearchController hotWordPanel;
    private BatteryPredictor batteryPredictor;
    private BatteryPopupMenu menuPopup;
    private View menuView;
    /**
     * Position of the last ACTION_DOWN that handleSwipeDown saw, used as the origin for measuring
     * the drag on ACTION_UP.
     */
    private int touchDownY;
    private int touchDownX;
    /**
     * Set in the constructor to twice the platform's scaled touch slop, so with a slop of 8 px a
     * downward drag must exceed 16 px to count as a swipe.
     */
    int touchSlop = 0;
    View cameraView;
    private ImageView shortcutIndicator;

    public ChargingView(Context context) {
        this(context, null);

    }

    public ChargingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChargingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_charging_view;
    }

    @Override
    protected final void initViews() {
        View topSpace = findViewById(R.id.view_top_space);
        // Makes the top spacer as tall as the status bar so the content below it starts under the
        // bar.
        topSpace.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
        dateWeatherView = (DateAndWeatherView) findViewById(R.id.date_weather_content);
        cameraView = findViewById(R.id.camera);
        shortcutIndicator = (ImageView) findViewById(R.id.image_shortcut_indicator);
        menuView = findViewById(R.id.cl_menu);
        menuView.setOnClickListener(this);
        View handerView = findViewById(R.id.view_bottom_hander);
        handerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the bottom handle is forwarded as event 343 with the raw
                // MotionEvent; returning true consumes ACTION_DOWN, so the handle also receives
                // the rest of the gesture.
                EventBus.getDefault().post(new BusEvent(343, event));
                return true;
            }
        });

        // The controller is a singleton shared across views, so the image view stored on it here
        // stays there until release sets it to null.
        ShuffleWallpaperController shuffleWallpaperController = ShuffleWallpaperController.getInstance(context);
        if (contentLayout != null) {
            shuffleWallpaperController.shuffleView = (ImageView) contentLayout.findViewById(R.id.rl_shuffle);
        }
        LockerCardConfig cardConfig = null;
        if (LockerManager.config == null) {
            cardConfig = null;
        } else {
            cardConfig = LockerManager.config.cardConfig;
        }
        // The primary and secondary sources come from the locker config when one is loaded;
        // otherwise both are null.
        if (cardConfig != null) {
            shuffleWallpaperController.setSource(cardConfig.primary, cardConfig.secondary);
        } else {
            shuffleWallpaperController.setSource(null, null);
        }
        ImageView shuffleView = shuffleWallpaperController.shuffleView;
        if (shuffleView != null) {
            // With no source, the view's background is cleared. Otherwise a drawable cached by an
            // earlier load is reused, or a new load starts, and the view becomes clickable at 80%
            // alpha.
            if (shuffleWallpaperController.source == null) {
                shuffleView.setBackgroundDrawable(null);
            } else {
                shuffleWallpaperController.currentKey = shuffleWallpaperController.source.key;
                if (shuffleWallpaperController.cachedDrawable != null) {
                    shuffleView.setImageDrawable(shuffleWallpaperController.cachedDrawable);
                } else {
                    shuffleWallpaperController.loadImage(shuffleView);
                }
                shuffleView.setAlpha(0.8F);
                shuffleView.setOnClickListener(new ShuffleWallpaperController.ShuffleClickListener(shuffleWallpaperController));
            }
        }

        // Shuffling is off while the charging manager reports active; events 314 and 348 switch it
        // off and on later.
        shuffleWallpaperController.setEnabled(!ChargingManager.getInstance(shuffleWallpaperController.context).isActive());
        chargingPanel = new ChargingPanel(context, contentLayout);
        cardList = new CardList(context, contentLayout);
        hotWordPanel = new SearchController(context, contentLayout);
        cameraView.setOnClickListener(this);
        cameraView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Posts event 355 only on a press; returning false lets the click and long-click
                // listeners still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(new BusEvent(355));
                }
                return false;
            }
        });
        cameraView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The app picker opens only when no locker config is loaded. The entry matching
                // the default package is marked selected, and the popup appears only if there is
                // more than one app and the camera view is attached to a window, because the popup
                // needs its window token.
                if (LockerManager.config == null) {
                    Context context = v.getContext();
                    List<LockerAppItem> items = AppListHelper.getAppItems(context);
                    String packageName = AppListHelper.getDefaultPackage(context);
                    for (LockerAppItem item : items) {
                        if (!TextUtils.isEmpty(packageName) && packageName.equals(item.packageName)) {
                            item.selected = true;
                        }
                    }
                    if (items.size() > 1) {
                        AppPickerPopup popup = new AppPickerPopup(v.getContext(), items);
                        if (cameraView != null && cameraView.getWindowToken() != null) {
                            popup.showAtLocation(cameraView, Gravity.CENTER, 0, 0);
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so the click handler can still
                // run when the finger lifts.
                return false;
            }
        });

        ChargingManager chargingManager = ChargingManager.getInstance(getContext());
        // The screen count is raised and the monitor started here; release stops the monitor and
        // lowers the count again.
        chargingManager.adjustScreenCount(true);
        chargingManager.monitor.start();

        BatteryStatus batteryStatus = chargingManager.state.batteryState;
        // When the battery is already full at inflation, the panel shows its status text instead
        // of progress, and the status is set to 2, the same value case 303 uses when it meets a
        // full battery.
        if (batteryStatus.isFull()) {
            ChargingPanel panel = chargingPanel;
            panel.chargeFinished = true;
            panel.progressView.setVisibility(View.INVISIBLE);
            panel.statusText.setVisibility(View.VISIBLE);
            batteryStatus.status = 2;
        }
        batteryPredictor = new BatteryPredictor(getContext().getApplicationContext());
        batteryPredictor.listener = this;
        // fall back to the last saved level and status until the first battery update arrives
        if (batteryPredictor.level == -1) {
            int savedLevel = BatterySettings.getInstance(batteryPredictor.context).chargeLevel;
            // Only a saved level above zero is used; with 0 or less the predictor keeps level -1
            // until a status event arrives.
            if (savedLevel > 0) {
                batteryPredictor.state = BatterySettings.getInstance(batteryPredictor.context).lastStatus;
                batteryPredictor.updateLevel(savedLevel);
            }
        }
        // The subscriber is sticky, so a BusEvent that was posted as sticky before this point is
        // delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        ChargingPanel panel = chargingPanel;
        panel.updateViews();
        // Auto-animation is scheduled only when the manager is inactive and the panel allows it:
        // message 3 after 2 s for a finished charge, otherwise message 0 after 3 s.
        if (!ChargingManager.getInstance(panel.context).isActive() && panel.autoAnimate) {
            if (panel.chargeFinished) {
                panel.handler.sendEmptyMessageDelayed(3, 2000L);
            } else {
                panel.handler.sendEmptyMessageDelayed(0, 3000L);
            }
        }
        try {
            batteryPredictor.start();
        } catch (Exception e) {
        }
        // When the manager is inactive, the current guide cards are posted again so the list can
        // show them. Only one top card is posted, taken from TopCardQueue first and otherwise from
        // TopCards when its position is "TOP". The untimed card follows the same rule with
        // "UNTIME". Each card is marked disabled before it is posted, and all timeline cards are
        // posted last.
        if (!ChargingManager.getInstance(getContext()).isActive()) {
            if (TopCardQueue.hasItems()) {
                GuideCardManager.CardInfo cardInfo = TopCardQueue.getCurrentItem();
                if (cardInfo != null) {
                    cardInfo.enabled = false;
                    // Top-queue cards are posted with Boolean.FALSE as the extra; the untimed card
                    // below is posted without an extra.
                    EventBus.getDefault().post(new BusEvent(379, cardInfo, Boolean.FALSE));
                }
            } else if (TopCards.hasItems()) {
                CardEntry entry = TopCards.getCurrentItem();
                if (entry != null && entry.info != null && "TOP".equals(entry.info.position)) {
                    entry.info.enabled = false;
                    EventBus.getDefault().post(new BusEvent(384, entry));
                }
            }

            if (UntimeCardQueue.hasItems()) {
                GuideCardManager.CardInfo cardInfo = UntimeCardQueue.getCurrentItem();
                if (cardInfo != null) {
                    cardInfo.enabled = false;
                    EventBus.getDefault().post(new BusEvent(379, cardInfo));
                }
            } else if (PendingItemRegistry.hasItems()) {
                CardEntry entry = PendingItemRegistry.getCurrentItem();
                if (entry != null && entry.info != null && "UNTIME".equals(entry.info.position)) {
                    entry.info.enabled = false;
                    EventBus.getDefault().post(new BusEvent(384, entry));
                }
            }

            if (TimelineCards.size() > 0) {
                ItemEventPoster.postItems(TimelineCards.getAll(), false);
            }
        }
    }

    /**
     * Every BusEvent passes through one switch on event.code, and codes not listed are ignored.
     * Casts of event.data and event.extra expect the poster to send the matching type. A different
     * type throws ClassCastException, and null data throws in the cases that read its fields or
     * unbox it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(BusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            // Resets the predictor, closes search and shows the panel, then removes the prediction
            // card (list type 2) and the low-battery tip.
            case 301: {
                if (batteryPredictor != null) {
                    batteryPredictor.reset();
                }
                hotWordPanel.closeSearch();
                chargingPanel.setPanelVisible(true);
                CardEntry predictionEntry = cardList.getItemByType(2);
                if (predictionEntry != null && predictionEntry instanceof PredictionEntry) {
                    CardScheduler.removeCard(predictionEntry);
                }
                clearTipCard();
                break;
            }
            case 302:
                if (batteryPredictor != null) {
                    BatteryPredictor predictor = batteryPredictor;
                    // With a prediction present, it is reported as a range. Otherwise the
                    // prediction is marked pending and the last known level is fed in again, if
                    // there is one.
                    if (predictor.predictTime != -1L) {
                        if (predictor.listener != null) {
                            // spread the estimate a little around the predicted duration
                            double highFactor = 1.01 + Math.random() / 10.0;
                            // Each factor uses its own random draw in [0,1). For example, with
                            // draws of 0.5 and a duration of 3,600,000 ms, the high bound is 1.06
                            // × 3,600,000 = 3,816,000 ms and the low bound is 0.94 × 3,600,000 =
                            // 3,384,000 ms.
                            double lowFactor = 0.99 - Math.random() / 10.0;
                            long now = System.currentTimeMillis();
                            long startTime = predictor.predictTime;
                            long duration = predictor.duration;
                            // Offsets are added only when the last update is no later than now and
                            // less than 300,000 ms (5 minutes) old.
                            if (now >= predictor.lastUpdateTime && now - predictor.lastUpdateTime < 300000L) {
                                startTime = predictor.predictTime + (long) predictor.timeOffset;
                                duration = predictor.duration + (long) predictor.durationOffset;
                            }
                            predictor.listener.onBatteryPredict(startTime, (long) (lowFactor * duration),
                                    (long) (highFactor * duration), duration);
                        }
                    } else {
                        predictor.pendingPredict = true;
                        if (predictor.level != -1) {
                            predictor.updateLevel(predictor.level);
                        }
                    }
                }
                // The panel is hidden whether or not a prediction was available.
                chargingPanel.setPanelVisible(false);
                break;
            case 303: {
                BatteryStatus bs = (BatteryStatus) event.data;
                if (bs != null) {
                    // Levels above 30 remove the low-battery tip card.
                    if (bs.level > 30) {
                        clearTipCard();
                    }
                    // The status is published to the shared cache, which is then marked valid for
                    // other readers.
                    BatteryCache.level = bs.level;
                    BatteryCache.state = bs.status;
                    BatteryCache.plugType = bs.plugged;
                    BatteryCache.valid = true;
                    if (batteryPredictor != null) {
                        BatteryPredictor predictor = batteryPredictor;
                        int level = bs.level;
                        int state = bs.status;
                        int plugType = bs.plugged;
                        predictor.level = level;
                        predictor.state = state;
                        predictor.plugType = plugType;
                        // While charging (status 2) below 100, the level goes to the charging
                        // path; otherwise it goes to the discharge path. Each path runs only when
                        // the recorder and engine exist and the level differs from the last one
                        // fed to it, so repeated broadcasts at the same level are skipped.
                        if (state == 2 && level < 100) {
                            if (predictor.recorder != null && predictor.engine != null
                                    && predictor.lastChargingLevel != level) {
                                predictor.updateChargingLevel(level);
                                predictor.lastChargingLevel = level;
                            }
                        } else if (predictor.recorder != null && predictor.engine != null
                                && predictor.lastLevel != level) {
                            predictor.updateLevel(level);
                            predictor.lastLevel = level;
                        }
                    }
                    // A full battery resets the predictor and forces status 2, so the text block
                    // below takes its charging branch.
                    if (bs.isFull()) {
                        if (batteryPredictor != null) {
                            batteryPredictor.reset();
                        }
                        bs.status = 2;
                    }
                }
                ChargingPanel panel = chargingPanel;
                if (bs != null) {
                    int level = bs.level;
                    // The text changes only for status 2: at 100 or more it shows "100% " plus the
                    // finish string, otherwise the level plus the running string. For example,
                    // level 57 gives "57% " followed by the running text. Both timeLeft branches
                    // produce the same text, and any other status leaves the text unchanged.
                    if (bs.status == 2) {
                        if (level >= 100) {
                            panel.statusText.setText("100% "
                                    + panel.context.getResources().getString(R.string.battery_time_finish));
                            break;
                        }
                        if (bs.timeLeft == -1L) {
                            panel.statusText.setText(level + "% "
                                    + panel.context.getResources().getString(R.string.battery_time_running));
                            break;
                        }
                        panel.statusText.setText(level + "% "
                                + panel.context.getResources().getString(R.string.battery_time_running));
                    }
                }
                break;
            }
            case 314:
                // Puts the screen in its inactive state: search reset, shuffle off, list items
                // cleared when locker status is disabled, panel disabled, list scrolled to the top
                // and menu dismissed. Case 348 turns these back on.
                hotWordPanel.resetToMain();
                ShuffleWallpaperController.getInstance(context).setEnabled(false);
                if (!LockerRemoteConfig.getInstance(context).isLockerStatusEnabled() && cardList != null) {
                    if (cardList.adapter != null) {
                        CardAdapter adapter = cardList.adapter;
                        if (adapter.items != null) {
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                chargingPanel.setPanelEnabled(false);
                cardList.scrollToPosition(0);
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            case 330: {
                int type = (Integer) event.data;
                cardList.getItemByType(type);
                break;
            }
            case 337: {
                CallMessageItem callItem = (CallMessageItem) event.data;
                // The card is refreshed only when it carries a message and is still active;
                // replaceCard runs first so the scheduler holds the new entry before the list
                // redraws it.
                if (callItem.message != null) {
                    if (CardScheduler.isCardActive(callItem.info)) {
                        CardScheduler.replaceCard(callItem.info, callItem);
                        cardList.refreshItem(callItem);
                    }
                }
                break;
            }
            case 338:
                cardList.scrollToPosition((Integer) event.data);
                break;
            case 340:
                // Each event closes one layer: the menu if it is showing, otherwise the search
                // panel.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    hotWordPanel.closeSearch();
                }
                break;
            case 347: {
                WeatherWarnEntry reminder = (WeatherWarnEntry) event.data;
                if (CardScheduler.isCardActive(reminder.info)) {
                    cardList.refreshItem(reminder);
                }
                break;
            }
            case 348: {
                ShuffleWallpaperController.getInstance(context).setEnabled(true);
                SearchController search = hotWordPanel;
                if (search.searchBar != null && search.searchBar.getVisibility() != View.VISIBLE) {
                    search.searchBar.setVisibility(View.VISIBLE);
                }
                // Hot words load only when search is enabled. A view that is already visible
                // refreshes, and a hidden one is shown.
                if (BatterySettings.isSearchEnabled(search.context) && search.hotWordView != null) {
                    search.loadHotWords();
                    if (search.hotWordView.getVisibility() == View.VISIBLE) {
                        search.hotWordView.startRefreshHotWord();
                    } else {
                        search.hotWordView.show();
                    }
                }
                chargingPanel.setPanelEnabled(true);
                if (dateWeatherView != null) {
                    if (dateWeatherView.weatherController != null) {
                        dateWeatherView.weatherController.start();
                    }
                }
                break;
            }
            case 351: {
                DailyWeatherEntry listCard = (DailyWeatherEntry) event.data;
                if (CardScheduler.isCardActive(listCard.info)) {
                    cardList.refreshItem(listCard);
                }
                break;
            }
            case 379: {
                GuideCardManager.CardInfo info = (GuideCardManager.CardInfo) event.data;
                // Builds a list entry from the card info and keeps the info on it. Nothing is
                // drawn if the card is inactive or the factory returns null.
                if (CardScheduler.isCardActive(info)) {
                    if (info != null) {
                        CardEntry cardItem = CardList.createItem(cardList.context, info);
                        if (cardItem != null) {
                            cardItem.info = info;
                            cardList.refreshItem(cardItem);
                        }
                    }
                }
                break;
            }
            case 380:
                clearTipCard();
                break;
            case 381: {
                GuideCardManager.CardInfo counterCardInfo = (GuideCardManager.CardInfo) event.data;
                CounterItem counter = new CounterItem();
                counter.info = counterCardInfo;
                // The count comes from the event's extra as an Integer.
                counter.count = (Integer) event.extra;
                if (CardScheduler.isCardActive(counter.info)) {
                    CardScheduler.replaceCard(counterCardInfo, counter);
                    cardList.refreshItem(counter);
                }
                break;
            }
            case 382: {
                PredictionEntry entry = (PredictionEntry) event.data;
                if (CardScheduler.isCardActive(entry.info)) {
                    CardScheduler.replaceCard(entry.info, entry);
                    cardList.refreshItem(entry);
                }
                break;
            }
            case 383:
            case 384:
            case 385: {
                CardEntry dataItem = (CardEntry) event.data;
                if (CardScheduler.isCardActive(dataItem.info)) {
                    cardList.refreshItem(dataItem);
                }
                break;
            }
            case 386: {
                NativeAdEntry adCard = (NativeAdEntry) event.data;
                // An ad card is drawn only if its ad is not destroyed, not expired and has no
                // recorded impression.
                if (adCard != null && adCard.nativeAd != null && !adCard.nativeAd.isDestroyed()
                        && !adCard.nativeAd.isExpired() && !adCard.nativeAd.isRecordedImpression()) {
                    cardList.refreshItem(adCard);
                }
                break;
            }
            case 389:
                // The adapter null checks matter because release sets cardList.adapter to null.
                if (cardList.adapter != null) {
                    cardList.adapter.notifyDataSetChanged();
                }
                break;
            case 901:
                if (cardList.adapter != null) {
                    cardList.adapter.refreshTimelineCards();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true only while search is open: for every ACTION_DOWN, and for an ACTION_UP outside
     * the search layout or when there is no search layout. All other actions return false.
     */
    public final boolean shouldConsumeTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (hotWordPanel.isSearchOpen()) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (hotWordPanel.isSearchOpen()) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (hotWordPanel.searchLayout == null || !hotWordPanel.searchLayout.isTouchInSideView(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void handleSwipeDown(MotionEvent event) {
        if (BatterySettings.isSearchEnabled(getContext())) {
            // Swipes count only when search is enabled and the list is at its top, or has no
            // RecyclerView.
            boolean atTop = cardList.recyclerView == null || !cardList.recyclerView.canScrollVertically(-1);
            if (atTop) {
                boolean isSwipeDown = false;
                switch (event.getAction()) {
                    // ACTION_DOWN stores the origin and then falls through into the ACTION_UP
                    // check. Because the point matches the origin just stored, both spans are 0
                    // and no swipe is reported on the press.
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = (int) event.getY();
                        touchDownX = (int) event.getX();
                    case MotionEvent.ACTION_UP:
                        // A mostly vertical drag that moved down by more than the touch slop counts as a swipe down.
                        float spanX = Math.abs(event.getX() - (float) touchDownX);
                        float spanY = Math.abs(event.getY() - (float) touchDownY);
                        // For example, a press at (100,200) and a release at (110,260) with a slop
                        // of 16 give spanX 10 < spanY 60, and 60 > 16, so this counts as a swipe
                        // down.
                        if (spanX < spanY && (event.getY() - (float) touchDownY) > touchSlop) {
                            isSwipeDown = true;
                        }
                        break;
                    default:
                        break;
                }
                if (isSwipeDown) {
                    // Search opens, with a click logged first, only if it is not already visible.
                    if (!hotWordPanel.isSearchVisible()) {
                        ProxyAlexLogger.logSimpleXALClick("smart_locker", "ter_swipe_down", "ter_locker");
                        hotWordPanel.openSearch();
                    }
                }
            }
        }
    }

    public ImageView getShortcutIndicatorImage() {
        return shortcutIndicator;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera) {
            // show the camera hint, at most once every 500 ms
            ChargingPanel panel = chargingPanel;
            // Every pending panel message is cleared, including the auto-animation scheduled in
            // initViews, even when the 500 ms check below then skips the hint.
            panel.handler.removeCallbacksAndMessages(null);
            if (System.currentTimeMillis() - panel.lastCameraClickTime >= 500L) {
                panel.lastCameraClickTime = System.currentTimeMillis();
                EventBus.getDefault().post(new BusEvent(353));
                panel.contentView.setVisibility(View.INVISIBLE);
                if (panel.maskView != null && panel.maskView.getVisibility() != View.VISIBLE) {
                    ViewAnimator.animateAlpha(panel.maskView, true, 400L, 0.0F, 0.5F);
                }
                ViewAnimator.animateAlpha(panel.cameraHintView, true, 400L, 0.0F, 1.0F);
                panel.cameraHintShowing = true;
                // After 2.4 s the handler gets message 4 when the panel auto-animates, or message
                // 5 when it does not.
                if (panel.autoAnimate) {
                    panel.handler.sendEmptyMessageDelayed(4, 2400L);
                } else {
                    panel.handler.sendEmptyMessageDelayed(5, 2400L);
                }
            }
        } else if (id == R.id.cl_menu) {
            // show menu

            if (context == null) {
                return;
            }
            LockerMenuLoader.getInstance(context);
            // Menu items are reloaded on every tap, and a single popup is reused, with only its
            // items replaced.
            List<MenuItem> items = LockerMenuLoader.loadMenuItems(context, false);
            if (menuPopup == null) {
                menuPopup = new BatteryPopupMenu(context, items);
            } else {
                menuPopup.menuItems = items;
            }
            // The popup is shown only while the menu view is attached to a window.
            if (menuView != null && menuView.getWindowToken() != null) {
                menuPopup.showAsDropDown(menuView);
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        // Stops any pending panel messages so none run against views being released.
        chargingPanel.handler.removeCallbacksAndMessages(null);

        if (cardList.adapter != null) {
            cardList.adapter = null;
        }
        // Detaching the adapter and clearing the recycled pool releases the card views; the list's
        // RecyclerView reference is then set to null.
        if (cardList.recyclerView != null) {
            cardList.recyclerView.setAdapter(null);
            RecyclerView.RecycledViewPool recycledViewPool = cardList.recyclerView.getRecycledViewPool();
            if (recycledViewPool != null) {
                recycledViewPool.clear();
            }
            cardList.recyclerView = null;
        }
        hotWordPanel.resetToMain();
        if (hotWordPanel.hotWordView != null) {
            hotWordPanel.hotWordView.onDestory();
        }

        ChargingManager chargingManager = ChargingManager.getInstance(context);
        // Reverses the monitor start and screen-count increase made in initViews.
        chargingManager.monitor.stop();
        chargingManager.adjustScreenCount(false);
        if (batteryPredictor.engine != null) {
            batteryPredictor.engine.destroy();
        }
        // After this call the bus no longer delivers events to this view.
        EventBus.getDefault().unregister(this);
        NativeAdManager adManager = NativeAdManager.getInstance(context);
        // The ad loaders are detached and destroyed. A cached native ad is kept unless it was
        // clicked, already recorded an impression, expired or was destroyed; only in those cases
        // is it destroyed and dropped. The preloader below follows the same rule.
        if (adManager.loader != null) {
            adManager.loader.setNativeAdListener(null);
            adManager.loader.destroy();
        }
        if (adManager.nativeAd != null) {
            adManager.nativeAd.setNativeEventListener(null);
            adManager.nativeAd.clear(null);
            if (adManager.nativeAd.isClicked() || adManager.nativeAd.isRecordedImpression()
                    || adManager.nativeAd.isExpired() || adManager.nativeAd.isDestroyed()) {
                adManager.nativeAd.destroy();
                adManager.nativeAd = null;
            }
        }
        NativeAdPreloader adPreloader = NativeAdPreloader.getInstance(context);
        if (adPreloader.adLoader != null) {
            adPreloader.adLoader.setNativeAdListener(null);
            adPreloader.adLoader.destroy();
        }
        if (adPreloader.nativeAd != null) {
            adPreloader.nativeAd.setNativeEventListener(null);
            adPreloader.nativeAd.clear(null);
            if (adPreloader.nativeAd.isClicked() || adPreloader.nativeAd.isRecordedImpression()
                    || adPreloader.nativeAd.isExpired() || adPreloader.nativeAd.isDestroyed()) {
                adPreloader.nativeAd.destroy();
                adPreloader.nativeAd = null;
            }
        }
        if (adPreloader.callback != null) {
            adPreloader.callback = null;
        }
        ShuffleWallpaperController shuffleWallpaperController = ShuffleWallpaperController.getInstance(context);
        // Clears the singleton's source, image and view so it no longer refers to this screen.
        shuffleWallpaperController.source = null;
        shuffleWallpaperController.clearImage();
        shuffleWallpaperController.shuffleView = null;
        if (dateWeatherView.weatherController != null) {
            dateWeatherView.weatherController.stop();
        }

        if(menuPopup != null){
            menuPopup.dismiss();
        }
    }

    @Override
    public void setViewVisibleHint(boolean visibleHint) {
        super.setViewVisibleHint(visibleHint);
    }

    @Override
    public final void onBatteryPredict(long startTime, long minDuration, long maxDuration, long duration) {
        if (LockerRemoteConfig.getInstance(context).isLockerStatusEnabled()) {
            PredictionEntry entry = new PredictionEntry();
            entry.low = minDuration;
            entry.total = duration;
            entry.high = maxDuration;
            entry.elapsed = startTime;
            if (CardScheduler.batteryStatus != null) {
                entry.extra = CardScheduler.batteryStatus.extra;
            }
            CardScheduler.showChargeCompleteCard(getContext(), entry);
        }
    }

    /**
     * Removes the counter card (list type 2 is the prediction, type 3 this one) if it is a
     * CounterItem, and always clears the low-battery flag.
     */
    private void clearTipCard() {
        CardEntry counterItem = cardList.getItemByType(3);
        if (counterItem != null && counterItem instanceof CounterItem) {
            CardScheduler.removeCard(counterItem);
        }
        CardScheduler.lowBatteryFlag = false;
    }
}
