/*
 * Credit center screen. It holds a ViewPager of credit fragments under a tab strip, an account
 * avatar in the title bar, a no-ad expiry notice and a login prompt. initIntent reads "show_type"
 * and the login state, and initViews uses them to pick the starting page, show or hide the login
 * prompt, and shift the colored background. An account receiver and a credit receiver are
 * registered in onCreate and unregistered in onDestroy. When the user is logged in, valid orders
 * are requested with a CreditRefreshCallback. refreshTabs and updateAdNotice are package-visible
 * so other classes here can refresh the tabs or the notice.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.Credit;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.widget.PagerSlidingTabStrip;
import org.ellalor.credit.widget.Titlebar;

public class CreditCenterActivity extends BaseCreditActivity {

    /**
     * Taken from the "show_type" extra, default 2. A value of 1 opens page 2, 3 opens page 1, and
     * any other value leaves page 0.
     */
    int showType;
    /**
     * This class sets it only in initIntent, so refreshTabs reuses the value captured there.
     */
    boolean logged;

    /**
     * 我的优劵页面
     */
    OwnCreditFragment ownCreditFragment;
    /**
     * 优劵中心的fragment
     */
    List<CreditFragment> fragments;

    private Titlebar titleBar;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    TextView adNoticeTv;
    TextView unloginNoticeTv;

    private ImageView avatarView;

    private View colorBgView;


    /**
     * Both receivers are kept as fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private EllalorAccountReceiver accountReceiver = new AccountStateReceiver(this);
    CreditDynamicReceiver dynamicReceiver = new CreditScoreReceiver(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_credit_center);

        EllalorAccountReceiver.register(this, accountReceiver);
        CreditDynamicReceiver.registerInternal(this, dynamicReceiver);

        // This local variable shadows the field and reads the login state directly. It picks log
        // code 9 or 118.
        boolean logged = EllalorAccountManager.isLogined(this);
        UIController.getInstance().getLogWatcher().log(logged ? 9 : 118);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_credit_page");
            bundle.putString("flag_s", logged ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_SHOW, bundle);
        }

        // adNoticeTv is assigned in initViews, so this relies on initViews having run already.
        updateAdNotice();
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        showType = intent.getIntExtra("show_type", 2);
        logged = EllalorAccountManager.isLogined(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        tabStrip = findViewById(R.id.tab_strip);
        viewPager = findViewById(R.id.credit_vp_content);
        titleBar = Utils.findView(this, R.id.credit_title_bar);
        avatarView = Utils.findView(titleBar.getRightView(), R.id.account_avatar);
        adNoticeTv = Utils.findView(this, R.id.credit_ad_notice_tv);
        unloginNoticeTv = Utils.findView(this, R.id.credit_unlogin_notice_tv);
        colorBgView = findViewById(R.id.credit_color_bg);

        // Status-bar padding is added only for non-translucent windows. The top margin is adjusted
        // in both cases.
        if (!isTranslucent()) {
            CreditUtils.fixStatusBarPadding(this, colorBgView, 0);
        }
        adjustTopMargin(colorBgView);

        /* 优劵中心 */
        fragments = new ArrayList<>();
        // The cast assumes that type 1 yields an OwnCreditFragment; any other type would throw
        // ClassCastException.
        ownCreditFragment = (OwnCreditFragment) CreditFragment.newInstance(1, null);
        fragments.add(ownCreditFragment);
        fragments.add(CreditFragment.newInstance(2, null));

        viewPager.setAdapter(new CreditCenterPagerAdapter(this, this, getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        // Up to three pages on each side of the current one are retained, so both credit tabs stay
        // alive while swiping.
        viewPager.setOffscreenPageLimit(3);

        switch (showType) {
            case 1:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(1);
                break;
        }

        unloginNoticeTv.setVisibility(logged ? View.GONE : View.VISIBLE);

        // The page-change logger is attached only if a watcher exists at this point, and its login
        // flag is fixed now.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_center_tab");
            bundle.putString("flag_s", logged ? "login" : "unLogin");
            viewPager.addOnPageChangeListener(new PageChangeLogger(this, bundle));
        }

        updateAvatar();
        loadValidOrders();
    }

    private void loadValidOrders() {
        // Nothing is requested for a logged-out user, which leaves the stored orders as they are.
        if (logged) {
            Credit.newCreditController().loadValidOrders(new CreditRefreshCallback(this));
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new CloseActivityClickListener(this));
        titleBar.getRightView().setOnClickListener(new ProfileOrLoginClickListener(this));
        unloginNoticeTv.setOnClickListener(new LoginPromptClickListener(this));
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 刷新
     */
    final void refreshTabs() {
        // fragments is null until initViews runs. Only fragments that are BaseListFragment
        // instances are refreshed.
        if (fragments != null) {
            for (CreditFragment fragment : fragments) {
                if (fragment instanceof BaseListFragment) {
                    ((BaseListFragment) fragment).refresh();
                }
            }
        }
        updateAvatar();
        adjustTopMargin(colorBgView);
    }

    private void updateAvatar() {
        Account account = EllalorAccountManager.getCurrentAccount(this);
        // With no account, the default head photo is shown. Otherwise a circular image is loaded
        // only if an image handler is set, and a failure is swallowed, leaving the current image.
        if (account == null) {
            avatarView.setImageResource(R.drawable.headphoto);
        } else {
            if (AccountSDK.getLoadImageHandler() != null) {
                try {
                    AccountSDK.getLoadImageHandler().loadCircleImage(this, avatarView, account.mPictureUrl,
                            getResources().getDrawable(R.drawable.headphoto));
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 卸载广播
        EllalorAccountReceiver.unRegister(this, accountReceiver);
        CreditDynamicReceiver.unRegisterInternal(this, dynamicReceiver);
    }

    /**
     * 更新无广告到期提示
     */
    final void updateAdNotice() {
        // The stored type 1 value is compared with the current time in seconds, so it is read as
        // epoch seconds. A non-numeric value makes Long.valueOf throw, and the catch leaves the
        // notice unchanged.
        String typeNoAdTime = CreditScoreFactory.findValidOrderType(this, 1);
        if (!TextUtils.isEmpty(typeNoAdTime)) {
            try {
                long currentTime = System.currentTimeMillis() / 1000;
                long noAdTimeLong = Long.valueOf(typeNoAdTime);
                // An end time at or before now changes nothing here, so the notice keeps its
                // previous visibility.
                if (noAdTimeLong > currentTime) {
                    long serverTime = CreditScoreFactory.getLong(this, "key_server_time", 0L);
                    // remaining days, computed but not used
                    Math.rint((currentTime - serverTime > 86400L ? noAdTimeLong - currentTime
                            : noAdTimeLong - serverTime) * 1.0F / 86400.0F);

                    adNoticeTv.setVisibility(View.VISIBLE);
                    // The end time is formatted by CreditUtils.formatDate and placed into the
                    // credit_no_ad_expired string.
                    adNoticeTv.setText(String.format(Locale.US, getResources().getString(R.string.credit_no_ad_expired),
                            CreditUtils.formatDate(noAdTimeLong)));
                    adNoticeTv.setOnClickListener(new HideNoticeClickListener(this));
                }
            } catch (Exception e) {

            }
        } else {
            // The notice is hidden only when no type 1 order is stored.
            adNoticeTv.setVisibility(View.GONE);
        }
    }

    private void adjustTopMargin(View view) {
        // The cast assumes the parent is a FrameLayout. Logged in, the view moves up by 72 dp in
        // pixels; at density 3 that is a top margin of -216. Logged out, the margin is reset to 0.
        if (logged) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    72f, getResources().getDisplayMetrics());
            view.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = 0;
            view.setLayoutParams(layoutParams);
        }
    }
}
