/*
 * Paged home ad area: a ViewPager that starts with an H5 game page and gains native ad pages as
 * ads arrive. The view requests a first ad through HomeNativeAdView unless the slide pool size is
 * 1, and it requests a second ad when the first view asks for one, unless the pool size is 2. Each
 * ad view reports back through HomeNativeAdCallBack. Ads that loaded before this view stored its
 * reference are picked up in attachedToWindow. Two flags record whether an ad still has to be
 * shown (adUpdatePending) and whether the first ad is still waiting (firstAdPending).
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.ad.prop.SuperProp;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.utils.UIUtils;

public class HomeAdPageView extends FrameLayout implements HomeNativeAdView.HomeNativeAdCallBack {

    public static final boolean DEBUG = false;
    public static final String TAG = "HomeAdPageView";

    private Context context;

    private ViewPager viewPager;
    private HomeBigAdapter adapter;
    private HomeNativeAdView firstAdView;
    private HomeNativeAdView secondAdView;
    private H5GameView gameView;

    private List<View> pageViews;
    private boolean attached;
    /**
     * Starts true so the first attach can add an ad that loaded too early for its callback to find
     * firstAdView.
     */
    private boolean adUpdatePending = true;
    private boolean firstAdPending = true;
    private int slidePoolSize;

    public HomeAdPageView(Context context){
        this(context, null);
        this.context = context;
    }

    public HomeAdPageView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        View.inflate(context, R.layout.home_big_ad_view, this);

        // Example: if dip2px gives 30 px for the margin and 120 px for the tab, a 1080 px wide
        // window gives (1080 - 60) / 1.9 = 536 px of ad height. This view is then 1080 x 656 px.
        int margin = UIUtils.dip2px(this.context,10f);
        int tabHeight = UIUtils.dip2px(this.context,40f);
        int windowWidth = UIUtils.getWidth(this.context);
        double aspectRatio = 1.9;
        int bigAdHeight = (int) ((double) (windowWidth - margin * 2)/aspectRatio);
        FrameLayout.LayoutParams adPageLp = new FrameLayout.LayoutParams(windowWidth, bigAdHeight + tabHeight, Gravity.CENTER);
        setLayoutParams(adPageLp);

        viewPager = (ViewPager) findViewById(R.id.home_view_pager);

        slidePoolSize = SuperProp.getInstance(context).getHomeAppAdSlidePoolSize();

        if (pageViews == null){
            pageViews = new ArrayList<View>();
        }

        if (gameView == null) {
            gameView = new H5GameView(this.context);
        }

        // The game view is always the first page, so the pager has one page before any ad loads.
        pageViews.add(gameView);

        adapter = new HomeBigAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // The ad view's constructor starts the request at once. preload answers synchronously when
        // a fresh ad is cached, so onNativeFirstCallBack can run while firstAdView is still null.
        // In that case it does nothing, and attachedToWindow adds the ad later.
        if (slidePoolSize != 1) {
            if (firstAdView == null) {
                firstAdView = new HomeNativeAdView(this.context,1,this);
            }
        }
    }

    public void setIUiControllerListener(IUiController iUiController){
        if (gameView != null) {
            gameView.setIUiControllerListener(iUiController);
        }
    }

    public void attachedToWindow() {
        attached = true;
        // Adds the first ad only once. The page must not be in the list yet and the ad must have
        // loaded, otherwise this attach does nothing. The else branch runs whenever this whole
        // condition is false and shows a pending second ad instead.
        if (firstAdView != null && adUpdatePending && firstAdPending) {
            if (!pageViews.contains(firstAdView) && firstAdView.getNativeAd() != null) {

                pageViews.add(firstAdView);
                adapter.onDataChanged(pageViews);
                adapter.notifyDataSetChanged();
                firstAdView.setVisibility(VISIBLE);

                // Jumps to the page just appended, which is always the last one.
                viewPager.setCurrentItem(pageViews.size() - 1);

                adUpdatePending = false;
                firstAdPending = false;
            }
        }else if (secondAdView != null && adUpdatePending && secondAdView.getNativeAd() != null){

            pageViews.add(secondAdView);
            adapter.onDataChanged(pageViews);
            adapter.notifyDataSetChanged();
            secondAdView.setVisibility(VISIBLE);

            viewPager.setCurrentItem(pageViews.size() - 1);

            adUpdatePending = false;
        }
    }

    public void detachedFromWindow() {
        attached = false;
    }

    @Override
    public void onNativeFirstCallBack() {
        // Clearing the list first makes the first ad replace the game page, leaving a single page.
        if (firstAdView != null){
            pageViews.clear();
            pageViews.add(firstAdView);
            adapter.onDataChanged(pageViews);
            adapter.notifyDataSetChanged();
            firstAdView.setVisibility(VISIBLE);

            viewPager.setCurrentItem(pageViews.size() - 1);
            adUpdatePending = false;
        }
    }

    @Override
    public void onNativeSecondCallBack() {
        // Appends rather than replaces, so the second ad follows whatever pages already exist.
        if (secondAdView != null){
            pageViews.add(secondAdView);
            adapter.onDataChanged(pageViews);
            adapter.notifyDataSetChanged();
            secondAdView.setVisibility(VISIBLE);

            viewPager.setCurrentItem(pageViews.size() - 1);
            adUpdatePending = false;
        }
    }

    @Override
    public void requestForSecondAd() {
        // Sets adUpdatePending again, so that a second ad which loads before its callback can find
        // secondAdView is still added on the next attach.
        if (slidePoolSize != 2) {
            adUpdatePending = true;
            if (secondAdView == null) {
                secondAdView = new HomeNativeAdView(context,2,this);
            }
        }
    }

    /**
     * Each ad view's onDestroy tears down the shared HomeAppAdLoader, so destroying either one
     * affects both.
     */
    public void destroy() {
        if (firstAdView != null) {
            firstAdView.onDestroy();
        }
        if (secondAdView != null) {
            secondAdView.onDestroy();
        }
    }
}
