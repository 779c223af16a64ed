/*
 * Runs the home screen: a drawer with an account side bar, a card list built in two stages, and
 * several ad entry points. onCreate wires views, receivers and listeners, pins a one-tap clean
 * shortcut, picks the shuffle icon's state, and may start preloading the surprise interstitial,
 * the exit-clean ad and a reward video. onResume builds or refreshes the first cards and posts
 * message 1, whose handler appends the remaining cards; other handler messages drive the
 * back-press window, a state refresh, the app lock icon bounce and the credit prompt.
 * onBackPressed needs two presses within two seconds and, on the second, may run the exit-clean
 * flow or show the cached surprise interstitial before finishing.
 */
package com.renrenor.tools.booster.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.image.AdLoader;
import com.android.commonlib.util.DialogUtil;
import com.android.commonlib.util.FileSizeFormatter;
import com.android.commonlib.util.ShortCutUtils;
import com.android.commonlib.util.SystemInfoUtils;
import com.android.commonlib.util.ToastUtils;
import com.taldario.tracker.AppUsageTracker;
import com.prop.config.reader.ConfigProvider;
import com.cpu.temperature.core.CpuTempSensor;
import com.cpu.temperature.core.CpuTempSensorFactory;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.prefs.TempUnlockRegistry;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.utils.AppLockUtils;
import com.sellelia.aar.applock.utils.LockedAppCache;
import com.dalrarel.shuffle.InterstitialProp;
import com.dalrarel.shuffle.NativeAdManager;
import com.dalrarel.shuffle.RandomFbAdsActivity;
import com.dalrarel.shuffle.RedDotDrawable;
import com.dalrarel.shuffle.ShuffleAdManager;
import com.dalrarel.shuffle.ShuffleImageListener;
import com.dalrarel.shuffle.ShufflePrefs;
import com.dalrarel.shuffle.hub.NativeAdHub;
import com.dalrarel.shuffle.ads.ShuffleAdListener;
import com.dalrarel.shuffle.widget.ShuffleView;
import com.albeno.popularize.dialog.LauncherPopularityDialog;
import com.module.app.exit.clean.ExitCleanChecker;
import com.module.app.exit.clean.config.CleanAdLoader;
import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPolicy;
import com.module.app.exit.clean.policy.ExitCleanPrefs;
import com.renrenor.account.AdFreeTipsDialog;
import com.renrenor.account.CreditTaskHelper;
import com.renrenor.account.HomeLeftBar;
import com.renrenor.account.TaskResultHelper;
import com.renrenor.global.utils.PackageUtils;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.launcher.stats.EventStatisticsId;
import com.renrenor.launcher.stats.action.ActionStatistics;
import com.renrenor.launcher.stats.action.EventBundleLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.plus.process.ProcessViewTracker;
import com.renrenor.tools.booster.AppConfig;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.helper.DialogShower;
import com.renrenor.tools.booster.helper.DisplayUtils;
import com.renrenor.tools.booster.helper.MemoryInfo;
import com.renrenor.tools.booster.service.MemoryUsageHelper;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.renrenor.tools.booster.widget.cards.RecommendCards;
import com.renrenor.tools.booster.widget.cards.model.AppCacheCardModel;
import com.renrenor.tools.booster.widget.cards.model.AppLockCardModel;
import com.renrenor.tools.booster.widget.cards.model.BoostCardModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.cards.model.CommonCardModel;
import com.renrenor.tools.booster.widget.cards.model.FunctionCardModel;
import com.renrenor.tools.booster.widget.cards.model.IgnoreListCardModel;
import com.renrenor.tools.booster.widget.cards.model.RecommendCardModel;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cache.stats.CacheStatistics;
import com.selritec.storage.info.StorageInfoHelper;
import com.sword.taskmanager.util.BoostUtils;
import com.ui.widget.accessories.PulseAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.welberia.back.surprise.module.InterstitialHolder;
import org.welberia.back.surprise.module.SurpriseAdManager;
import org.welberia.back.surprise.module.SurprisePrefHelper;
import org.welberia.back.surprise.module.SurprisePrefs;
import org.guru.stats.GuruTracker;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.PackageUtil;
import org.welmero.extention.PlanetNeptune;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.booster.credit.TaskIds;
import org.ellalor.booster.credit.PointsHelper;
import org.ellalor.booster.reward.HomePageRewardAdLoader;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.listener.FakeViewLifeWrapper;
import org.galvalor.stark.interstitial.comb.listener.OnFakeViewLifeListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.listener.RewardAdListener;

/**
 * Also the click listener for the side bar, settings, app lock, shuffle and promotion views;
 * onClick dispatches on the view id.
 */
