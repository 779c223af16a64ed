package com.taldario.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldario.battery.fview.ChargingView;
import com.taldario.battery.view.ShortcutBar;
import com.taldario.lock.throne.config.CardState;
import com.taldario.lock.throne.ui.ThroneRightView;
import com.taldario.locker.sdk.R;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.event.BusEvent;

/**
 * Content of LockerActivity: pages side by side, the charging page (page 1) in front. Swiping
 * to the empty page 0 unlocks: the locker closes, after the unlock interstitial when one is ready
 * (event 387). With the throne cards on, their page sits right of the charging page. The shortcut
 * bar lies over the pages and follows the bottom handle (event 343).
 */
public class LockerMainView extends FrameLayout {

    public final ViewPager viewPager;
    final ShortcutBar shortcutBar;
    final ChargingView chargingView;
    ThroneRightView throneView;
    final List<View> pages = new ArrayList<>();
    InterstitialAdWrapper unlockAd;

    public LockerMainView(Context context) {
        super(context);
        inflate(context, R.layout.layout_locker_main_view, this);
        viewPager = (ViewPager) findViewById(R.id.locker_view_pager);
        shortcutBar = (ShortcutBar) findViewById(R.id.locker_shortcut_bar);
        pages.add(new View(context));
        chargingView = new ChargingView(context);
        pages.add(chargingView);
        if (CardState.isEnabled(context)) {
            throneView = new ThroneRightView(context);
            pages.add(throneView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    unlock();
                }
                if (throneView != null) {
                    throneView.setViewVisibleHint(position == 2);
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    void unlock() {
        if (unlockAd != null && !unlockAd.isExpired() && !unlockAd.isShow()) {
            unlockAd.show();
            unlockAd = null;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager.getCurrentItem() == 1) {
            if (chargingView.shouldConsumeTouch(ev)) {
                return true;
            }
            chargingView.handleSwipeDown(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(BusEvent event) {
        if (event.code == 343) {
            shortcutBar.onHandleTouch((MotionEvent) event.data);
        } else if (event.code == 387) {
            unlockAd = (InterstitialAdWrapper) event.data;
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        chargingView.release();
        if (throneView != null) {
            throneView.setViewVisibleHint(false);
        }
    }
}
