/*
 * Hosts the home page. It inflates a layout holding a RecyclerView, installs
 * HomeRecycleViewAdapter, and takes the search bar, top-sites and ad views from that adapter so
 * later calls can be forwarded to them. The controller goes to all three views, while show, pause,
 * resume and top-site refreshes go to the top-sites view alone. The search bar receives this view
 * as its IHomeViewCallback, and through it this view slides the whole list up when search gains
 * focus and back down when it loses focus.
 */
package org.solrirel.litebrowser.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.solrirel.R;
import org.solrirel.litebrowser.ad.HomeBigAdView;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.widgets.HomeSearchBar;

public class HomeView extends FrameLayout
        implements IHomeViewCallback{
    /**
     * Duration of the focus slide in translationHomeView, in milliseconds.
     */
    public static final int HOME_SEARCH_FOCUS_ANIMATOR_TIME = 200;//ms
    private Context context;
    private boolean voiceSupported = true;

    private Bitmap thumbnail = null;

    private HomeSearchBar searchBar;
    private HomeTopSitesView topSitesView;
    private HomeBigAdView bigAdView;
    private HomeRecycleViewAdapter adapter;
    private RecyclerView recyclerView;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.lite_home_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_home_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before the child views are read from it below, since it is what
        // creates them.
        adapter = new HomeRecycleViewAdapter(context,this);
        recyclerView.setAdapter(adapter);
        voiceSupported = SearchUtils.isVoiceSearchSupport(context);
        searchBar = adapter.getHomeSearchBar();
        searchBar.setVoiceSupport(voiceSupported);
        topSitesView = adapter.getHomeTopSiteView();
        setBackgroundColor(context.getResources().getColor(R.color.lite_white));
        bigAdView = adapter.getHomeBigAdView();
    }

    /**
     * The constructor has already run by this point, so topSitesView is set before measureLayout
     * uses it. The full-screen flag comes from shared preferences and defaults to false.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        boolean flag = SharedPref.getBoolean(context, "sp_key_fullscreen_mode", false);

        measureLayout(flag);
    }

    public void setController(IUiController controller) {
        if (bigAdView != null) {
            bigAdView.setIUiControllerListener(controller);
        }
        if (topSitesView != null) {
            topSitesView.setController(controller);
        }
        if (searchBar != null) {
            searchBar.setController(controller);
        }
    }

    public void onShow() {
        if (topSitesView != null) {
            topSitesView.onShow();
        }
    }

    /**
     * Orientation is judged from the display's aspect: it counts as portrait only when height
     * exceeds 1.2 times width. A 1080×1920 display gives 1920 > 1296, so portrait; 1920×1080 is
     * landscape, and a near-square 1000×1100 also counts as landscape. The minimum height is 63dp
     * either way.
     */
    public void measureLayout(boolean fullScreenMode) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        int topSiteViewHeight = UIUtils.dip2px(context, 63.0F);
        if (screenHeight > screenWidth * 1.2) {     //判断为竖屏
            topSitesView.setMinimumHeight(topSiteViewHeight);
            topSitesView.handleOrientationChanged(true);

        } else {
            topSitesView.setMinimumHeight(topSiteViewHeight);
            topSitesView.handleOrientationChanged(false);
        }
    }


    public void onPause() {
        if (topSitesView != null) {
            topSitesView.onPause();
        }
    }
    /**
     * Resuming reuses the top-sites view's onShow.
     */
    public void onResume() {
        if (topSitesView != null) {
            topSitesView.onShow();
        }
    }

    /**
     * A picture of the home page as it shows now; null before it is laid out.
     */
    public Bitmap getThumbnail() {
        // Each call at a nonzero size draws into a new RGB_565 bitmap, which has no alpha and uses
        // 2 bytes per pixel. At zero size the previous bitmap, or null, is returned.
        if (getWidth() > 0 && getHeight() > 0) {
            thumbnail = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            draw(new Canvas(thumbnail));
        }
        return thumbnail;
    }


    public void refreshTopSite() {
        if (topSitesView != null) {
            topSitesView.refreshTopSiteList();
        }
    }

    @Override
    public void translationHomeView(boolean isFocus) {
        Animator animator;
        if(isFocus){
            animator = ObjectAnimator.ofFloat(recyclerView,"translationY",0f,-searchBar.getY());
        }else {
            animator = ObjectAnimator.ofFloat(recyclerView,"translationY",recyclerView.getTranslationY(),0f);
        }

        animator.setDuration(HomeView.HOME_SEARCH_FOCUS_ANIMATOR_TIME);
        animator.start();

    }




    public void setHotWord() {
        if (searchBar != null) {
            searchBar.setHotWord();
        }
    }
}