public class HomeActivity extends ProcessBaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout = null;
    HomeSettingBar rewardController = null;
    Context appContext = null;
    private RecyclerView homeList = null;
    private HomeCardAdapter cardAdapter = null;
    /**
     * Becomes true the first time message 1 is handled; after that onResume stops posting message
     * 1, so the extra cards are scheduled at most once per activity instance.
     */
    private boolean hasLoadedCards;
    /**
     * True for two seconds after a first back press; message 2 or onStop clears it, and a second
     * press while it is true exits.
     */
    private boolean backPressedOnce = false;
    private CpuTempSensor boostHelper;
    /**
     * Value of the hide-ad-splash extra: 1 when launched through start(), -1 when the intent or
     * the extra is missing.
     */
    private int hideAdSplashFlag = -1;
    private ImageView settingsRedDot;
    /**
     * True only when start() was called with fromIntro set; it stops onCreate from sending the
     * user back to the intro.
     */
    private boolean fromIntro;
    private int fromActivityStack;
    private ImageView appLockIcon;
    /**
     * Created during construction, which happens on the main thread, so this no-argument Handler
     * runs every message case on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                // Builds the extra cards once per adapter: extraCards is null until this block
                // assigns it. They are appended after the cards onResume put first, in this order:
                // notification clean, safe browser, deep clean, app cache, super boost, ignore
                // list, app lock, recommendations, feedback.
                case 1: {
                    hasLoadedCards = true;
                    if (null != cardAdapter) {
                        HomeCardAdapter adapter = cardAdapter;
                        if (adapter.extraCards == null) {
                            ArrayList<CardModel> list = new ArrayList<>();

                            HomeCardAdapter.NotificationCleanClickListener notificationCleanListener =
                                    new HomeCardAdapter.NotificationCleanClickListener(adapter);
                            FunctionCardModel notificationCard = new FunctionCardModel();
                            notificationCard.iconRes = R.drawable.img_notification_cleaner;
                            notificationCard.title = adapter.context.getString(R.string.string_notification_clean);
                            notificationCard.summary = adapter.context.getString(R.string.string_notification_clean_intro);
                            notificationCard.buttonText = adapter.context.getString(R.string.string_immediately_clean_up);
                            notificationCard.clickListener = notificationCleanListener;
                            // The listener and card are built either way, but the card is only
                            // listed when the device supports notification cleaning.
                            if (SystemInfoUtils.supportsNotificationClean()) {
                                list.add(notificationCard);
                            }

                            HomeCardAdapter.SafeBrowserClickListener safeBrowserListener =
                                    new HomeCardAdapter.SafeBrowserClickListener(adapter);
                            FunctionCardModel safeBrowserCard = new FunctionCardModel();
                            safeBrowserCard.iconRes = R.drawable.ic_safe_browser_home_menu;
                            safeBrowserCard.title = adapter.context.getString(R.string.solrirel_browser);
                            safeBrowserCard.summary = adapter.context.getString(R.string.safe_browsing_description);
                            safeBrowserCard.buttonText = adapter.context.getString(R.string.string_immediately_clean_up);
                            safeBrowserCard.clickListener = safeBrowserListener;
                            list.add(safeBrowserCard);

                            HomeCardAdapter.DeepCleanClickListener deepCleanListener =
                                    new HomeCardAdapter.DeepCleanClickListener(adapter);
                            FunctionCardModel deepCleanCard = new FunctionCardModel();
                            deepCleanCard.iconRes = R.drawable.ic_deep_cleaning;
                            deepCleanCard.title = adapter.context.getString(R.string.string_advanced_cleaning);
                            deepCleanCard.summary = adapter.context.getString(R.string.string_advanced_desc);
                            deepCleanCard.buttonText = adapter.context.getString(R.string.string_immediately_clean_up);
                            deepCleanCard.clickListener = deepCleanListener;
                            list.add(deepCleanCard);

                            // createAppCacheCard can return null, in which case no card is added;
                            // for two specific package names a distinct cache statistic is logged
                            // before the card is listed.
                            CardModel appCard = adapter.createAppCacheCard();
                            if (appCard != null) {
                                String packageName = ((AppCacheCardModel) appCard).packageName;
                                if ("com.whatsapp".equals(packageName)) {
                                    CacheStatistics.log(10214);
                                } else if ("com.facebook.katana".equals(packageName)) {
                                    CacheStatistics.log(10215);
                                }
                                list.add(appCard);
                            }

                            // Only a config value of exactly 1 shows this card; a missing value
                            // reads as 0 and skips it, as does a zero memory figure below.
                            if (ConfigProvider.getInt(adapter.context, "common_prop.prop", "home_is_show_card_super_boost", 0) == 1) {
                                long boostMemory = adapter.getSuperBoostMemory();
                                if (boostMemory != 0L) {
                                    CommonCardModel superBoostCard = new CommonCardModel(38);
                                    superBoostCard.title = adapter.context.getString(R.string.booster_title_name);
                                    superBoostCard.titleColor = Color.parseColor("#444444");
                                    // The memory figure is multiplied by 1024 before formatting,
                                    // so it is read as kilobytes and formatted as bytes: 204800
                                    // becomes 209,715,200.
                                    String size = FileSizeFormatter.format(boostMemory * 1024L);
                                    // The string resource is a format pattern whose placeholder
                                    // takes the size; Html.fromHtml lets that resource carry
                                    // markup.
                                    superBoostCard.content = Html.fromHtml(String.format(adapter.context.getString(
                                            R.string.string_boost_card_list_item_card_4_cpu_super_boost_content), size));
                                    superBoostCard.contentColor = Color.parseColor("#88444444");
                                    // The rate button appears only when all four hold: the config
                                    // flag is 1, neither of the two rating prefs is set, and a
                                    // specific package is installed.
                                    if (ConfigProvider.getInt(adapter.context, "common_prop.prop",
                                            "home_is_show_card_super_boost_btn", 0) == 1
                                            && !PrefUtils.getBoolean(adapter.context, "five_start_given", false)
                                            && !PrefUtils.getBoolean(adapter.context, "key_show_rate_us", false)
                                            && PackageUtil.isInstalled(adapter.context, "com.android.vending")) {
                                        superBoostCard.showButton = true;
                                    }
                                    if (superBoostCard.showButton) {
                                        superBoostCard.buttonText = adapter.context.getString(R.string.rate_btn_right);
                                        superBoostCard.buttonBackground = R.drawable.shape_bg_btn;
                                        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
                                        superBoostCard.buttonTextColor = -1;
                                    }
                                    superBoostCard.iconRes = R.drawable.boost_card_list_item_card_4_img_super_boost;
                                    superBoostCard.iconVisible = true;
                                    superBoostCard.clickListener = adapter.cardClickListener;
                                    list.add(superBoostCard);
                                }
                            }

                            // This card needs the adapter's activity for its strings; one listener
                            // serves both the card tap and its button.
                            IgnoreListCardModel ignoreCard = new IgnoreListCardModel();
                            if (adapter.activity != null) {
                                ignoreCard.title = adapter.activity.getString(R.string.boost_unexpected_apps_title);
                                ignoreCard.summary = adapter.activity.getString(R.string.boost_unexpected_apps_summary);
                                ignoreCard.buttonText = adapter.activity.getString(R.string.boost_button_add);
                                ignoreCard.clickListener = new HomeCardAdapter.IgnoreListClickListener(adapter);
                                ignoreCard.buttonClickListener = ignoreCard.clickListener;
                                ignoreCard.iconRes = R.drawable.tips_ignore;
                                list.add(ignoreCard);
                            }

                            // Listed only while app lock is off. With a non-empty cache the
                            // locked-app list is built at once and the card marked loaded;
                            // otherwise the card goes in with a null list and loaded false, and a
                            // pool task fills it later.
                            if (!AppLockUtils.isAppLockEnabled(adapter.context)) {
                                AppLockCardModel appLockCard = new AppLockCardModel(32);
                                appLockCard.lockedApps = null;
                                appLockCard.clickListener = adapter.cardClickListener;
                                appLockCard.loaded = false;
                                if (LockedAppCache.lockedApps != null && !LockedAppCache.lockedApps.isEmpty()) {
                                    appLockCard.lockedApps = HomeCardAdapter.buildLockedAppList(LockedAppCache.lockedApps);
                                    appLockCard.loaded = true;
                                } else {
                                    ThreadPool.getInstance().submit(new HomeCardAdapter.LockedAppsLoader(adapter, appLockCard));
                                }
                                list.add(appLockCard);
                            }

                            // Recommendation cards need both the activity and the global recommend
                            // switch; each gets the shared card click listener, and an empty
                            // result adds nothing.
                            if (adapter.activity != null && AppConfig.recommendEnabled) {
                                List<RecommendCardModel> recommendCards =
                                        RecommendCards.load(adapter.activity.getApplicationContext(), 4);
                                if (!recommendCards.isEmpty()) {
                                    for (RecommendCardModel recommendCard : recommendCards) {
                                        recommendCard.clickListener = adapter.cardClickListener;
                                        list.add(recommendCard);
                                    }
                                }
                            }

                            if (ConfigProvider.getInt(adapter.context, "common_prop.prop", "home_is_show_card_feedback", 0) == 1) {
                                CommonCardModel feedbackCard = new CommonCardModel(34);
                                feedbackCard.title = adapter.context.getString(R.string.string_boost_card_list_item_card_1_feedback_title);
                                feedbackCard.content = adapter.context.getString(R.string.string_boost_card_list_item_card_1_feedback_content);
                                feedbackCard.buttonText = adapter.context.getString(R.string.string_boost_card_list_item_card_1_feedback_title);
                                feedbackCard.showButton = false;
                                feedbackCard.iconRes = R.drawable.boost_card_list_item_card_1_icon_feedback;
                                feedbackCard.iconVisible = true;
                                feedbackCard.titleColor = Color.parseColor("#444444");
                                feedbackCard.contentColor = Color.parseColor("#88444444");
                                feedbackCard.clickListener = adapter.cardClickListener;
                                list.add(feedbackCard);
                            }

                            // extraCards is set before the cards are appended, so a later message
                            // 1 skips the whole build; message 103 goes to the adapter's own
                            // handler, the same one onResume posts after changing the list.
                            adapter.extraCards = list;
                            adapter.cards.addAll(list);
                            adapter.handler.sendEmptyMessage(103);
                        }
                        // Until the user has opened app lock from the home action or a card, the
                        // lock icon bounces half a second after the extra cards are added.
                        if (!PrefUtils.getBoolean(appContext, "sp_key_is_user_learned_applock_action_or_card", false)) {
                            handler.sendEmptyMessageDelayed(4, 500);
                        }
                    }
                }
                break;
                // 两次返回间隔超过2s，重置状态
                case 2:
                    backPressedOnce = false;
                    break;
                // Refreshes the CPU temperature in the setting bar and hides the settings red dot,
                // the same work onResume does.
                case 3:
                    updateHomeState();
                    break;
                // Lifts the app lock icon from +50 to -120 in 300 ms with deceleration, then
                // bounces it back to 0 over 1000 ms; played in sequence, the whole motion lasts
                // 1.3 s and ends at rest.
                case 4:
                    ObjectAnimator objectAnimatorNavigator = ObjectAnimator.ofFloat(appLockIcon, "translationY", 50f, -120f).setDuration(300);
                    objectAnimatorNavigator.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator objectAnimatorFloatBottom = ObjectAnimator.ofFloat(appLockIcon, "translationY", -120f, 0f).setDuration(1000L);
                    objectAnimatorFloatBottom.setInterpolator(new BounceInterpolator());

                    AnimatorSet saberAndNaviSet = new AnimatorSet();
                    saberAndNaviSet.playSequentially(objectAnimatorNavigator, objectAnimatorFloatBottom);
                    saberAndNaviSet.start();
                    break;
                // Setting creditPromptShown first stops onResume from scheduling this again; the
                // ad-free tips dialog is skipped while a task result is on screen.
                case 5:
                    creditPromptShown = true;
                    CreditTaskHelper.uploadTask(TaskIds.INTO_HOME_PAGE);

                    if (!TaskResultHelper.resultShowing.get()) {
                        AdFreeTipsDialog.showIfDue(HomeActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView rewardIcon;
    private TextView titleView;

    /**
     * A null context does nothing. Contexts other than an Activity need FLAG_ACTIVITY_NEW_TASK to
     * start an activity; SINGLE_TOP sends the intent to onNewIntent when this screen is already on
     * top.
     */
    public static void start(final Context context, boolean fromIntro) {
        if (context != null) {
            final Intent intent = new Intent(context, HomeActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("extra_from_intro", fromIntro);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, and the listeners registered below log
        // through it.
        appContext = getApplicationContext();
        AppUsageTracker.init(appContext);
        final Intent intent = getIntent();
        // With no intent both flags fall back to their defaults, -1 and false, and
        // fromActivityStack stays 0.
        hideAdSplashFlag = intent == null ? -1 : intent.getIntExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", -1);
        fromIntro = intent != null && intent.getBooleanExtra("extra_from_intro", false);
        if (intent != null) {
            fromActivityStack = intent.getIntExtra("extra_from_activity_stack_navigator", 0);
        }

        setContentView(R.layout.activity_home);

        // The side bar must be looked up before the HomeSettingBar is created, because the setting
        // bar is handed this same instance.
        leftBar = (HomeLeftBar) findViewById(R.id.home_left_bar);
        leftBar.setHomeLeftBarOnClickListener(this);
        appLockIcon = (ImageView) findViewById(R.id.action_app_lock);
        settingsRedDot = (ImageView) findViewById(R.id.setting_icon_ponit);
        appLockIcon.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The account receiver is always registered, the credit receiver only when credit is
        // enabled; onDestroy unregisters them on the same terms.
        rewardController = new HomeSettingBar(this, drawerLayout);
        rewardController.leftBar = leftBar;
        HomeSettingBar settingBar = rewardController;
        EllalorAccountReceiver.register(settingBar.activity, settingBar.accountReceiver);
        if (AccountHelper.isCreditEnable(settingBar.context)) {
            CreditDynamicReceiver.register(settingBar.activity, settingBar.creditReceiver);
        }

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Each drawer opening resets the side bar type to 0, and with credit enabled it may
            // pulse the points target and animate the watch-video badge.
            @Override
            public void onDrawerOpened(View drawerView) {
                if (leftBar != null) {
                    leftBar.setType(0);
                }
                if (rewardController != null) {
                    HomeSettingBar bar = rewardController;
                    if (AccountHelper.isCreditEnable(bar.context)) {
                        if (PointsHelper.get(bar.context).isAddPoints()) {
                            // The pulse goes to the watch-video image when that row is visible,
                            // else to the points image for a logged-in user, else to the left
                            // image.
                            View pointsTarget;
                            if (bar.watchVideoLayout.getVisibility() == View.VISIBLE) {
                                pointsTarget = bar.watchVideoImg;
                            } else {
                                pointsTarget = bar.isLogined ? bar.pointsImg : bar.leftImg;
                            }
                            if (bar.activity != null && !bar.activity.isFinishing()) {
                                pointsTarget.clearAnimation();
                                // The pulse centres on the target's own drawing rect: a 96 by 96
                                // view gives centre (48, 48).
                                Rect rect = new Rect();
                                pointsTarget.getDrawingRect(rect);
                                int centerX = (rect.left + rect.right) / 2;
                                int centerY = (rect.bottom + rect.top) / 2;
                                PulseAnimation pulseAnimation = new PulseAnimation(centerX, centerY);
                                pulseAnimation.setDuration(1000L);
                                // With three repeats in REVERSE mode the 1000 ms pulse plays four
                                // times, alternating direction, for about four seconds.
                                pulseAnimation.setRepeatCount(3);
                                pulseAnimation.setRepeatMode(Animation.REVERSE);
                                pulseAnimation.setInterpolator(new AccelerateInterpolator());
                                pointsTarget.startAnimation(pulseAnimation);
                            }
                            // Resetting the add-points state makes the pulse play once per points
                            // increase, not on every drawer opening.
                            PointsHelper.get(bar.context).resetAddPointsState();
                        }
                        // The badge text rises from +30 to -60 in 300 ms and bounces back to 0
                        // over 1000 ms, while the image grows to 1.1x on both axes in 300 ms and
                        // then bounces back to 1.0x over 1000 ms.
                        if (bar.watchVideoLayout.getVisibility() == View.VISIBLE && bar.activity != null
                                && !bar.activity.isFinishing()) {
                            bar.watchVideoImg.clearAnimation();
                            ObjectAnimator badgeUp = ObjectAnimator.ofFloat(bar.watchVideoText, View.TRANSLATION_Y, 30.0F, -60.0F);
                            badgeUp.setDuration(300L);
                            badgeUp.setInterpolator(new DecelerateInterpolator());
                            ObjectAnimator badgeDown = ObjectAnimator.ofFloat(bar.watchVideoText, View.TRANSLATION_Y, -60.0F, 0.0F);
                            badgeDown.setDuration(1000L);
                            badgeDown.setInterpolator(new BounceInterpolator());
                            AnimatorSet badgeSet = new AnimatorSet();
                            badgeSet.playSequentially(badgeUp, badgeDown);
                            badgeSet.start();

                            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(bar.watchVideoImg, View.SCALE_X, 1.0F, 1.1F);
                            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(bar.watchVideoImg, View.SCALE_Y, 1.0F, 1.1F);
                            scaleUpX.setDuration(300L);
                            scaleUpX.setInterpolator(new DecelerateInterpolator());
                            scaleUpY.setDuration(300L);
                            scaleUpY.setInterpolator(new DecelerateInterpolator());
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(bar.watchVideoImg, View.SCALE_X, 1.1F, 1.0F);
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(bar.watchVideoImg, View.SCALE_Y, 1.1F, 1.0F);
                            scaleDownX.setDuration(1000L);
                            scaleDownX.setInterpolator(new BounceInterpolator());
                            scaleDownY.setDuration(1000L);
                            scaleDownY.setInterpolator(new BounceInterpolator());
                            AnimatorSet scaleDownSet = new AnimatorSet();
                            scaleDownSet.playTogether(scaleDownX, scaleDownY);
                            AnimatorSet scaleSet = new AnimatorSet();
                            // The scale-up pair runs together and only then does the scale-down
                            // set start.
                            scaleSet.play(scaleUpX).with(scaleUpY).before(scaleDownSet);
                            scaleSet.start();
                        }
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        homeList = (RecyclerView) findViewById(R.id.home_list);
        homeList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (14 == parent.getChildViewHolder(view).getItemViewType()) {
                    outRect.set(0, 0, 0, DisplayUtils.dp2px(appContext, 5.0F));
                }

                int position = parent.getChildAdapterPosition(view);
                int size = state.getItemCount();
                if (size > 0 && position == size - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dp2px(appContext, 5.0F));
                }
            }
        });
        // The adapter starts with no card list; onResume creates it on the first resume.
        cardAdapter = new HomeCardAdapter(this, homeList);
        // Any exception while creating or starting the CPU temperature sensor is swallowed, so
        // screen setup goes on without it.
        try {
            boostHelper = CpuTempSensorFactory.create(getApplicationContext());
            boostHelper.start();
        } catch (Exception ignored) {
        }
        EventStatistics.addEventCount(getApplicationContext(), 10117, 1);
        ActionStatistics.logScreen("Home Activity Show", "Activity", "Homepage");
        setStatusBarColor(getResources().getColor(R.color.color_home_status_bar));

        // The pref defaults to -1 and is set to 1 at the end of this block, so this shortcut block
        // runs only once per install.
        if (PrefUtils.getInt(getApplicationContext(), "sp_key_auto_add_one_tap_clean", -1) <= 0) {
            String title = getString(R.string.string_setting_list_item_one_tab_boost);
            ComponentName component = new ComponentName(appContext, OneTapCleanActivity.class);
            Context applicationContext = getApplicationContext();
            int selfVersionCode = PackageUtil.getSelfVersionCode(applicationContext);
            // Inside that, the shortcut is only added when the recorded app version differs from
            // the current version code.
            if (PrefUtils.getInt(applicationContext, "one_tap_clean_shortcut", 0) != selfVersionCode) {
                // From Android O the launcher is asked to pin a shortcut, and only when no
                // shortcut with this title exists; the PendingIntent broadcasts to
                // AddShortcutReceiver when pinning succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!ShortCutUtils.hasShortcut(applicationContext, title)) {
                        ShortcutManager shortcutManager = (ShortcutManager) applicationContext.getSystemService("shortcut");
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            Intent shortcutIntent = new Intent();
                            shortcutIntent.setComponent(component);
                            shortcutIntent.setAction(Intent.ACTION_MAIN);
                            Icon icon = Icon.createWithResource(applicationContext, R.drawable.ic_clean_shortcut);
                            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(applicationContext, "one_tap_clean_shortcut")
                                    .setIcon(icon)
                                    .setShortLabel(title)
                                    .setIntent(shortcutIntent)
                                    .build();
                            shortcutManager.requestPinShortcut(shortcutInfo,
                                    PendingIntent.getBroadcast(applicationContext, 0,
                                            new Intent(applicationContext, ShortCutUtils.AddShortcutReceiver.class),
                                            PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                        }
                        // In this branch the version is recorded only when no shortcut existed,
                        // whether or not pinning is supported.
                        PrefUtils.putInt(applicationContext, "one_tap_clean_shortcut", selfVersionCode);
                    }
                } else {
                    // Before Android O the older launcher broadcasts are used; both intents carry
                    // the same target intent and title, with duplicate set to false.
                    Intent shortcutIntent = new Intent();
                    shortcutIntent.setComponent(component);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    Intent uninstallIntent = new Intent();
                    uninstallIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                    uninstallIntent.putExtra("android.intent.extra.shortcut.NAME", title);
                    uninstallIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                    Intent installIntent = new Intent();
                    installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                    installIntent.putExtra("android.intent.extra.shortcut.NAME", title);
                    installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(applicationContext, R.drawable.ic_clean_shortcut));
                    installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    uninstallIntent.putExtra("duplicate", false);
                    installIntent.putExtra("duplicate", false);
                    try {
                        // 先移除旧的快捷方式再重新添加
                        applicationContext.sendBroadcast(uninstallIntent);
                        applicationContext.sendBroadcast(installIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The version is recorded even when a broadcast throws, since the exception is
                    // only printed.
                    PrefUtils.putInt(applicationContext, "one_tap_clean_shortcut", selfVersionCode);
                }
            }
            PrefUtils.putInt(getApplicationContext(), "sp_key_auto_add_one_tap_clean", 1);
        }

        // The shuffle icon is always made visible; the reads below choose whether it shows plain,
        // with a red dot, or with the blinking first-launch dot.
        ShuffleView shuffleView = (ShuffleView) findViewById(R.id.shuffle_icon);
        shuffleView.setVisibility(View.VISIBLE);
        ShuffleAdManager shuffleAdManager = new ShuffleAdManager(this);
        final Context context = appContext;

        Drawable drawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(R.drawable.icon_shuffle);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_shuffle, null);
        }

        boolean firstTimeLaunch = shuffleAdManager.context.getSharedPreferences("shuffle_pref", MODE_PRIVATE).getBoolean("first_time_launch", true);

        ShufflePrefs loadIntervalPrefs = ShufflePrefs.getInstance(shuffleAdManager.context);
        // The load interval in seconds has a local default of 14400, which remote config may
        // override; a value of 0 or less falls back to 14400, then ×1000 gives 14,400,000 ms.
        long localLoadInterval = loadIntervalPrefs.getLong("shuffle.ad.load.interval.second", 14400L);
        long loadInterval = loadIntervalPrefs.remoteConfig.getLong(loadIntervalPrefs.context,
                "6HGFMgW", localLoadInterval);
        long ad_load_interval = (loadInterval <= 0 ? 14400 : loadInterval) * 1000;

        ShufflePrefs dotIntervalPrefs = ShufflePrefs.getInstance(shuffleAdManager.context);
        // The dot interval works the same way: default 7200 s, non-positive values fall back to
        // it, so 7200 becomes 7,200,000 ms.
        long localDotInterval = dotIntervalPrefs.getLong("shuffle.show.dot.interval.second", 7200L);
        long dotInterval = dotIntervalPrefs.remoteConfig.getLong(dotIntervalPrefs.context,
                "TCR4SK", localDotInterval);
        long show_dot_interval = (dotInterval <= 0 ? 7200 : dotInterval) * 1000;

        ShufflePrefs triggerPrefs = ShufflePrefs.getInstance(shuffleAdManager.context);
        int localTrigger = triggerPrefs.getInt("shuffle.trigger.ads.ready", 1);
        int trigger = triggerPrefs.remoteConfig.getInt(triggerPrefs.context, "bGTUFQ6", localTrigger);
        // Only 0 and 1 are kept; anything else becomes 1. So 5 turns the trigger on and 0 turns it
        // off.
        int trigger_ads_ready = trigger > 1 || trigger < 0 ? 1 : trigger;
        boolean trigger_ads_ready_on = trigger_ads_ready == 1;

        // A native ad is requested from this screen only when this value is 0.
        int is_comb = InterstitialProp.getInstance(shuffleAdManager.context).shouldUseCombAd();

        shuffleView.setIconDrawable(drawable);

        try {
            // The checks run in order: first launch, then the load interval, then the dot
            // interval, else a plain icon; any exception is swallowed, and the click listener
            // after the try is attached either way.
            if (firstTimeLaunch) {
                // First launch sets state 2, draws the tinted icon bitmap and a red dot set to
                // blink without end, then clears the first-launch flag so this branch runs once.
                shuffleView.state = 2;
                shuffleView.loadIconBitmap();
                shuffleView.iconView.setColorFilter(shuffleView.tintColor, shuffleView.tintMode);
                shuffleView.iconView.setImageBitmap(shuffleView.iconBitmap);
                shuffleView.redDotView.setImageDrawable(new RedDotDrawable(shuffleView.getResources().getColor(android.R.color.holo_red_dark)));
                Drawable redDotDrawble = shuffleView.redDotView.getDrawable();
                if (redDotDrawble instanceof RedDotDrawable) {
                    final RedDotDrawable redDot = (RedDotDrawable) redDotDrawble;
                    redDot.blinkCount = Integer.MAX_VALUE;
                    // Resetting the start time and invalidating makes the dot redraw and start
                    // blinking from now.
                    redDot.startTime = 0L;
                    redDot.invalidateSelf();
                }
                SharedPreferences.Editor e = shuffleAdManager.context.getSharedPreferences("shuffle_pref", MODE_PRIVATE).edit();
                e.putBoolean("first_time_launch", false);
                e.apply();
            } else if (shuffleAdManager.isIntervalPassed(ad_load_interval, "last_load_time")) {
                shuffleView.showIcon();
                if (trigger_ads_ready_on && is_comb == 0) {
                    NativeAdManager.getInstance().loadAd(shuffleAdManager.context, new ShuffleImageListener(shuffleAdManager, shuffleView));
                }
            } else if (shuffleAdManager.isIntervalPassed(show_dot_interval, "last_show_dot_time")) {
                // State is set to 1 either way, but the dot is shown only if the view has already
                // loaded.
                shuffleView.state = 1;
                if (shuffleView.loaded) {
                    shuffleView.showIconWithDot();
                }
            } else {
                shuffleView.showIcon();
            }
        } catch (Exception ignored) {
        }
        shuffleView.setOnClickListener(this);

        // getInstance is called first so the manager exists, built with the application context,
        // before the life listener and event listener are attached.
        SurpriseAdManager.getInstance(getApplicationContext());
        SurpriseAdManager.register(surpriseLifeListener);
        SurpriseAdManager.getInstance(getApplicationContext()).listener = new SurpriseAdManager.SurpriseAdListener() {
            public final void onAdRequested() {
                EventStatistics.logEvent(HomeActivity.this.getApplicationContext(),
                        EventStatisticsId.FB_SUCCESS_LOAD_BY_NEWCOMER);
            }

            // Each known ad type logs its own newcomer show event; a null ad or an unlisted type
            // logs nothing.
            public final void onAdShown(NativeAd nativeAd, boolean isOtherAds) {
                if (nativeAd != null) {
                    switch (nativeAd.getCustomEventType()) {
                        case FACEBOOK_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.FB_SHOW_BY_NEWCOMER);
                            break;
                        case UNION_OFFER:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.UNION_SHOW_BY_NEWCOMER_OFFER);
                            break;
                        case FAMILY_APP_UNION:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.LOCAL_SHOW_BY_NEWCOMER);
                            break;
                        case ADMOB_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.ADMOB_SHOW_BY_NEWCOMER);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.APPLOVIN_SHOW_BY_NEWCOMER);
                            break;
                        case MY_TARGET_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.MY_TARGET_SHOW_BY_NEWCOMER);
                            break;
                        default:
                            break;
                    }
                }
            }

            // The limit event is logged only while the activity is not finishing, but the activity
            // is finished in every case.
            public final void onLimitReached() {
                if (!isFinishing()) {
                    EventStatistics.logEvent(getApplicationContext(),
                            EventStatisticsId.APP_NEWCOMER_LIMIT);
                }
                finish();
            }

            public final void onLoadSuccess() {
                if (!isFinishing()) {
                    EventStatistics.logEvent(getApplicationContext(),
                            EventStatisticsId.APP_NEWCOMER_LOAD_SUCCESS);
                }
            }

            // The generic newcomer click is always logged; a type-specific event follows only for
            // a non-null ad of a listed type, so onClick(null) logs the generic event alone.
            public final void onClick(NativeAd nativeAd) {
                EventStatistics.logEvent(getApplicationContext(),
                        EventStatisticsId.APP_NEWCOMER_CLICK);
                if (nativeAd != null) {
                    switch (nativeAd.getCustomEventType()) {
                        case ADMOB_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.ADMOB_CLICK_BY_NEWCOMER);
                            break;
                        case FACEBOOK_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.FACEBOOK_CLICK_BY_NEWCOMER);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.APPLOVIN_CLICK_BY_NEWCOMER);
                            break;
                        case MY_TARGET_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.MY_TARGET_CLICK_BY_NEWCOMER);
                            break;
                        case UNION_RECOMMEND_NATIVE:
                            EventStatistics.logEvent(getApplicationContext(),
                                    EventStatisticsId.UNION_CLICK_BY_NEWCOMER);
                            break;
                        default:
                            break;
                    }
                }
            }

            public final void onDismiss() {
            }

            // The surprise module reports an interstitial, not a native ad: its events reach the
            // newcomer logs above without an ad type.
            @Override
            public final void onAdLoaded() {
                onLoadSuccess();
            }

            @Override
            public final void onAdFailed() {
            }

            @Override
            public final void onAdClicked() {
                onClick(null);
            }

            @Override
            public final void onAdShown() {
                onAdShown(null, false);
            }

            @Override
            public final void onAdClosed() {
                onDismiss();
            }

            @Override
            public final void onAdDismissed() {
                onDismiss();
            }
        };
        // The surprise interstitial is only preloaded when the feature is enabled and the manager
        // agrees to show it.
        SurpriseAdManager surpriseAdManager = SurpriseAdManager.getInstance(getApplicationContext());
        if (SurprisePrefs.getInstance(surpriseAdManager.appContext).isEnabled() && surpriseAdManager.shouldShow()) {
            // 每天重置一次展示次数
            long firstShowTime = SurprisePrefHelper.getLong(surpriseAdManager.appContext, "last_day_first_show_time");
            long now = System.currentTimeMillis();
            // now < firstShowTime covers a clock moved backwards; 86,400,000 ms is 24 hours. A
            // window started at T resets at T+25 h, so the window follows the stored start time,
            // not the calendar day.
            if (now < firstShowTime || now - firstShowTime > 86400000L) {
                SurprisePrefHelper.putLong(surpriseAdManager.appContext, "last_day_first_show_time", System.currentTimeMillis());
                SurprisePrefHelper.putInt(surpriseAdManager.appContext, "show_surprise_count", 0);
            }
            // A load starts only when today's show count is below the max (default 5) and the
            // dodge count has reached the interval count (default 2). With 2 dodges and 1 show it
            // loads; with 1 dodge it does not.
            int dodgeBackAppCount = SurprisePrefHelper.getInt(surpriseAdManager.appContext, "dodge_back_app_count");
            int showSurpriseCount = SurprisePrefHelper.getInt(surpriseAdManager.appContext, "show_surprise_count");
            SurprisePrefs intervalPrefs = SurprisePrefs.getInstance(surpriseAdManager.appContext);
            int defaultIntervalCount = intervalPrefs.getInt("bs.interval.count", 2);
            int intervalCount = intervalPrefs.remoteConfig.getInt(intervalPrefs.appContext, "eHBWuF0", defaultIntervalCount);
            SurprisePrefs maxPrefs = SurprisePrefs.getInstance(surpriseAdManager.appContext);
            int defaultMaxCount = maxPrefs.getInt("bs.max.count", 5);
            if (showSurpriseCount < maxPrefs.remoteConfig.getInt(maxPrefs.appContext, "CGxHo2m", defaultMaxCount)
                    && dodgeBackAppCount >= intervalCount) {
                InterstitialHolder cachedHolder = surpriseAdManager.holder;
                // No load when the holder already keeps an unexpired ad, or when its loader is
                // still loading.
                if (!(cachedHolder.adWrapper != null && !cachedHolder.adWrapper.isExpired())) {
                    InterstitialHolder holder = surpriseAdManager.holder;
                    if (holder.loader == null || !holder.loader.isLoading()) {
                        SurprisePrefs timeoutPrefs = SurprisePrefs.getInstance(holder.context);
                        int defaultTimeout = timeoutPrefs.getInt("bs.ad.source.timeout.second", 20);
                        // Both timeouts are read in seconds and ×1000 gives ms: the defaults give
                        // 20,000 ms per source and 10,000 ms best waiting time.
                        long sourceTimeout = 1000L * timeoutPrefs.remoteConfig.getInt(timeoutPrefs.appContext, "gjWFy", defaultTimeout);
                        SurprisePrefs waitingPrefs = SurprisePrefs.getInstance(holder.context);
                        int defaultWaiting = waitingPrefs.getInt("bs.native.best.waiting.second", 10);
                        long bestWaitingTime = 1000L * waitingPrefs.remoteConfig.getInt(waitingPrefs.appContext, "GGhBYXm", defaultWaiting);
                        SurprisePrefs requestPrefs = SurprisePrefs.getInstance(holder.context);
                        int defaultRequestType = requestPrefs.getInt("bs.native.request.type", 1);
                        // Parallel requests are used only when the request type is 1, which is the
                        // default.
                        boolean parallelRequest = requestPrefs.remoteConfig.getInt(requestPrefs.appContext, "t882YL", defaultRequestType) == 1;
                        SurprisePrefs strategyPrefs = SurprisePrefs.getInstance(holder.context);
                        String defaultStrategy = StarkConfigUtils.getSourceStrategyString(strategyPrefs, "bs.ads.str");
                        String adStrategy = strategyPrefs.remoteConfig.getSourceStrategyString(strategyPrefs.appContext, "c9RMMA", "xPKizRt",
                                defaultStrategy);
                        SurprisePrefs clickTypePrefs = SurprisePrefs.getInstance(holder.context);
                        int defaultClickType = clickTypePrefs.getInt("native.inters.cc.type", 0);
                        int clickType = clickTypePrefs.remoteConfig.getInt(clickTypePrefs.appContext, "UatbzMT", defaultClickType);
                        // A click type outside 0 to 4 falls back to 0.
                        if (clickType < 0 || clickType > 4) {
                            clickType = 0;
                        }
                        SurprisePrefs clickSourcePrefs = SurprisePrefs.getInstance(holder.context);
                        String defaultClickSource = clickSourcePrefs.get("native.inters.cc.source", "");
                        String clickSource = clickSourcePrefs.remoteConfig.getString(clickSourcePrefs.appContext, "OatWp7H", defaultClickSource);
                        SurprisePrefs fbCheckPrefs = SurprisePrefs.getInstance(holder.context);
                        int defaultFbCheck = fbCheckPrefs.getInt("stark.check.fb.app.enable", 1);
                        boolean checkFbApp = fbCheckPrefs.remoteConfig.getInt(fbCheckPrefs.appContext, "tYAJuj", defaultFbCheck) == 1;
                        SurprisePrefs expirePrefs = SurprisePrefs.getInstance(holder.context);
                        String defaultExpireStrategy = expirePrefs.get("stark.source.expire.time.strategy", "");
                        String expireStrategy = expirePrefs.remoteConfig.getString(expirePrefs.appContext, "Wagnpyp", defaultExpireStrategy);
                        // With an empty strategy string no loader is built and nothing is
                        // requested.
                        if (!TextUtils.isEmpty(adStrategy)) {
                            InterstitialAdParameters parameters = new InterstitialAdParameters.Builder()
                                    .setAdStrategy(adStrategy, sourceTimeout)
                                    .setInterstitialAdOptions(new InterstitialAdOptions.Builder()
                                            .setBestWaitingTime(bestWaitingTime)
                                            .setParallelRequest(parallelRequest)
                                            .setCheckFbApp(checkFbApp)
                                            .setNativeAdClickStrategy(clickType, clickSource)
                                            .setAdSourceExpiredTimeStrategy(expireStrategy)
                                            .build())
                                    .build();
                            holder.loader = new InterstitialLoader(holder.context, parameters, "M-QuitSelf-S-0010");
                            if (holder.loader != null && !holder.loader.isLoading()) {
                                // The callback is given the holder, the same object onBackPressed
                                // later takes adWrapper from.
                                holder.loader.startLoad(new InterstitialHolder.KeepAndRelayCallback(holder));
                            }
                        }
                    }
                    // This load event is logged whenever a listener is set, even if no new load
                    // started above.
                    if (surpriseAdManager.listener != null) {
                        EventStatistics.logEvent(getApplicationContext(),
                                EventStatisticsId.FB_SUCCESS_LOAD_BY_NEWCOMER);
                    }
                }
            }
        }
        // With exit clean enabled, lifeListener is registered and the clean ad starts loading with
        // a callback tied to this activity; onDestroy unregisters lifeListener.
        if (ExitCleanChecker.resolveExitCleanEnable(this)) {
            FakeViewLifeWrapper.getInstance().register(lifeListener);
            CleanAdLoader ad = CleanAdLoader.getInstance(this);
            ad.loadAd(new ExitCleanChecker.IAdLoaderCallback(HomeActivity.this));
        }
        // The flag keeps the reward video to one preload per activity instance.
        if (AccountHelper.isCreditEnable(this) && !rewardPreloadStarted) {
            rewardPreloadStarted = true;

            AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "preload").log();
            HomePageRewardAdLoader.getInstance(appContext).registerLoadListener(new RewardAdListener() {
                @Override
                public final void onRewardAdError(RewardError error) {
                    AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "watch").log();
                }

                @Override
                public final void onRewardAdLoaded(final RewardAd ad) {
                    // A reward ad is offered only if it is loaded, unexpired, not yet shown, and
                    // the activity is alive; the side bar switches to type 2 and the watch-video
                    // row appears.
                    if (ad != null && ad.isLoaded() && !ad.isExpired() && !ad.shown && !isFinishing()) {
                        rewardWatching = false;
                        AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "load").log();

                        if (leftBar != null) {
                            leftBar.setType(2);
                        }
                        if (rewardController != null) {
                            rewardController.setWatchVideoVisible(true);
                        }

                        // rewardWatching goes true only in onRewarded. On close, resetRewardFlag
                        // uploads the watch task if it is still true, so closing without a reward
                        // uploads nothing.
                        ad.videoListener = new RewardAd.VideoListener() {
                            @Override
                            public final void onAdClicked() {
                                AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "click").log();
                            }

                            @Override
                            public final void onAdShown() {
                                rewardWatching = false;
                                AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "show").log();
                            }

                            // On close the side bar goes back to type 0 and the watch-video row is
                            // hidden, but only while the activity is alive; resetting the reward
                            // flag happens either way.
                            @Override
                            public final void onAdClosed() {
                                if (!isFinishing()) {
                                    if (leftBar != null) {
                                        leftBar.setType(0);
                                    }
                                    if (rewardController != null) {
                                        rewardController.setWatchVideoVisible(false);
                                    }
                                }
                                resetRewardFlag();
                            }

                            @Override
                            public final void onRewarded() {
                                rewardWatching = true;
                                AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad").param("from_source_s", "home").param("type_s", "watch").log();
                                if (!isFinishing()) {
                                    if (leftBar != null) {
                                        leftBar.setType(0);
                                    }
                                    if (rewardController != null) {
                                        rewardController.setWatchVideoVisible(false);
                                    }
                                }
                            }
                        };

                    }
                }
            });
            // The listener is registered before preload starts, so a load reported during preload
            // still reaches it.
            HomePageRewardAdLoader.getInstance(appContext).preload();
        }

        titleView = (TextView) findViewById(R.id.home_title);
        findViewById(R.id.settings).setOnClickListener(this);
        rewardIcon = (ImageView) findViewById(R.id.launcher_promotion_icon);
        rewardIcon.setOnClickListener(this);
        // The overlap check needs real positions, so it waits for the first global layout of the
        // promotion icon.
        rewardIcon.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // A first run goes through the intro, which returns to this screen when it is done.
        if (!fromIntro && !IntroActivity.isIntroFinished(appContext)) {
            IntroActivity.start(this);
        }
    }

    /**
     * True from onRewarded until resetRewardFlag consumes it in the close callback or the next
     * onResume.
     */
    boolean rewardWatching = false;

    /**
     * Runs once, because it removes itself. It hides the promotion icon and drops its click
     * listener when the title would run into it; if the locale lookup throws, layout is assumed
     * left-to-right.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rewardIcon == null || titleView == null) {
                return;
            }
            rewardIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            View rightView = rewardIcon;
            TextView leftView = titleView;

            final int[] leftLocation = new int[2];
            final int[] rightLocation = new int[2];

            leftView.getLocationOnScreen(leftLocation);
            rightView.getLocationOnScreen(rightLocation);
            int layoutDirection = View.LAYOUT_DIRECTION_LTR;

            try {
                layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
            } catch (Exception e) {
            }

            // 标题与右侧图标重叠时隐藏图标
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                // It measures the title string resource, not the view's current text. Title at
                // x=48, text 400 px, paddings 16+16 gives 480; an icon starting at x=460 is
                // hidden.
                int title_width = (int) leftView.getPaint().measureText(rightView.getContext().getString(R.string.booster_title_name));
                int lapX = title_width + leftView.getPaddingLeft() + leftView.getPaddingRight() + leftLocation[0];
                int rightStartX = rightLocation[0];

                if (lapX > rightStartX) {
                    rightView.setVisibility(View.GONE);
                    rightView.setOnClickListener(null);
                }
            } else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // In right-to-left layouts the icon sits left of the title, so its right edge plus
                // paddings is checked against the title's screen x.
                int lapX = rightView.getMeasuredWidth() + rightView.getPaddingRight() + leftView.getPaddingLeft() + rightLocation[0];
                int rightStartX = leftLocation[0];
                if (lapX > rightStartX) {
                    rightView.setVisibility(View.GONE);
                    rightView.setOnClickListener(null);
                }
            }
        }
    };

    /**
     * Reports creation and destruction of exit-clean views to ProcessViewTracker, keyed by the
     * view class hash code; onDestroy unregisters it from FakeViewLifeWrapper.
     */
    OnFakeViewLifeListener lifeListener = new OnFakeViewLifeListener() {
        @Override
        public final void onCreate(Object fakeView) {
            ProcessViewTracker.onViewCreate(fakeView.getClass().hashCode());
        }

        @Override
        public final void destroy(Object fakeView) {
            ProcessViewTracker.onViewDestroy(fakeView.getClass().hashCode(), getPackageName());
        }
    };

    /**
     * Same reporting for the surprise ad; it is registered with SurpriseAdManager in onCreate and
     * unregistered in onDestroy only when no surprise ad was shown on the exiting back press.
     */
    OnFakeViewLifeListener surpriseLifeListener = new OnFakeViewLifeListener() {
        @Override
        public final void onCreate(Object fakeView) {
            ProcessViewTracker.onViewCreate(fakeView.getClass().hashCode());
        }

        @Override
        public final void destroy(Object fakeView) {
            ProcessViewTracker.onViewDestroy(fakeView.getClass().hashCode(), getPackageName());
        }
    };


    /**
     * When the exiting back press showed the surprise ad, its listener and life listener stay
     * registered after this activity is gone, so events from that ad still reach them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLoader.getInstance(appContext).destroy();
        if (!surpriseAdShown) {
            SurpriseAdManager.getInstance(appContext);
            SurpriseAdManager.unregister(surpriseLifeListener);
            SurpriseAdManager.getInstance(appContext).listener = null;
        }
        FakeViewLifeWrapper.getInstance().unregister(lifeListener);

        if (rewardController != null) {
            HomeSettingBar settingBar = rewardController;
            EllalorAccountReceiver.unRegister(settingBar.activity, settingBar.accountReceiver);
            if (AccountHelper.isCreditEnable(settingBar.context)) {
                CreditDynamicReceiver.unRegister(settingBar.activity, settingBar.creditReceiver);
            }
        }
        HomePageRewardAdLoader.getInstance(this).destroy();
    }

    /**
     * Refreshes the CPU temperature in the setting bar and hides the settings red dot; onResume
     * and handler message 3 both call it.
     */
    private void updateHomeState() {
        if (rewardController != null) {
            rewardController.refreshCpuTemp();
        }
        if (null != settingsRedDot) {
            settingsRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter was created in onCreate, so it is used here without a null check; the boost
        // card exists only after the first resume.
        updateHomeState();

        HomeCardAdapter adapter = cardAdapter;
        if (adapter.boostCard != null) {
            adapter.boostCard.animating = false;
        }
        // Index 1, right after the boost card, is the slot for the app cache card (item type 40,
        // cast to AppCacheCardModel). If the slot holds another type and the list has no app cache
        // card yet, a fresh card is inserted there. If it holds one, that card is updated, or
        // removed. The block needs at least two
        // cards, so it is skipped on the very first resume, when the list is created below.
        if (adapter.cards != null && adapter.cards.size() > 1) {
            // Example: [boost, ignore] has no app cache card, so a new one, if created, goes in at
            // index 1, giving [boost, app cache, ignore]. The hasAppCacheCard check stops a second
            // one when the card already sits at another index.
            if (adapter.cards.get(1).getItemType() != 40) {
                CardModel appCard = hasAppCacheCard(adapter.cards) ? null : adapter.createAppCacheCard();
                if (appCard != null) {
                    String packageName = ((AppCacheCardModel) appCard).packageName;
                    if ("com.whatsapp".equals(packageName)) {
                        CacheStatistics.log(10214);
                    } else if ("com.facebook.katana".equals(packageName)) {
                        CacheStatistics.log(10215);
                    }
                    adapter.cards.add(1, appCard);
                }
            } else {
                AppCacheCardModel appCacheCard = (AppCacheCardModel) adapter.cards.get(1);
                // A non-null result replaces the card. A null result removes it unless it must be
                // kept and its package is still installed, in which case it stays as it is.
                CardModel updatedCard = adapter.updateAppCacheCard(appCacheCard, adapter.keepAppCard);
                if (updatedCard != null) {
                    adapter.cards.set(1, updatedCard);
                } else if (!adapter.keepAppCard || !PackageUtil.isInstalled(adapter.context, appCacheCard.packageName)) {
                    adapter.cards.remove(1);
                }
            }
        }

        // Used memory is total bytes times the used fraction, cut to a long: 4,294,967,296 × 0.62
        // gives 2,662,879,723.
        if (adapter.boostCard != null) {
            adapter.boostCard.usedMemory = (long) (adapter.boostCard.totalMemory * MemoryUsageHelper.getUsedPercent(adapter.context, 2));
        }
        // First resume: the list starts with the boost card alone. Total memory comes in KB and
        // ×1024 makes bytes; if storage info fails or has no internal entry, the storage fields
        // keep their defaults.
        if (adapter.cards == null) {
            adapter.cards = new ArrayList<>();
            adapter.boostCard = new BoostCardModel();
            adapter.boostCard.boostListener = new HomeCardAdapter.BoostListener(adapter);
            adapter.boostCard.memoryListener = new HomeCardAdapter.MemoryListener(adapter);
            adapter.boostCard.storageListener = new HomeCardAdapter.StorageListener(adapter);
            adapter.boostCard.cpuListener = new HomeCardAdapter.CpuListener(adapter);
            adapter.boostCard.callback = adapter;
            adapter.boostCard.totalMemory = MemoryInfo.getTotalMemoryKb() * 1024L;
            adapter.boostCard.usedMemory = (long) (adapter.boostCard.totalMemory * MemoryUsageHelper.getUsedPercent(adapter.context, 2));
            StorageInfoHelper.StorageInfo storageInfo = null;
            try {
                storageInfo = StorageInfoHelper.getStorageInfo();
            } catch (Exception ignored) {
            }
            adapter.boostCard.animating = false;
            if (storageInfo != null && storageInfo.internal != null) {
                adapter.boostCard.usedStorage = storageInfo.internal.total - storageInfo.internal.free;
                adapter.boostCard.totalStorage = storageInfo.internal.total;
            }
            adapter.cards.add(adapter.boostCard);
        }
        // Posted on every resume, so the adapter redraws after any change above.
        adapter.handler.sendEmptyMessage(103);

        // Clearing before posting keeps only one message 1 pending. Since onPause removes it,
        // leaving within 800 ms means the next resume posts it again.
        if (!hasLoadedCards) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 800L);
        }

        TempUnlockRegistry.reset();
        // The credit prompt needs 1.5 s of uninterrupted foreground: onPause cancels it, and
        // message 5 sets creditPromptShown so it runs once per instance.
        if (!creditPromptShown && AccountHelper.isCreditEnable(this)) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 1500);
        }
        if (leftBar != null) {
            leftBar.showPointsIncrease();
        }
        AppUsageTracker.report(appContext, 1);
        // If a reward was earned but not yet uploaded, the watch task is uploaded on resume.
        resetRewardFlag();
    }

    /**
     * Only the card build and the credit prompt are cancelled here; the back-press reset and the
     * icon bounce stay queued until onStop clears every message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);
        handler.removeMessages(5);
    }

    /**
     * A true extra_finish closes the screen at once. Otherwise the intro is reopened while it is
     * unfinished, for example when start() reuses this instance as the top activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            final Bundle bundle = intent.getExtras();
            if (null != bundle && bundle.getBoolean("extra_finish")) {
                finish();
                return;
            }
        }
        if (!IntroActivity.isIntroFinished(getApplicationContext())) {
            IntroActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. The first app cache card is re-measured and updated,
        // and the loop stops at that card even when no size info is found.
        if (100 == requestCode && null != cardAdapter
                && cardAdapter.listAdapter != null && cardAdapter.cards != null) {
            for (CardModel e : cardAdapter.cards) {
                if (e.getItemType() == 40) {
                    AppCacheCardModel ca = (AppCacheCardModel) e;
                    CacheScanner.PackageSizeInfo psi = CacheScanner.findPackageSize(ca.packageName);
                    if (psi != null && ca != null) {
                        ca.update(psi);
                        // A zero or negative cache size with files still counted marks the app
                        // card as cleaned before the list is refreshed.
                        if (ca.cacheSize <= 0 && ca.fileCount > 0) {
                            cardAdapter.appCardCleaned = true;
                        }
                        cardAdapter.listAdapter.refreshCards();
                    }
                    break;
                }
            }
        }
    }

    /**
     * With the drawer open, back only closes it. Otherwise the first press opens a two-second
     * window, and a second press inside it always ends in finish().
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Removing the pending reset first means a second press cannot be undone by a reset
            // that fires between the two presses.
            handler.removeMessages(2);
            boolean it = backPressedOnce;
            if (it) {
                boolean closePage = true;
                // Exit clean and the surprise ad are alternatives: when exit clean applies, the
                // surprise branch is skipped and surpriseAdShown stays false.
                if (ExitCleanChecker.shouldShowExitClean(this)) {
                    CleanAdLoader loader = CleanAdLoader.getInstance(this);
                    ExitCleanChecker.ExitCleanTrigger trigger = new ExitCleanChecker.ExitCleanTrigger(this);
                    if (CleanAdLoader.debug) {
                        Log.i(CleanAdLoader.logTag, "checkLoadAd");
                    }
                    if (CleanAdLoader.debug) {
                        Log.i(CleanAdLoader.logTag, "isOverInterval");
                    }
                    // Default interval is 3600 s, 3,600,000 ms. An elapsed time in (0, interval]
                    // skips the ad: 30 minutes, 1,800,000 ms, is skipped. Zero, negative or longer
                    // elapsed times go on.
                    long lastAdTime = ExitCleanPrefs.getLong(loader.context, "sp_key_exit_clean_ad_time");
                    ExitCleanConfig intervalConfig = ExitCleanConfig.getInstance(loader.context);
                    long defaultInterval = intervalConfig.getLong("interval_seconds", 3600L);
                    long interval = intervalConfig.remoteConfig.getLong(intervalConfig.context, "B2tl1u", defaultInterval) * 1000L;
                    long elapsed = System.currentTimeMillis() - lastAdTime;
                    if (elapsed <= interval && elapsed > 0L) {
                        if (CleanAdLoader.debug) {
                            Log.i(CleanAdLoader.logTag, "Is loading or is not over interval.");
                        }
                    } else {
                        // The trigger only fires outside the protection time, when the memory
                        // percent is on or above the threshold (default 0.75, same scale as the
                        // percent) and exit clean is enabled.
                        loader.callback = trigger;
                        ExitCleanConfig thresholdConfig = ExitCleanConfig.getInstance(loader.context);
                        float defaultThreshold = thresholdConfig.getFloat("boost_exit_clean_threshhold", 0.75F);
                        float threshold = (float) thresholdConfig.remoteConfig.getDouble(thresholdConfig.context, "h7tWxp", defaultThreshold);
                        boolean isEnable = ExitCleanChecker.resolveExitCleanEnable(loader.context);
                        if (ExitCleanPolicy.isOutOfProtection(loader.context)) {
                            long totalMemoryKb = BoostUtils.getTotalMemoryKb();
                            float memoryPercent = BoostUtils.getMemoryPercent(BoostUtils.getFreeMemoryKb(), totalMemoryKb);
                            if (CleanAdLoader.debug) {
                                Log.i(CleanAdLoader.logTag, "memOccupy = " + memoryPercent);
                                Log.i(CleanAdLoader.logTag, "isEnable = " + isEnable);
                            }
                            if (memoryPercent >= threshold && isEnable) {
                                ExitCleanConfig openTypeConfig = ExitCleanConfig.getInstance(loader.context);
                                int defaultOpenType = openTypeConfig.getInt("stark.native.ad.open_type", 0);
                                boolean canShow = true;
                                // 类型1需要已缓存且未过期的广告
                                if (openTypeConfig.remoteConfig.getInt(openTypeConfig.context, "nPTsaDy", defaultOpenType) == 1) {
                                    canShow = CleanAdLoader.getCachedAd() != null
                                            && !CleanAdLoader.getCachedAd().isExpired();
                                }
                                if (canShow && loader.callback != null) {
                                    loader.callback.onTrigger();
                                }
                            }
                        } else if (CleanAdLoader.debug) {
                            Log.i(CleanAdLoader.logTag, "In protection time");
                        }
                    }
                } else {
                    SurpriseAdManager surpriseAdManager = SurpriseAdManager.getInstance(getApplicationContext());

                    if (SurprisePrefs.getInstance(surpriseAdManager.appContext)
                            .isEnabled() && surpriseAdManager.shouldShow()) {
                        // The cached ad is taken out of the holder before showing, so the same ad
                        // is never shown twice and the next onCreate may preload another.
                        InterstitialHolder holder = surpriseAdManager.holder;
                        InterstitialAdWrapper ad;
                        if (holder.adWrapper != null && !holder.adWrapper.isExpired()) {
                            ad = holder.adWrapper;
                            holder.adWrapper = null;
                        } else {
                            ad = null;
                        }
                        if (ad != null) {
                            // After showing, the dodge count goes back to 0 and today's show count
                            // goes up by one; both feed the preload check in onCreate.
                            ad.show();
                            ad.setInterstitialAdEventListener(new SurpriseAdManager.AdEventRelay(surpriseAdManager));
                            // clear dodge count
                            SurprisePrefHelper.putInt(surpriseAdManager.appContext,
                                    "dodge_back_app_count", 0);

                            // show count ++
                            int showSurpriseCount = SurprisePrefHelper.getInt(surpriseAdManager.appContext,
                                    "show_surprise_count");
                            SurprisePrefHelper.putInt(surpriseAdManager.appContext,
                                    "show_surprise_count", ++showSurpriseCount);
                        } else {
                            // save dodge count
                            int dodgeBackAppCount = SurprisePrefHelper.getInt(surpriseAdManager.appContext,
                                    "dodge_back_app_count");
                            SurprisePrefHelper.putInt(surpriseAdManager.appContext,
                                    "dodge_back_app_count", ++dodgeBackAppCount);
                            closePage = false;
                        }
                    } else {
                        closePage = false;
                    }
                    // closePage only decides whether onDestroy keeps the surprise listeners;
                    // finish() below runs either way.
                    surpriseAdShown = closePage;
                }

                finish();
            } else {
                // First press: a toast asks for a second press, and message 2 clears the flag
                // after 2000 ms.
                backPressedOnce = true;
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.string_boost_home_check_finish_tips),
                        Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
                handler.sendEmptyMessageDelayed(2, 2000L);
            }
        }
    }

    private boolean rewardPreloadStarted;
    private boolean creditPromptShown;
    private boolean surpriseAdShown;
    HomeLeftBar leftBar;

    /**
     * The side bar and settings both toggle the drawer and log a click only when opening it; the
     * side bar also logs its points or reward state, then resets its type to 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_left_bar:
                switch (leftBar.getType()) {
                    case 1:
                        AccountLogger.newLog().event(67262581).param("name_s", "click_home_leftbar_points").log();
                        break;
                    case 2:
                        AccountLogger.newLog().event(67262581).param("name_s", "click_home_leftbar_reward").log();
                        break;
                    default:
                        break;
                }
                leftBar.setType(0);
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                    ActionStatistics.logClick("Homepage", "Menu", null);
                }
                break;
            case R.id.settings:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                    ActionStatistics.logClick("Homepage", "Menu",null);
                }
                break;
            case R.id.action_app_lock:
                // Marking app lock as learned stops the icon bounce that message 1 schedules.
                PrefUtils.putBoolean(appContext, "sp_key_is_user_learned_applock_action_or_card", true);
                AppLockTracker.log(1046);
                AppLockPasswordActivity.start(this);
                ActionStatistics.logClick("Homepage", "App Lock",null);
                break;
            case R.id.shuffle_icon:

                // The listener is set on a static field before the shuffle activity starts, so the
                // events raised there are logged through the application context.
                NativeAdHub.listener = new ShuffleAdListener() {
                    @Override
                    public final void onAdLoaded() {
                        EventStatistics.logEvent(appContext,
                                10594);
                    }

                    @Override
                    public final void onAdDismiss() {
                        EventStatistics.logEvent(appContext,
                                10604);
                    }

                    @Override
                    public final void onAdFailed() {
                        EventStatistics.logEvent(appContext,
                                10595);
                    }

                    @Override
                    public final void onAdShow(NativeAd nativeAd) {
                        switch (nativeAd.getCustomEventType()) {
                            case FACEBOOK_NATIVE:
                                EventStatistics.logEvent(appContext,
                                        10596);
                                break;
                            case ADMOB_NATIVE:
                                EventStatistics.logEvent(appContext,
                                        10597);
                                break;

                            case APP_LOVIN_NATIVE:
                                EventStatistics.logEvent(appContext,
                                        10600);
                                break;
                            case UNION_OFFER:
                                EventStatistics.logEvent(appContext,
                                        10598);
                                break;
                            case MY_TARGET_NATIVE:
                                EventStatistics.logEvent(appContext,
                                        10599);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public final void onAdClose() {
                        EventStatistics.logEvent(appContext,
                                10601);
                    }

                    @Override
                    public final void onClick(NativeAd nativeAd) {
                        EventStatistics.logEvent(appContext,
                                10602);
                        if (nativeAd != null) {
                            switch (nativeAd.getCustomEventType()) {
                                case FACEBOOK_NATIVE:
                                    EventStatistics.logEvent(appContext,
                                            10605);
                                    break;
                                case ADMOB_NATIVE:
                                    EventStatistics.logEvent(appContext,
                                            10606);
                                    break;
                                case APP_LOVIN_NATIVE:
                                    EventStatistics.logEvent(appContext,
                                            10607);
                                    break;
                                case MY_TARGET_NATIVE:
                                    EventStatistics.logEvent(appContext,
                                            10608);
                                    break;
                                case UNION_RECOMMEND_NATIVE:
                                    EventStatistics.logEvent(appContext,
                                            10609);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public final void onAdClick() {
                        EventStatistics.logEvent(appContext,
                                10602);
                    }

                    @Override
                    public final void onShuffleAnimEnd() {
                        EventStatistics.logEvent(appContext,
                                10592);
                    }

                    @Override
                    public final void onShuffleStart() {
                        EventStatistics.logEvent(appContext,
                                10591);
                    }

                    @Override
                    public final void onAdRequest() {
                        EventStatistics.logEvent(appContext,
                                10593);
                    }

                    @Override
                    public final void onShuffleOpen() {
                        EventStatistics.logEvent(appContext,
                                10590);
                    }

                };
                startActivity(new Intent(getApplicationContext(), RandomFbAdsActivity.class));
                break;
            // Opens the promoted launcher when its configured package is installed, else shows the
            // promotion dialog; the chosen destination is logged either way.
            case R.id.launcher_promotion_icon: {
                Context applicationContext = getApplicationContext();
                String destination;
                if (PackageUtils.isAppInstalled(applicationContext,
                        ConfigProvider.getString(applicationContext, "launcher_popularization.prop", "promotion_name", ""))) {
                    destination = "launcher";
                    DialogShower.launchLauncher(applicationContext);
                } else {
                    destination = "dialog";
                    Context dialogContext = getApplicationContext();
                    LauncherPopularityDialog dialog = LauncherPopularityDialog.create(this);
                    dialog.listener = new DialogShower.PromotionDialogCallback(dialogContext);
                    dialog.setOnShowListener(new DialogShower.PromotionShowListener(dialogContext));
                    DialogUtil.show(dialog);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "main_page_launcher_icon");
                bundle.putString("to_destination_s", destination);
                EventBundleLogger.log(applicationContext, 67262581, bundle);
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        GuruTracker.track("l", this);
        PlanetNeptune.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This removes every pending message, code 2 included, so backPressedOnce is cleared here
        // in its place.
        handler.removeCallbacksAndMessages(null);
        backPressedOnce = false;
    }

    /**
     * Scans the whole list for item type 40; an empty list gives false.
     */
    private static boolean hasAppCacheCard(List<CardModel> cards) {
        for (CardModel card : cards) {
            if (card.getItemType() == 40) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the watch-video task at most once per earned reward, since the flag is cleared
     * before the upload.
     */
    final void resetRewardFlag() {
        if (rewardWatching) {
            rewardWatching = false;
            CreditTaskHelper.uploadTask(TaskIds.WATCH_REWARD_VIDEO);
        }
    }

}
