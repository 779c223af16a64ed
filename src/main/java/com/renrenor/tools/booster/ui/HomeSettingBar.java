/*
 * Drives the home screen's side drawer menu: it wires click handling onto the drawer's views,
 * shows or hides entries based on installed apps, remote config and whether credits are enabled,
 * and keeps the account header in step with login state and point totals. The constructor finds
 * the views, registers this object as their click listener and fills the header through
 * updateAccountInfo. onClick sends each tap to its screen, dialog or reward ad, then asks the
 * Handler to close the drawer a little later. The two receiver fields update the same header views
 * when account or credit events arrive, using the shared isLogined flag to choose which text view
 * to update.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.util.DialogUtil;
import com.android.commonlib.util.SystemInfoUtils;
import com.android.commonlib.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cpu.temperature.core.CpuOverheatChecker;
import com.cpu.temperature.core.CpuTempSensor;
import com.cpu.temperature.core.CpuTempSensorFactory;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.albeno.popularize.dialog.BrowserPopularityDialog;
import com.lib.appsmanager.AppDeeplyCleanActivity;
import com.lib.notification.NotificationCleaner;
import com.renrenor.account.CreditTaskHelper;
import com.renrenor.account.HomeLeftBar;
import com.renrenor.account.NotEnoughPointsDialog;
import com.renrenor.account.RewardLoadingActivity;
import com.renrenor.account.TaskResultHelper;
import com.renrenor.cpu.format.CpuTempFormatter;
import com.renrenor.global.utils.PackageUtils;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.global.utils.PrefsLongStore;
import com.renrenor.global.utils.UrlOpener;
import org.solrirel.launcher.snsshare.SnsShareDialogActivity;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.launcher.stats.action.ActionStatistics;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.dialog.RateUsDialog;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.helper.BrowserInstaller;
import com.renrenor.tools.booster.helper.DialogShower;
import com.renrenor.tools.booster.helper.LikeUsHelper;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.widget.dialog.PointsTipDialog;
import com.prop.config.reader.ConfigProvider;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.stats.StatReporter;
import com.selritec.util.app.AppNameUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.utils.GPUtils;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.ui.view.AccountUIHelper;
import org.ellalor.booster.account.AccountConfig;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.booster.account.GlideCircleTransform;
import org.ellalor.booster.credit.TaskIds;
import org.ellalor.booster.reward.HomePageRewardAdLoader;
import org.ellalor.booster.reward.RewardAdProp;
import org.ellalor.booster.reward.RewardUtils;
import org.ellalor.credit.Credit;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.JumpHelper;
import org.galvalor.stark.reward.RewardAd;
import org.solrirel.init.SafeBrowserUtils;

/**
 * 主界面菜单控制类
 */
public final class HomeSettingBar implements View.OnClickListener {
    /**
     * Preference key holding the wall-clock time in milliseconds when the free-points tip dialog
     * was last shown. The watch-video click uses it to show the tip at most once per day.
     */
    private final String lastVideoTipKey = "LAST_VIDEO_TIP_TIME";
    Context context = null;
    Activity activity = null;
    private DrawerLayout drawerLayout;
    private boolean initialized = true;

    private ImageView whatsappCleanImg;
    private TextView whatsappCleanText;
    private TextView facebookCleanText;

    private View settingLayout;
    private View accountLayout;
    private View fiveStarLayout;
    /**
     * Stays null if the factory throws in the constructor, and refreshCpuTemp then does nothing at
     * all.
     */
    private CpuTempSensor cpuTempSensor;
    /**
     * Badge on the CPU cool-down row that shows the formatted temperature. It is hidden whenever
     * no positive reading is available.
     */
    private TextView cpuCoolDownEmphasis;
    private View feedbackLayout;
    private View gameCenterLayout;
    private LinearLayout desktopShortcutsLayout;
    private ImageView browserAdImg;
    /**
     * Cached once in the constructor and read by updateAccountInfo to decide whether the points,
     * VIP and store slots are filled in.
     */
    private boolean creditEnabled;
    private View headerLineView;
    private View loginNoticeView;
    ImageView pointsImg;
    ImageView leftImg;
    private View leftView;
    private ImageView rightImg;
    private TextView rightText;
    private TextView pointsText;
    private TextView leftPointsText;
    private View pointsLayout;
    private View operateLayout;

    private View arrowImg;
    /**
     * Nothing in this class assigns it. When it is null, the showPointsIncrease call in the credit
     * receiver is skipped.
     */
    HomeLeftBar leftBar;
    private ImageView accountHeaderImg;
    private TextView accountNameText;
    private ImageView vipImg;
    /**
     * Shown by the credit receiver when a logged-in user gains points and matching goods exist. It
     * is hidden again when the store slot is tapped.
     */
    private View storeRedPoint;
    /**
     * Shared login state. It is set in the constructor, changed only by the account receiver, and
     * read by onClick and the credit receiver to decide what each header slot means.
     */
    boolean isLogined;

    private TextView watchVideoPointsText;
    ImageView watchVideoImg;
    View watchVideoText;
    /**
     * Found in the constructor. setWatchVideoVisible toggles it later from any thread.
     */
    View watchVideoLayout;

    boolean pendingFlag = false;
    /**
     * Set on each refreshCpuTemp call and reported as "Red" or "Blue" when the CPU cool-down entry
     * is tapped.
     */
    private boolean cpuOverheated = false;

    /**
     * Must run on a thread with a Looper, normally the main thread, because the handler field is
     * created with the no-argument Handler constructor during field initialisation. All view
     * lookups assume the activity's layout already contains the drawer views.
     */
    public HomeSettingBar(final Activity homeActivity, DrawerLayout layout) {
        activity = homeActivity;
        context = activity.getApplicationContext();
        drawerLayout = layout;

        // A sensor that cannot be created is tolerated. The field stays null and the temperature
        // badge is never shown.
        try {
            cpuTempSensor = CpuTempSensorFactory.create(activity);
        } catch (Exception e) {
        }

        // Read once here. Later changes arrive only through accountReceiver.
        isLogined = EllalorAccountManager.isLogined(homeActivity);

        if (activity != null) {
            activity.findViewById(R.id.home_settingbar_layout_up_cpu_cool_down)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_up_applock).setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_browser).setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_down_update)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_notification_clean)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_advanced_cleaning)
                    .setOnClickListener(this);
            //通知清理
            if (SystemInfoUtils.supportsNotificationClean()) {
                // The click listener is attached above whether or not the row is shown. Visibility
                // alone decides whether users can reach it.
                activity.findViewById(R.id.home_settingbar_layout_notification_clean)
                        .setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.home_settingbar_layout_notification_clean)
                        .setVisibility(View.GONE);
            }
            activity.findViewById(R.id.home_settingbar_layout_safe_browser)
                    .setOnClickListener(this);

            feedbackLayout = activity
                    .findViewById(R.id.home_settingbar_layout_down_feedback);
            if (feedbackLayout != null) {
                feedbackLayout.setOnClickListener(this);
            }
            activity.findViewById(R.id.home_settingbar_layout_down_share)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_down_like_us)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_down_follow_us)
                    .setOnClickListener(this);
            activity.findViewById(R.id.home_settingbar_layout_advanced_cleaning)
                    .setOnClickListener(this);
            // With credits disabled, the game center row gets no listener and is hidden.
            gameCenterLayout = activity.findViewById(R.id.home_settingbar_layout_game_center);
            if (AccountHelper.isCreditEnable(context)) {
                gameCenterLayout.setOnClickListener(this);
            } else {
                gameCenterLayout.setVisibility(View.GONE);
            }

            // The watch-video row is always clickable here. Its visibility is controlled later
            // through setWatchVideoVisible.
            watchVideoLayout = activity.findViewById(R.id.home_settingbar_layout_watche_video);
            watchVideoLayout.setOnClickListener(this);
            watchVideoImg = (ImageView) activity.findViewById(R.id.home_settingbar_layout_watch_video_img);
            watchVideoText = activity.findViewById(R.id.home_settingbar_layout_watch_video_text);

            // A format string with one placeholder, filled with each installed app's display name
            // below.
            String formatText = activity.getResources().getString(R.string.app_clean_wa);

            View whatsapplayout = activity.findViewById(R.id.home_settingbar_layout_app_clean_whatsapp);
            // Each app-specific cleaner row is shown and made clickable only if that package is
            // installed; otherwise it is hidden. The text is formatted with Locale.US, so digits
            // and the placeholder are not localised.
            if (PackageUtils.isInstalled(context, "com.whatsapp")) {
                whatsapplayout.setOnClickListener(this);
                whatsapplayout.setVisibility(View.VISIBLE);
                whatsappCleanImg = (ImageView) activity.findViewById(R.id.home_settingbar_layout_app_clean_img);
                whatsappCleanText = (TextView) activity.findViewById(R.id.home_settingbar_layout_app_clean_text);
                String ename = AppNameUtils.getAppName(activity, "com.whatsapp");
                whatsappCleanText.setText(String.format(Locale.US, formatText, ename));
            } else {
                whatsapplayout.setVisibility(View.GONE);
            }

            View facebooklayout = activity.findViewById(R.id.home_settingbar_layout_app_clean_facebook);
            // Same pattern as the row above, for the second app. Only its text view is looked up;
            // no icon view is stored.
            if (PackageUtils.isInstalled(context, "com.facebook.katana")) {
                facebooklayout.setOnClickListener(this);
                facebooklayout.setVisibility(View.VISIBLE);
                facebookCleanText = (TextView) activity.findViewById(R.id.home_settingbar_layout_app_clean_facebook_text);
                String ename = AppNameUtils.getAppName(activity, "com.facebook.katana");
                facebookCleanText.setText(String.format(Locale.US, formatText, ename));
            } else {
                facebooklayout.setVisibility(View.GONE);
            }

            settingLayout = activity.findViewById(R.id.home_settingbar_layout_down_setting);
            fiveStarLayout = activity.findViewById(R.id.home_settingbar_layout_down_five_star);
            cpuCoolDownEmphasis = (TextView) activity
                    .findViewById(R.id.home_settingbar_layout_up_cpu_cool_down_emphasis);

            desktopShortcutsLayout = (LinearLayout) activity.findViewById(R.id.home_settingbar_layout_down_desktop_shortcuts);

            // Remote config value with a default of "0". "4" keeps the browser row and shows the
            // promo badge only when the promoted package is missing. "0" hides the whole row. Any
            // other value leaves the row as laid out, without touching the badge.
            String hideCount = ConfigProvider.getString(activity, "setting_bar_browser_popularization.prop", "show_hide_count", "0");
            if ("4".equals(hideCount)) {
                browserAdImg = (ImageView) activity.findViewById(R.id.home_settingbar_layout_ad_img);
                String pkg = ConfigProvider.getString(context, "setting_bar_browser_popularization.prop", "name", "com.lanvavik.browser");
                if (PackageUtils.isInstalled(context, pkg)) {
                    browserAdImg.setVisibility(View.GONE);
                } else {
                    browserAdImg.setVisibility(View.VISIBLE);
                }
            } else if ("0".equals(hideCount)) {
                activity.findViewById(R.id.home_settingbar_layout_browser).setVisibility(View.GONE);
            }

            desktopShortcutsLayout.setOnClickListener(this);

            fiveStarLayout.setOnClickListener(this);
            settingLayout.setOnClickListener(this);

            // Computed a second time here, after the game-center check above, and kept for
            // updateAccountInfo.
            creditEnabled = AccountHelper.isCreditEnable(context);
            accountHeaderImg = (ImageView) activity.findViewById(R.id.account_header_img);
            accountNameText = (TextView) activity.findViewById(R.id.account_name_tv);
            vipImg = (ImageView) activity.findViewById(R.id.account_avatar_vip_img);
            leftPointsText = (TextView) activity.findViewById(R.id.home_account_left_tv);
            rightText = (TextView) activity.findViewById(R.id.home_account_right_tv);
            pointsText = (TextView) activity.findViewById(R.id.home_account_points_tv);
            pointsImg = (ImageView) activity.findViewById(R.id.home_account_points_img);
            leftImg = (ImageView) activity.findViewById(R.id.home_account_left_img);
            leftView = activity.findViewById(R.id.home_account_left_view);
            rightImg = (ImageView) activity.findViewById(R.id.home_account_right_img);
            headerLineView = activity.findViewById(R.id.home_account_header_line_view);
            storeRedPoint = activity.findViewById(R.id.home_account_store_red_point);
            accountLayout = activity.findViewById(R.id.account_layout);
            pointsLayout = activity.findViewById(R.id.home_account_points_layout);
            arrowImg = activity.findViewById(R.id.home_account_arrow_img);
            loginNoticeView = activity.findViewById(R.id.account_login_notice_tv);
            operateLayout = activity.findViewById(R.id.home_account_operate_layout);

            // Shows how many points one rewarded video grants, taken from the reward ad
            // configuration at construction time. It does not refresh if that value changes later.
            watchVideoPointsText = (TextView) activity.findViewById(R.id.home_settingbar_layout_watche_video_points_tv);
            watchVideoPointsText.setText(activity.getResources().getString(
                    R.string.few_points, RewardAdProp.getInstance(context).getRewardCreditScore()));

            // The meaning of the left and right slots depends on isLogined. updateAccountInfo
            // relabels them, and onClick routes taps to match.
            leftView.setOnClickListener(this);
            activity.findViewById(R.id.home_account_right_view).setOnClickListener(this);
            pointsLayout.setOnClickListener(this);

            // Fills the header from the current account. A null account means logged out and
            // produces the login prompt layout.
            updateAccountInfo(EllalorAccountManager.getCurrentAccount(context));
            if (!creditEnabled) {
                operateLayout.setVisibility(View.GONE);
            } else {
                operateLayout.setVisibility(View.VISIBLE);
            }
        }

        // If the store app package is installed, the five-star row is hidden, so the rate dialog
        // can only be reached through other paths.
        if (PackageUtils.isInstalled(context, "com.android.vending")) {
            fiveStarLayout.setVisibility(View.GONE);
        }
        // Fills the CPU badge once at construction. Callers can invoke refreshCpuTemp again to
        // update it.
        refreshCpuTemp();
    }

    /**
     * Switches the header between two layouts. When logged in, the avatar and name open the
     * profile, the container is not clickable, and with credits the left slot is VIP, the right
     * slot is store and points sit in pointsText. When logged out, the container opens login and
     * with credits the left slot shows the point count while the right slot is VIP.
     */
    private void updateAccountInfo(Account account) {
        if (account != null) {
            Glide.with(activity)
                    .load(account.mPictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.account_default_avatar)
                    .bitmapTransform(new GlideCircleTransform(activity))
                    .into(accountHeaderImg);

            accountNameText.setText(account.mNickName);

            // The login notice only makes sense when logged out.
            loginNoticeView.setVisibility(View.GONE);

            accountHeaderImg.setOnClickListener(this);
            accountNameText.setOnClickListener(this);
            // Removing the container's listener and background means only the avatar and name
            // respond to taps while logged in.
            accountLayout.setOnClickListener(null);

            // Before API 16 only the deprecated setBackgroundDrawable exists, so the call is
            // chosen by SDK level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                accountLayout.setBackgroundDrawable(null);
            } else {
                accountLayout.setBackground(null);
            }

            // The VIP badge reflects the credit controller's state at this moment.
            // onReceiveValidOrder refreshes it after a purchase.
            if (creditEnabled) {
                pointsLayout.setVisibility(View.VISIBLE);
                arrowImg.setVisibility(View.GONE);
                vipImg.setVisibility(Credit.newCreditController().isVip() ? View.VISIBLE : View.GONE);
                leftImg.setImageResource(R.drawable.sidebar_vip_icon);
                leftPointsText.setText(R.string.account_vip);
                rightImg.setImageResource(R.drawable.sidebar_store_icon);
                rightText.setText(R.string.cd_store);
                pointsText.setText(String.valueOf(CreditScoreFactory.getScore(context)));
            }

        } else {
            // Logged-out branch: default avatar and a "login" label stand in for the profile.
            accountHeaderImg.setImageResource(R.drawable.account_default_avatar);
            accountNameText.setText(R.string.login);
            // Without credits only the notice is hidden. The points, VIP and store slots are left
            // untouched because the whole operate layout is hidden in the constructor.
            if (!creditEnabled) {
                loginNoticeView.setVisibility(View.GONE);
            } else {
                pointsLayout.setVisibility(View.GONE);
                arrowImg.setVisibility(View.VISIBLE);
                vipImg.setVisibility(View.GONE);
                leftImg.setImageResource(R.drawable.sidebar_points_icon);
                leftPointsText.setText(String.valueOf(CreditScoreFactory.getScore(context)));
                rightImg.setImageResource(R.drawable.sidebar_vip_icon);
                rightText.setText(R.string.account_vip);
            }
            // Makes the entire header tappable, which starts login through onClick, and gives it a
            // pressed-state background.
            accountLayout.setOnClickListener(this);
            accountLayout.setBackgroundResource(R.drawable.selector_back_bg);
        }
    }

    /**
     * 刷新CPU温度 到达 CPU降温布局上面的提示文本中
     */
    final void refreshCpuTemp() {
        // Both the sensor and the badge must exist. Otherwise nothing changes, including
        // cpuOverheated.
        if (cpuTempSensor != null && cpuCoolDownEmphasis != null) {
            // Stays 0 if the read throws. 0 is then passed to the overheat check and the badge is
            // hidden by the temp > 0 test below.
            float temp = 0f;
            try {
                temp = cpuTempSensor.getTemperature();
            } catch (Exception e) {
            }
            // 非过热、过热背景
            int back = R.drawable.cpu_overheat_bg_black;
            // Only level 1 counts as overheated. For example, a reading judged level 1 gives the
            // red background and "Red" in click stats, while any other level gives the black
            // background and "Blue".
            if (1 == CpuOverheatChecker.getOverheatLevel(context, temp)) {
                // 过热背景
                back = R.drawable.cpu_overheat_bg;
                cpuOverheated = true;
            } else {
                cpuOverheated = false;
            }
            // A non-positive reading is treated as unavailable, so the badge is hidden rather than
            // showing 0.
            if (temp > 0f) {
                final String cpuTemp = CpuTempFormatter.format(context, temp);
                cpuCoolDownEmphasis.setVisibility(View.VISIBLE);
                cpuCoolDownEmphasis.setText(cpuTemp);
                cpuCoolDownEmphasis.setBackgroundResource(back);
            } else {
                cpuCoolDownEmphasis.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created lazily and reused, so repeated taps show the same dialog instance.
     */
    private RateUsDialog rateUsDialog;

    // 高分好评Dialog
    private void showRateUsDialog() {
        if (rateUsDialog == null) {
            rateUsDialog = new RateUsDialog(activity);
        }
        DialogShower.show(rateUsDialog);
    }

    /**
     * Runs on the constructing thread's Looper. It handles three codes: 2 closes the drawer, 1
     * logs and shows the rate dialog, and 0 ends the share debounce window.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onClick 250 ms after most taps, so the drawer closes after the new
                // screen or dialog starts.
                case MSG_DELAY_CLOSE_DRAWER:
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                    break;
                case MSG_DELAY_TASK:
                    EventStatistics.logEvent(context, 10303);
                    showRateUsDialog();
                    break;
                // Posted 400 ms after a share tap. Until it runs, further share taps are ignored.
                case 0: // 分享防重复点击结束
                    shareInProgress = false;
                    break;
            }
        }
    };

    /**
     * Message codes for the handler. 0 is used directly as the share debounce code, so the three
     * values 0, 1 and 2 must stay distinct.
     */
    private static final int MSG_DELAY_CLOSE_DRAWER = 2;
    private static final int MSG_DELAY_TASK = 1;
    /**
     * Debounce flag for the share entry. It is set in onClick and cleared only by handler message
     * 0.
     */
    private boolean shareInProgress = false;

    /**
     * Keeps isLogined and the header in step with account events. Login and register switch to the
     * logged-in layout, logout switches to the logged-out one, and profile updates refresh only
     * the avatar and name.
     */
    EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {

        @Override
        public void onLogin() {
            super.onLogin();
            isLogined = true;
            // Re-reads the account rather than trusting event data, then rebuilds the whole header
            // layout.
            updateAccountInfo(EllalorAccountManager.getCurrentAccount(context));
        }

        @Override
        public void onRegister() {
            super.onRegister();
            isLogined = true;
            updateAccountInfo(EllalorAccountManager.getCurrentAccount(context));
        }

        // Updates just the picture and nickname without changing isLogined or the slots. If the
        // profile scope now counts as filled, it uploads the personal-info credit task.
        @Override
        public void onUpdateInfo() {
            super.onUpdateInfo();

            Account account = EllalorAccountManager.getCurrentAccount(context);
            Glide.with(activity)
                    .load(account.mPictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.account_default_avatar)
                    .bitmapTransform(new GlideCircleTransform(activity))
                    .into(accountHeaderImg);
            accountNameText.setText(account.mNickName);

            if (AccountUIHelper.isFill(context, AccountConfig.PROFILE_SCOPE)) {
                CreditTaskHelper.uploadTask(TaskIds.PERFECT_PERSONAL_INFO);
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            isLogined = false;
            updateAccountInfo(null);
        }
    };

    /**
     * Reacts to credit events. It refreshes whichever text view holds the point total for the
     * current login state, routes task and purchase events to their screens, and updates the VIP
     * badge after an order.
     */
    CreditDynamicReceiver creditReceiver = new CreditDynamicReceiver() {
        @Override
        public void onReceiveTotalScore(long total) {
            super.onReceiveTotalScore(total);
            // When logged out the total sits in the left slot; when logged in it sits in
            // pointsText. The value is re-read from CreditScoreFactory rather than taken from the
            // total argument.
            if (!isLogined) {
                leftPointsText.setText(String.valueOf(CreditScoreFactory.getScore(context)));
            } else {
                pointsText.setText(String.valueOf(CreditScoreFactory.getScore(context)));
            }
        }

        @Override
        public void onReceiveTaskClick(int taskType) {
            super.onReceiveTaskClick(taskType);
            CreditTaskHelper.jumpToTaskPage(context, taskType);
        }

        // The score is narrowed to int for the result display, so values beyond int range would
        // wrap.
        @Override
        public void onReceiveRaiseScore(boolean flag, long score) {
            super.onReceiveRaiseScore(flag, score);
            TaskResultHelper.showTaskResult(context, (int) score, true);
            // The store red point is only raised, never cleared here. It goes away when the
            // logged-in user taps the store slot.
            if (isLogined) {
                List<GoodsModel> list = Credit.newCreditController().getAccordGoods();
                if (list != null && !list.isEmpty()) {
                    storeRedPoint.setVisibility(View.VISIBLE);
                }
            }
            if (leftBar != null) {
                leftBar.showPointsIncrease();
            }
        }

        // Type 1 opens the not-enough-points dialog and type 2 starts a reward ad with code 20.
        // Any other type does nothing beyond the super call. The context used here is the
        // parameter, not the field.
        @Override
        public void onReceiveNotEnoughToBuy(Context context, int type) {
            super.onReceiveNotEnoughToBuy(context, type);

            switch (type) {
                case 1:
                    NotEnoughPointsDialog.start(context);
                    break;
                case 2:
                    RewardLoadingActivity.startRewardAd(context, 20);
                    break;
            }
        }

        // Re-checks VIP state so the avatar badge appears after a successful purchase.
        @Override
        public void onReceiveValidOrder() {
            super.onReceiveValidOrder();
            vipImg.setVisibility(Credit.newCreditController().isVip() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Sends each drawer tap to its action. After the switch, every tap except the browser row and
     * the handle schedules the drawer to close. Header taps also log an account event whose type
     * parameter records which slot was used.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name get listeners only in the logged-in branch of updateAccountInfo, and
            // both lead to the profile center.
            case R.id.account_header_img:
            case R.id.account_name_tv:
                AccountHelper.goProfileCenter(activity, isLogined);
                AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("type_s", "avatar")
                        .param("flag_s", isLogined ? "login" : "unLogin")
                        .log();
                break;
            // The container is clickable only while logged out, so its log always records
            // "unLogin".
            case R.id.account_layout:
                AccountUIHelper.startLogin(context);
                AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("type_s", "accountLayout")
                        .param("flag_s", "unLogin")
                        .log();
                break;
            case R.id.home_account_points_layout:
                AccountHelper.goCreditCenter(activity, isLogined);
                AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("type_s", "points")
                        .param("flag_s", isLogined ? "login" : "unLogin")
                        .log();
                break;
            // Mirrors the slot labels set in updateAccountInfo: VIP list when logged in, credit
            // center when logged out.
            case R.id.home_account_left_view:
                AccountLogger logger = AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("flag_s", isLogined ? "login" : "unLogin");
                if (isLogined) {
                    JumpHelper.showVipList(activity);
                    logger.param("type_s", "vip");
                } else {
                    AccountHelper.goCreditCenter(activity);
                    logger.param("type_s", "points");
                }
                logger.log();

                break;
            // Logged in, this slot is the store and tapping it clears the red point. Logged out,
            // it is the VIP entry.
            case R.id.home_account_right_view:
                logger = AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("flag_s", isLogined ? "login" : "unLogin");
                if (isLogined) {
                    JumpHelper.showStore(activity);
                    logger.param("type_s", "store");

                    if (storeRedPoint.getVisibility() == View.VISIBLE) {
                        storeRedPoint.setVisibility(View.GONE);
                    }
                } else {
                    JumpHelper.showVipList(activity);
                    logger.param("type_s", "vip");
                }
                logger.log();
                break;
            // Only logs. It is also excluded from the drawer-close step at the end.
            case R.id.home_open_handle_img:
                AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_account")
                        .param("type_s", "handle")
                        .log();
                break;
            case R.id.home_settingbar_layout_watche_video:
                // A negative stored value is treated as never shown. For example, with last three
                // hours ago, now - last - INTERVAL_DAY is 3h minus 24h, which is negative, so the
                // ad plays without the tip.
                long last = PrefsLongStore.getLong(context, lastVideoTipKey);
                long now = new Date().getTime();
                if (last < 0) {// 第一次显示提示
                    PrefsLongStore.putLong(context, lastVideoTipKey, now);
                    showPointsTipDialog();
                } else if ((now - last - AlarmManager.INTERVAL_DAY) < 0) {// 距上次提示不足一天，直接显示视频广告
                    // No timestamp is written on this path, so the next tip is due 24 hours after
                    // the last tip rather than after the last ad.
                    showRewardAd();
                } else {// 每日弹出提示
                    // Example: with last 25 hours ago the difference is +1h, so the time is
                    // re-stamped and the tip dialog returns. Confirming it leads to showRewardAd.
                    PrefsLongStore.putLong(context, lastVideoTipKey, now);
                    showPointsTipDialog();
                }
                break;
            case R.id.home_settingbar_layout_up_cpu_cool_down: { // CPU降温菜单
                // CLEAR_TOP reuses an existing detector activity in the task instead of stacking a
                // new one.
                Intent intent = new Intent(context, CpuTempDetectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A temperature of -1 and source 1 tell the detector it was opened from this menu
                // without a reading.
                intent.putExtra("temp", -1f);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
                // Click stats record whether the last refreshCpuTemp call judged the CPU
                // overheated.
                ActionStatistics.logClick("Menu",
                        "Cpu Cooler", null);
                ActionStatistics.logFunction(
                        "CPU Cooler",
                        null,
                        "Menu",
                        null,
                        null,
                        cpuOverheated ? "Red" : "Blue");
                break;
            }
            case R.id.home_settingbar_layout_notification_clean:
                EventStatistics.logEventCount(context, 10626, 1);
                NotificationCleaner.start(context);
                break;
            case R.id.home_settingbar_layout_up_applock: {// 应用锁
                // Both "learned" preferences are set to true before opening the lock screen,
                // covering the drawer and the action-or-card hints.
                if (context != null) {
                    PrefUtils.putBoolean(context, "sp_key_is_user_learned_applock_drawer",
                            true);
                    PrefUtils.putBoolean(context,
                            "sp_key_is_user_learned_applock_action_or_card",
                            true);
                    AppLockTracker.log(1047);
                    AppLockPasswordActivity.start(activity);

                    ActionStatistics.logFunction(
                            "AppLock",
                            null,
                            "Menu",
                            null, null, null);
                }
                break;
            }
            case R.id.home_settingbar_layout_browser:
                EventStatistics.logEventCount(context, 10616,
                        1);
                // Channel id, package name and launch activity all come from the same remote
                // config file. The literals are only defaults.
                final String channelId = ConfigProvider.getString(context, "setting_bar_browser_popularization.prop", "browser_channel_id", "300089");
                final String packageName = ConfigProvider.getString(context, "setting_bar_browser_popularization.prop", "name", "com.lanvavik.browser");

                // If the promoted browser is missing, a promo dialog is shown; otherwise the
                // browser is launched directly.
                if (!PackageUtils.isInstalled(context, packageName)) {
                    final BrowserPopularityDialog popularityDialog = BrowserPopularityDialog
                            .create(activity);
                    // One listener serves both dialog buttons and tells them apart by view id.
                    // Both paths dismiss the dialog.
                    View.OnClickListener mOnClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.install:
                                    DialogUtil.dismiss(popularityDialog);
                                    EventStatistics.logEventCount(context.getApplicationContext(),
                                            10617, 1);

                                    // 若Google Account、Google Service不存在
                                    if (!GPUtils.hasGoogleAccount(context)
                                            || !GPUtils.hasGoogleClient(context)) {
                                        // Without a device account or the store client, a web page
                                        // is opened instead of an in-store install.
                                        String url = "http://www.browser-vendor.example/en/browser/";
                                        UrlOpener.open(context, url);
                                    } else {
                                        BrowserInstaller.install(
                                                activity.getApplicationContext(),
                                                packageName, channelId);
                                    }
                                    break;

                                case R.id.iv_ad_close:
                                    DialogUtil.dismiss(popularityDialog);
                                    break;
                            }
                        }
                    };

                    // The dialog's button views may be absent, so each one is wired only if
                    // present.
                    if (popularityDialog.closeView != null) {
                        popularityDialog.closeView.setOnClickListener(mOnClickListener);
                    }
                    if (popularityDialog.installView != null) {
                        popularityDialog.installView.setOnClickListener(mOnClickListener);
                    }

                    DialogUtil.show(popularityDialog);
                } else {
                    // First tries the configured entry activity by explicit component. If that
                    // fails, it falls back to the package's launch intent. Any failure there is
                    // also swallowed, so the tap then does nothing visible.
                    String startClass = ConfigProvider.getString(activity, "setting_bar_browser_popularization.prop", "apus_browser_start_activity", "com.superapps.browser.main.AppEnterActivity");
                    try {
                        ComponentName cn = new ComponentName(packageName, startClass);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            context.startActivity(launchIntent);
                        } catch (Exception exception) {

                        }
                    }
                }
                break;
            case R.id.home_settingbar_layout_app_clean_whatsapp:
                // Four separate stat ids are reported for one tap before the cleaner opens for
                // that package.
                StatReporter.report(10049);
                StatReporter.report(10137);
                StatReporter.report(10178);
                StatReporter.report(10223);

                AppCleanActivity.start(activity, "com.whatsapp");
                ActionStatistics.logEntrance("WhatsApp Cleaner", "Menu");
                ActionStatistics.logClick("Menu", "WhatsApp Cleaner", null);
                break;
            case R.id.home_settingbar_layout_game_center:
                JumpHelper.showGameCenter(activity);
                AccountLogger.newLog().event(67262581)
                        .param("name_s", "click_home_setting_item_game")
                        .log();
                break;
            case R.id.home_settingbar_layout_advanced_cleaning: {
                // Started with the application context rather than the activity.
                AppDeeplyCleanActivity.start(context);
                EventStatistics.logEventCount(context, 10747, 1);
                break;
            }
            case R.id.home_settingbar_layout_safe_browser:
                // The preference defaults to true, so the guide screen is shown until something
                // stores false under this key.
                boolean isFirstGoToSafeBrowser = PrefUtils.getBoolean(activity.getApplicationContext(),
                        "shared_first_go_to_safe_browser",
                        true);

                if (isFirstGoToSafeBrowser) {
                    Intent mIntent = new Intent(activity, SafeBrowserGuideActivity.class);
                    if (!(activity instanceof Activity)) {
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(mIntent);
                } else {
                    SafeBrowserUtils.startSafetyBrowser(activity, "isFromSecurity");
                }

                ActionStatistics.logClick("Menu",
                        "Safe Browser", null);
                // Three event ids are counted for each safe-browser tap.
                EventStatistics.logEventCount(activity.getApplicationContext(), 10049,
                        1);
                EventStatistics.logEventCount(activity.getApplicationContext(), 10137,
                        1);
                EventStatistics.logEventCount(activity.getApplicationContext(), 10822,
                        1);
                break;
            case R.id.home_settingbar_layout_down_update: // 更新
                EventStatistics.logEvent(context, 10012);
                // An explicit service intent: the class selects CoreService, and the action string
                // tells that service which task to run.
                Intent updateIntent = new Intent("com.renrenor.tools.booster.CUGD");
                updateIntent.setClass(activity, CoreService.class);
                context.startService(updateIntent);

                ActionStatistics.logClick("Menu",
                        "Update", null);
                break;
            case R.id.home_settingbar_layout_down_feedback:
                FeedbackActivity.start(activity);

                ActionStatistics.logClick("Menu",
                        "Feedback", null);
                break;

            case R.id.home_settingbar_layout_down_five_star:
                EventStatistics.logEvent(context, 10303);
                showRateUsDialog();
                break;

            case R.id.home_settingbar_layout_down_share: // 分享应用
                // The first tap within a 400 ms window opens the share dialog; later taps in that
                // window are dropped.
                if (!shareInProgress) {
                    shareInProgress = true;

                    // Removing any pending reset before posting a new one ensures only one message
                    // 0 is queued.
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(handler.obtainMessage(0), 400L);

                    final Intent share = new Intent(context, SnsShareDialogActivity.class);
                    share.putExtra("extra_sns_message",
                            context.getString(R.string.share_text));

                    share.putExtra("extra_sns_subject",
                            context.getString(R.string.share_title));

                    // NEW_TASK is needed because the start goes through the application context,
                    // not the activity.
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(share);
                }

                break;

            case R.id.home_settingbar_layout_down_like_us:
                LikeUsHelper.open(context);
                break;

            case R.id.home_settingbar_layout_down_follow_us: // Twitter
                // Any Throwable, including having no activity that can view the link, is turned
                // into a no-browser toast.
                try {
                    Uri uri = Uri.parse("https://twitter.com/ExampleVendor");
                    Intent twitter = new Intent(Intent.ACTION_VIEW, uri);
                    twitter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    activity.startActivity(twitter);
                } catch (Throwable e) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.no_browser_installed),
                            Toast.LENGTH_SHORT);
                    ToastUtils.show(toast);
                }
                break;

            case R.id.home_settingbar_layout_down_desktop_shortcuts:
                if (context != null) {
                    // Records that the user has opened the shortcuts entry, then counts the event
                    // and opens the settings screen.
                    PrefUtils.putBoolean(context, "sp_key_is_user_learned_desktop_shortcuts_drawer", true);
                    EventStatistics.logEvent(context, 10143);
                    activity.startActivity(new Intent(activity, SettingDesktopActivity.class));

                    ActionStatistics.logClick("Menu", "Desktop Shotcuts", null);
                }
                break;

            case R.id.home_settingbar_layout_down_setting:

                if (context != null) {
                    // Marks the settings module as used before opening it with the "from_home"
                    // source.
                    PrefUtils.putBoolean(context, "sp_key_is_use_setting_module", true);
                    EventStatistics.logEvent(context, 10144);
                    SettingActivity.start(activity, "from_home");

                    ActionStatistics.logClick("Menu",
                            "Settings", null);
                }
                break;
        }

        // The 250 ms delayed close is reset on each tap, so quick repeated taps close the drawer
        // once. The browser row is excluded, so the drawer stays open behind its dialog.
        if (v.getId() != R.id.home_settingbar_layout_browser && v.getId() != R.id.home_open_handle_img) {
            handler.removeMessages(MSG_DELAY_CLOSE_DRAWER);
            handler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE_DRAWER, 250L);
        }
    }

    /**
     * Safe to call from any thread, because the visibility change is posted to the UI thread. It
     * does nothing when credits are disabled or the activity is finishing.
     */
    public void setWatchVideoVisible(final boolean visible) {
        if (!AccountHelper.isCreditEnable(context)) {
            return;
        }
        // Checked before posting. The runnable itself does not re-check, so the activity could
        // still finish before it runs.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    watchVideoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Created on first use by showPointsTipDialog and then reused, so its listener and message are
     * set only once.
     */
    private PointsTipDialog pointsTipDialog;
    /**
     * Confirming plays the reward ad before dismissing the tip dialog; cancelling only dismisses
     * it.
     */
    private PointsTipDialog.PointsTipDialogListener pointsTipListener = new PointsTipDialog.PointsTipDialogListener() {
        @Override
        public void onConfirm() {
            showRewardAd();
            DialogUtil.dismiss(pointsTipDialog);
        }

        @Override
        public void onCancel() {
            DialogUtil.dismiss(pointsTipDialog);
        }
    };

    private void showPointsTipDialog() {
        // The message is filled with a fixed "50" rather than the configured reward score shown on
        // the watch-video row.
        if (pointsTipDialog == null) {
            pointsTipDialog = new PointsTipDialog(activity);
            pointsTipDialog.listener = pointsTipListener;
            String tip = String.format(Locale.US,
                    context.getString(R.string.string_get_point_for_free), "50");
            if (pointsTipDialog.messageText != null) {
                pointsTipDialog.messageText.setText(tip);
            }
        }
        // Shows either the new or the reused instance.
        DialogUtil.show(pointsTipDialog);
    }

    // 播放激励视频
    private void showRewardAd() {
        // Uses the ad preloaded by the shared loader when it is ready. Otherwise it opens a
        // loading screen with source code 17 that handles fetching.
        HomePageRewardAdLoader loader = HomePageRewardAdLoader.getInstance(context);
        RewardAd ad = loader.getRewardAd();
        if (RewardUtils.isReady(ad)) {
            ad.show();
        } else {
            RewardLoadingActivity.startRewardAd(activity, 17);
        }
        // Logged whether the ad played at once or the loading screen was opened.
        AccountLogger.newLog().event(67262581).param("name_s", "click_home_setting_item_reward").log();
    }
}
