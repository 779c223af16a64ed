/*
 * Drives the browser's main screen: it inflates the layout into the activity's content frame, then
 * keeps the address bar, suggestion list, home view, progress bar, error view and clear button in
 * step with the page, focus, back-key and menu events passed in through IMainUi. Touches outside
 * the home page go through a GestureDetector that slides normalPageView up by at most the address
 * bar's height, and ACTION_UP snaps it fully in or fully out. Leaving the home page sets
 * safetyMode, so the next showHomePage plays a shredded-paper slide and fade, then opens a new tab
 * and clears app user data instead of just revealing the home view. Long presses open a popup
 * whose choices reach onClick through the shared linkUrl and linkType fields. Fullscreen video is
 * hosted in a black cover view on the window's decor view, and a broadcast receiver lives from the
 * constructor until onDestroy.
 */
package org.solrirel.litebrowser.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.common.util.Dips;

import java.io.File;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.init.SafeBrowserInitConfig;
import org.solrirel.launcher.snsshare.SnsShareDialogActivity;
import org.solrirel.launcher.snsshare.SnsShareHelper;
import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;
import org.solrirel.litebrowser.adblock.AdBlockJsMgr;
import org.solrirel.litebrowser.homepage.HomeView;
import org.solrirel.litebrowser.log.LogConfig;
import org.solrirel.litebrowser.log.LogHandler;
import org.solrirel.litebrowser.search.SearchPopwindow;
import org.solrirel.litebrowser.search.manager.ISearchEngController;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.ApplicationUtils;
import org.solrirel.litebrowser.utils.BrowserUtils;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.ui.BrowserProgressBar;
import org.solrirel.litebrowser.widgets.PagePopupWindow;
import org.solrirel.litebrowser.widgets.SafeBrowserToast;
import org.solrirel.litebrowser.widgets.ShreddedPaperView;
import org.solrirel.litebrowser.widgets.addressbar.AddressSuggestionView;
import org.solrirel.litebrowser.widgets.addressbar.BrowserAddressBar;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.searchconfig.SearchInitConfig;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.widgets.CircleImageView;
import org.solrirel.widgets.NetworkLinkErrorView;

public class LiteBrowserMainUi implements View.OnClickListener, View.OnTouchListener, IMainUi,
        ISearchEngController {
    /**
     * Compile-time constant set to false; nothing in this class reads it.
     */
    public static final boolean DEBUG = false;
    /**
     * Shared match-parent params, used both to fill the video cover container with the custom view
     * and to fill the decor view with that container.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Sent through requestFocusNodeHref from onLongClick on image hits; the handler copies the
     * bundle's "url" entry into hrefUrl.
     */
    private static final int MSG_SET_HREF_URL = 10;
    /**
     * Posted with a 200 ms delay by cancelInput to re-sync the screen with the current tab without
     * the home-page toast.
     */
    private static final int MSG_REFRESH_LITE_VIEW = 11;
    private Activity activity;
    private Context context;

    /**
     * Supplies the tab controller and receives navigation, download, custom-view hiding and
     * data-clearing requests from this UI.
     */
    private MainController mainController;
    private TabController tabController;
    // Content frame below the status bar.
    private FrameLayout mainContent;
    // Container of the current tab's WebView.
    private FrameLayout tabContainer;

    private BrowserAddressBar addressBar;
    private SearchPopwindow searchPopwindow = null;
    private FrameLayout suggestionLayout;
    private AddressSuggestionView suggestionView;

    private BrowserProgressBar progressBar;

    private HomeView homeView;
    private LinearLayout normalPageView;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Whether the address bar counts as shown for the scroll gesture; onScroll flips it by drag
     * direction and onPageStarted resets it to true.
     */
    private boolean barShown = true;

    /**
     * Dim overlay shown behind the option menu and the long-press popup; clicks on it come to
     * onClick, and the popup's dismiss listener hides it again.
     */
    private View blackForeground;

    /**
     * Set by onFling so the next ACTION_UP in dispatchTouchEvent skips its snap, leaving the
     * fling's own animation in charge; that ACTION_UP clears it.
     */
    private boolean flinging = false;

    /**
     * Makes the pre-draw listener enlarge normalPageView only once, on the first frame.
     */
    private boolean layoutAdjusted = false;
    // True until the blank home page has finished loading once
    private boolean clearHistoryPending = true;
    // True when a page is loading
    private boolean pageLoading = false;

    /**
     * Created lazily in showHomePage and reused by later runs; its end listener is what actually
     * opens the new tab and leaves safety mode.
     */
    ObjectAnimator paperSlideAnimator;
    ObjectAnimator handleSlideAnimator;
    private ObjectAnimator paperFadeAnimator;
    private AnimatorSet homeAnimatorSet;
    private ImageView verticalPaperImage;
    /**
     * Strips view that starts its own 800 ms animation once the paper has slid past half the
     * screen height.
     */
    ShreddedPaperView shreddedPaperView = null;
    RelativeLayout shreddedPaperLayout;
    /**
     * Display height in pixels, read once in the constructor; it sizes and places
     * shreddedPaperLayout and sets the half-way trigger of the shred effect.
     */
    int screenHeight;
    private int screenWidth;
    /**
     * Set by hideHomePage whenever a web page replaces the home view; while true, showHomePage
     * runs the shredding sequence, and the slide's end clears it.
     */
    boolean safetyMode = false;

    /**
     * Target of the last long press, read by onClick for copying, sharing, opening, saving and ad
     * marking.
     */
    private String linkUrl;
    /**
     * 1 for image hits and 0 for plain links, passed with linkUrl to the ad-marking script.
     */
    private int linkType;
    /**
     * Only the latest long-press popup is kept; onClick dismisses it before acting on a choice and
     * onPause dismisses it.
     */
    private PopupWindow longPressPopup;

    private View statusBarBackground;
    private View statusBarShadow;
    private View networkWhiteBackground;

    /**
     * Orientation requested before fullscreen video, restored in onHideCustomView.
     */
    private int savedOrientation;
    // The video custom view (This member variable will be null when the video is not in FullScreen)
    private View customView;
    // The container for the video custom view(This member variable will be null when the video is
    // not in FullScreen)
    private FrameLayout customViewContainer;
    // The callback for the custom view(This member variable will be null when the video is not in
    // FullScreen)
    private WebChromeClient.CustomViewCallback customViewCallback;

    // True if input suggestion is supported
    private boolean supportInputSuggestion;
    // True until the first web page is shown.
    private boolean firstLaunch = false;
    // True if short toast for home page isn't needed.
    private boolean skipHomeToast = false;

    // Show circle image view for clearing browsing history
    private CircleImageView clearButton;
    private View tipsView;
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Distance the clear button travels down when the bar hides; 79 dp, about 237 px at density
     * 3.0.
     */
    private int circleTranslationDistance;
    // Time the home page was shown
    private long homeShownTime = 0;
    /**
     * Filled asynchronously by the handler after an image long press and set to null at the start
     * of each long press.
     */
    private String hrefUrl;
    /**
     * Last touch position on the web view, recorded in onTouch; touchY plus the web view's scroll
     * gives the page coordinate used by the mark-ad script.
     */
    private int touchX;
    private int touchY;
    /**
     * The no-argument Handler binds to the looper of the thread building this object, which also
     * inflates views, so messages run on that same UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_HREF_URL:
                    Bundle data = msg.getData();
                    hrefUrl = data.getString("url");
                    break;
                case MSG_REFRESH_LITE_VIEW:
                    // Set before the refresh so that refreshCurrentTabView skips the home-page
                    // toast when input is cancelled.
                    skipHomeToast = true;
                    refreshCurrentTabView();
                    break;
                default:
                    break;
            }
        }
    };
    private NetworkLinkErrorView errorView;
    private SafeBrowserToast toast;

    /**
     * Builds the whole screen at once, so it must run on the UI thread after the activity window
     * exists; firstLaunch starts true and hideHomePage clears it.
     */
    public LiteBrowserMainUi(Activity activity, final MainController controller) {
        firstLaunch = true;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mainController = controller;
        this.tabController = mainController.getTabController();

        // Search configuration and the protocol data update run on a pool thread so they do not
        // hold up inflating the UI.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SearchInitConfig.Builder.newInstance()
                        .initChannelId(SafeBrowserInitConfig.CHANNEL_ID)
                        .initUiVersion(SafeBrowserInitConfig.UI_VERSION)
                        .initClientId(SafeBrowserInitConfig.CLIENT_ID)
                        .initPackageName(SafeBrowserInitConfig.PACKAGE_NAME)
                        .build(context);

                SearchProtocolInfo info = new SearchProtocolInfo();
                info.dataModelArray = new boolean[]{true,true,false};
                SearchProtocolManager.getInstance(context).startUpdateData(info);
            }
        });

        // One action carries three kinds of update, told apart by the extra read in
        // searchReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_local_broadcast");
        // The receiver is registered on the application context, so it is not tied to the
        // activity's lifetime. The broadcast comes from this app: from Android 8 it is not
        // exported (Android 14 requires saying so).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(searchReceiver, filter);
        }
        // The layout is added into android.R.id.content, so every later lookup searches
        // rootContent or normalPageView within it.
        FrameLayout rootContent = (FrameLayout) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        LayoutInflater.from(activity).inflate(R.layout.activity_lite_browser, rootContent);

        normalPageView = (LinearLayout) rootContent.findViewById(R.id.normal_page_view);
        errorView = (NetworkLinkErrorView) rootContent.findViewById(R.id.network_error);
        // The error view's retry reloads whatever tab is current when pressed; with no tab it does
        // nothing.
        errorView.setRefreshBtnClickListener(new NetworkLinkErrorView.RefreshBtnClickListener() {
            @Override
            public void onRefreshBtnClick() {
                LiteBrowserTab currentTab = tabController.getCurrentTab();
                if (currentTab != null) {
                    currentTab.refreshPage();
                }
            }
        });
        networkWhiteBackground = rootContent.findViewById(R.id.network_white_background);
        statusBarBackground =
                rootContent.findViewById(R.id.bg_view_address_bar_statusbar);
        statusBarShadow = rootContent.findViewById(R.id.bg_view_address_bar_statusbar_shadow);
        suggestionLayout = (FrameLayout)
                normalPageView.findViewById(R.id.fl_normal_page_view_suggestion_layout);
        addressBar =
                (BrowserAddressBar) normalPageView.findViewById(R.id.address_bar);
        addressBar.setMainUiController(mainController);

        progressBar =
                (BrowserProgressBar) normalPageView.findViewById(R.id.browser_progress_bar);
        tabContainer = (FrameLayout) normalPageView.findViewById(R.id.tab_container);
        clearButton =
                (CircleImageView) rootContent.findViewById(R.id.circle_view_main_clear);
        tipsView = rootContent.findViewById(R.id.tips);
        clearButton.setOnClickListener(this);
        homeView = (HomeView) rootContent.findViewById(R.id.homepage_view);
        homeView.setController(mainController);
        blackForeground = rootContent.findViewById(R.id.black_foreground);
        blackForeground.setOnClickListener(this);

        suggestionView =
                (AddressSuggestionView) rootContent.findViewById(R.id.suggestion_view);
        suggestionView.setMainUiController(mainController);
        // Opens the web icon database for the lifetime of this UI; onDestroy closes it.
        BrowserDataManager.getInstance(context).openWebIconDb();
        if (UIUtils.canRequestVirtualMenuKey(activity)) {
            UIUtils.setVirtualMenuKeyVisible(activity, true);
        }
        circleTranslationDistance = UIUtils.dip2px(activity, 79);
        GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {

            // Drag handler: the drag's overall direction (e2 minus e1) decides whether the bar
            // counts as shown, while this callback's own distanceY moves the page by half the
            // finger's travel.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                // getY gives the view's current vertical position; 0 means fully shown and minus
                // the bar height means fully hidden.
                float nMainTop = normalPageView.getY();
                float nMax = -addressBar.getHeight();
                // Either event can be null, for example when the down event was not seen; the
                // gesture is still consumed without moving anything.
                if (e1 == null || e2 == null) {
                    return true;
                }
                float nDeltaY = e2.getY() - e1.getY();
                int deltaY = (int) nDeltaY;
                // Dragging down while the bar counts as hidden: barShown is still false at the
                // inner check, so the hide animator runs and moves the clear button from
                // circleTranslationDistance back to 0.
                if (deltaY > 0) {
                    if (!barShown) {
                        if (clearButton
                                .getVisibility() != View.GONE) {
                            if (barShown) {
                                if (showAnimator == null) {
                                    showAnimator = ObjectAnimator.ofFloat(clearButton,
                                            "translationY", new float[] {
                                            0, circleTranslationDistance
                                    });
                                    showAnimator.setDuration(150);
                                }

                                showAnimator.start();
                            } else {
                                if (hideAnimator == null) {
                                    hideAnimator = ObjectAnimator.ofFloat(clearButton,
                                            "translationY", new float[] {
                                            circleTranslationDistance, 0
                                    });
                                    hideAnimator.setDuration(150);
                                }

                                hideAnimator.start();
                            }
                        }

                        barShown = true;
                    }
                } else if (deltaY < 0) {
                    // Dragging up while the bar counts as shown: barShown is still true at the
                    // inner check, so the show animator moves the clear button down by
                    // circleTranslationDistance, out of the way.
                    if (barShown) {
                        if (clearButton
                                .getVisibility() != View.GONE) {
                            if (barShown) {
                                if (showAnimator == null) {
                                    showAnimator = ObjectAnimator.ofFloat(clearButton,
                                            "translationY", new float[] {
                                            0, circleTranslationDistance
                                    });
                                    showAnimator.setDuration(150);
                                }

                                showAnimator.start();
                            } else {
                                if (hideAnimator == null) {
                                    hideAnimator = ObjectAnimator.ofFloat(clearButton,
                                            "translationY", new float[] {
                                            circleTranslationDistance, 0
                                    });
                                    hideAnimator.setDuration(150);
                                }

                                hideAnimator.start();
                            }
                        }

                        barShown = false;
                        // Once the user has scrolled the bar away, the clean-traces tip is stored
                        // as no longer needed and hidden.
                        SharedPref.setBoolean(context, "sp_key_should_clean_traces_show",
                                false);
                        setTipsVisible(false);
                    }
                }
                // Half of the scroll step is applied. Example: bar height 150, top at -100,
                // distanceY 40 gives -120; with distanceY 120 it would be -160, which is clamped
                // to -150.
                float nTempTop = nMainTop - distanceY / 2;
                // Positive distanceY moves the page up, never past -bar height; otherwise it moves
                // down, never past 0, and nothing changes when already at the limit.
                if (distanceY > 0) {
                    if (nMainTop != nMax) {
                        if (nTempTop > nMax) {
                            normalPageView.setTranslationY(nTempTop);
                        } else {
                            normalPageView.setTranslationY(nMax);
                        }
                    }
                } else {
                    if (nMainTop != 0) {
                        if (nTempTop < 0) {
                            normalPageView.setTranslationY(nTempTop);
                        } else {
                            normalPageView.setTranslationY(0);
                        }
                    }
                }
                return true;
            }

            // A fling while the page sits part-way finishes the move in 300 ms: upward to fully
            // hidden, downward to fully shown.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                flinging = true;
                if (e1 == null || e2 == null) {
                    return false;
                }
                float nDeltaY = e2.getY() - e1.getY();
                float nMainTop = normalPageView.getY();
                float nMax = -addressBar.getHeight();

                // At either end position the fling changes nothing, but flinging is still set, so
                // the next ACTION_UP only clears it.
                if (nMainTop != 0 && nMainTop != nMax) {
                    if (nDeltaY < 0) {
                        normalPageView.animate().setDuration(300)
                                .translationY(-addressBar.getHeight());
                    } else {
                        normalPageView.animate().setDuration(300).translationY(0);
                    }
                }
                return true;
            }

        };
        // The listener is only fed events from dispatchTouchEvent, which filters out the home page
        // and open suggestions.
        gestureDetector = new GestureDetector(activity, gestureListener);
        if (homeView != null) {
            homeView.refreshTopSite();
        }

        // Runs before every draw but acts only once, after the first layout has given
        // normalPageView a real height.
        normalPageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The extra height equals the address_bar_height dimension, the same space
                        // the page gives up when it slides up by the bar's height.
                        if (!layoutAdjusted) {
                            contentLayoutParams =
                                    (FrameLayout.LayoutParams) normalPageView.getLayoutParams();
                            // Extend the height by the address bar height.
                            contentLayoutParams.height = (int) (normalPageView.getHeight()
                                    + context.getResources()
                                    .getDimension(R.dimen.address_bar_height));
                            normalPageView.setLayoutParams(contentLayoutParams);
                            layoutAdjusted = true;
                        }
                        return true;
                    }
                });
        // Below KitKat the height is 0, so the content starts at the top edge and the status bar
        // strip views collapse.
        int statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = SharedPrefInstance.getInstance(activity).getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }
        // Top margin pushes the content below the status bar, and the two status bar views are
        // sized to fill that gap.
        mainContent = (FrameLayout) rootContent.findViewById(R.id.main_content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainContent.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        mainContent.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) statusBarBackground.getLayoutParams();
        lp.height = statusBarHeight;
        statusBarBackground.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) statusBarShadow.getLayoutParams();
        lp.height = statusBarHeight;
        statusBarShadow.setLayoutParams(lp);

        // For shredded paper anim
        shreddedPaperLayout = (RelativeLayout) rootContent
                .findViewById(R.id.rl_shredded_paper);
        verticalPaperImage = (ImageView) rootContent
                .findViewById(R.id.iv_vertical_shredded_paper);
        shreddedPaperView = (ShreddedPaperView) rootContent
                .findViewById(R.id.shredded_paper_view);

        // Example with a 2000 px tall screen: the paper layout is 3400 px tall with a 2400 px top
        // margin, so it starts below the visible area until the slide animator lifts it.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,
                ((int) (screenHeight * 1.7D)));
        layoutParams.topMargin = (int) (screenHeight * 1.2D);
        shreddedPaperLayout.setLayoutParams(layoutParams);
        // Clicks on the paper layout come to onClick; none of its branches matches this layout's
        // id, so they only stop the click from reaching views beneath.
        shreddedPaperLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {}

    @Override
    public void onResume() {
        if (homeView != null) {
            homeView.onResume();
            homeView.setHotWord();
        }
        supportInputSuggestion =
                SharedPref.getBoolean(context, "sp_key_support_input_suggestion", true);
    }

    @Override
    public void onPause() {
        if (isCustomViewShowing()) {
            onHideCustomView();
        }
        if (homeView != null) {
            homeView.onPause();
        }
        if (searchPopwindow != null && searchPopwindow.isShowing()) {
            searchPopwindow.closeOverflowMenu();
            addressBar.performAddressFocus("");
        }

        if (longPressPopup != null) {
            longPressPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        try {
            context.getApplicationContext().unregisterReceiver(searchReceiver);
        } catch (IllegalArgumentException e) {
        }
        BrowserDataManager.getInstance(context).closeWebIconDb();
        if (suggestionView != null) {
            suggestionView.onDestory();
        }
        if (progressBar != null) {
            progressBar.destroy();
        }
    }

    @Override
    public boolean onBackKey() {
        skipHomeToast = false;
        if (customView != null) {
            // Back key was pressed. Hide the video custom view.
            mainController.hideCustomView();
            return true;
        }
        // Closing the suggestion list also re-syncs the screen with the current tab, which shows
        // the home toast because skipHomeToast was just reset.
        if (suggestionView.getVisibility() == View.VISIBLE) {
            addressBar.handleBackKey();
            refreshCurrentTabView();
            AlexStatisticLogger.statisticClickEvent("ter_cancel", "ter_cancel_back");
            return true;
        }
        LiteBrowserTab currentTab = tabController.getCurrentTab();
        if (currentTab != null) {
            if (currentTab.goBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleInputTextChange(String text) {
        if (supportInputSuggestion) {
            if (suggestionView != null) {
                if (TextUtils.isEmpty(text)) {
                    suggestionView.clearSuggestion();
                }
                suggestionView.filterSuggestion(text);
            }
        }
    }

    @Override
    public void goToWebSite(String url) {
        if (isSuggestionShowing()) {
            setSuggestionVisibility(View.GONE);
            suggestionView.clearSuggestion();
            // Hide address bar when suggestion pops up at display of home page view.
            if (homeView.getVisibility() == View.VISIBLE) {
                homeView.translationHomeView(false);
                setAddressBarVisibility(View.GONE);
            }
        }
        if (addressBar != null) {
            addressBar.handleBackKey();
        }
    }

    @Override
    public void handleProgressChange(int progress) {
        // Progress bar stays hidden while the home view is shown.
        if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
            progressBar.setProgressBarVisible(false);
            return;
        }

        if (progressBar != null) {
            if (progress >= 100) {
                progressBar.setProgressBarVisible(false);
            } else {
                progressBar.setProgressBarVisible(true);
                progressBar.updateProgress(progress);
            }
        }
    }

    @Override
    public void handleAddressBarGetFocus(String inputText) {
        if (!isSuggestionShowing()) {
            setSuggestionVisibility(View.VISIBLE);
            setAddressBarVisibility(View.VISIBLE);
        }
        clearButton.setVisibility(View.GONE);
        SharedPref.setBoolean(context, "sp_key_should_clean_traces_show", false);
        setTipsVisible(false);
        resetPageTranslation();
        if (suggestionView != null) {
            suggestionView.filterSuggestion("");
        }
        if (addressBar != null) {
            LiteBrowserTab currentTab = tabController.getCurrentTab();
            if (currentTab != null) {
                // True asks the address bar to set the title with clearing for typing; the last
                // argument tells it whether the tab is the home page.
                boolean clearToTyping = true;
                addressBar.setPageTitle(inputText, clearToTyping,
                        currentTab.isHomePage());
            }
        }
    }

    @Override
    public void refreshUiStatus(boolean foreground, boolean isSafeBrowserHome,
            boolean fileExist, int URL_HINT_ID) {
        resetPageTranslation();
    }

    @Override
    public void setPageTitle(String title) {
        if (addressBar != null && !isSuggestionShowing()) {
            LiteBrowserTab currentTab = tabController.getCurrentTab();
            if (currentTab != null) {
                addressBar.setPageTitle(title, false, currentTab.isHomePage());
            }
            refreshAddressBar();
        }
    }

    @Override
    public void cancelInput() {
        addressBar.handleBackKey();
        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_LITE_VIEW, 200);
    }

    /**
     * Re-syncs every view with the current tab: the suggestion list is closed, the title is set,
     * and either the home view or the web content is shown.
     */
    private void refreshCurrentTabView() {
        if (isSuggestionShowing()) {
            setSuggestionVisibility(View.GONE);
            suggestionView.clearSuggestion();
            if (homeView.getVisibility() == View.VISIBLE) {
                setAddressBarVisibility(View.GONE);
                homeView.translationHomeView(false);
            }
        }
        if (addressBar != null) {
            LiteBrowserTab currentTab = tabController.getCurrentTab();
            if (currentTab != null) {
                String title = currentTab.getTitle();
                addressBar.setPageTitle(title, false, currentTab.isHomePage());
                boolean isHomepage = currentTab.isHomePage();
                if (isHomepage) {
                    // The shown time is recorded only on the change to visible, so repeated
                    // refreshes do not restart the interval that hideHomePage logs.
                    if (homeView.getVisibility() != View.VISIBLE) {
                        homeShownTime = System.currentTimeMillis();
                    }
                    homeView.setVisibility(View.VISIBLE);
                    setContentVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    SharedPref.setBoolean(context, "sp_key_should_clean_traces_show", false);
                    setTipsVisible(false);
                    homeView.onShow();
                    // The toast object is created once and reused for every later home-page
                    // refresh.
                    if (!skipHomeToast) {
                        String toastMsg = context.getString(R.string.toast_circle_image_go_homepage);
                        if (toast == null) {
                            toast = new SafeBrowserToast(context, Toast.LENGTH_SHORT);
                        }
                        toast.show(toastMsg);
                    }
                } else {
                    // A web page shows the clear button, and shows its tip unless the preference
                    // has been set to false; it defaults to true.
                    clearButton.setVisibility(View.VISIBLE);
                    boolean shouldShow = SharedPref.getBoolean(context,
                            "sp_key_should_clean_traces_show", true);
                    setTipsVisible(shouldShow);
                    setContentVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showErrorView(false);
        if (addressBar != null) {
            addressBar.setmIsNewPageLoad();
        }
        if ("file:///android_asset/blank.html".equals(url)) {
            if (progressBar != null) {
                progressBar.setProgressBarVisible(false);
            }
            showHomePage();
            setAddressBarShadow(true);
        } else {
            hideHomePage();
            refreshAddressBar();
            if (progressBar != null) {
                progressBar.setProgressBarVisible(true);
                progressBar.updateProgressBegin(true);
            }
            setAddressBarShadow(false);
        }
        // Each new page starts with the bar counted as shown; pageLoading keeps
        // setSuggestionVisibility from dropping the shadow until onPageFinished.
        barShown = true;
        pageLoading = true;
    }

    @Override
    public void onPageFinished(final LiteBrowserTab tab, WebView view, String url) {
        if (tab.isLoadError()) {
            showErrorView(true);
            networkWhiteBackground.setVisibility(View.VISIBLE);
        } else {
            showErrorView(false);
            networkWhiteBackground.setVisibility(View.GONE);
        }

        refreshAddressBar();
        setAddressBarShadow(true);
        pageLoading = false;
        // Example: the first load of blank.html only clears clearHistoryPending; each later load
        // clears the WebView history, so back never returns past the home page.
        if ("file:///android_asset/blank.html".equals(url)) {
            // The history is kept on the first load of the blank page and cleared on later ones.
            if (!clearHistoryPending) {
                if (view != null) {
                    view.clearHistory();
                }
            } else {
                clearHistoryPending = false;
            }
        }
    }

    @Override
    public void onOptionMenuOpened(boolean isMenuOpen) {
        if (isMenuOpen) {
            blackForeground.setVisibility(View.VISIBLE);
            blackForeground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ObjectAnimator blackMaskAnimator =
                    ObjectAnimator.ofFloat(blackForeground, View.ALPHA, 0f, 1f);
            blackMaskAnimator.setDuration(200);
            blackMaskAnimator.start();
        } else {
            blackForeground.setVisibility(View.GONE);
            blackForeground.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public void showHomePage() {
        if (safetyMode) {
            if (mainController != null) {
                mainController.setIsSafetyBroadcast(false);
            }

            // A second call while the sequence is running is ignored, so the data clearing runs
            // only once per animation.
            if (homeAnimatorSet != null && homeAnimatorSet.isRunning()) {
                return;
            }
            shreddedPaperLayout.setVisibility(View.VISIBLE);
            shreddedPaperView.setVisibility(View.VISIBLE);

            shreddedPaperLayout.setAlpha(1.0F);
            if (paperSlideAnimator == null) {
                // The slide moves the layout up by its own height; with a 2000 px screen it goes
                // from 0 to -3400, taking it from below the screen to above it.
                int animValue = (int) (screenHeight * 1.7D);
                paperSlideAnimator = ObjectAnimator.ofFloat(shreddedPaperLayout,
                        View.TRANSLATION_Y, 0.0F, -animValue);
                paperSlideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        goHomeViewAndClearAllRecords();
                        safetyMode = false;
                    }
                });
                // When the slide passes half the screen height (1000 px for a 2000 px screen), the
                // strips start their 800 ms animation, once, unless already running.
                paperSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float paperSlideAnimatorCurrentValue = ((Float) animation.getAnimatedValue())
                                .floatValue();
                        int currentY = Math.round(paperSlideAnimatorCurrentValue);
                        if (Math.abs(currentY) > screenHeight / 2) {
                            if (shreddedPaperView != null && !shreddedPaperView.isAnim()) {
                                shreddedPaperView.startAnimation(800L);
                            }
                        }
                    }
                });
            }
            // Moves the handle image from 10 px down to 200 dp while the paper slides; both run
            // together inside slideSet.
            if (handleSlideAnimator == null) {
                handleSlideAnimator = ObjectAnimator.ofFloat(verticalPaperImage,
                        View.TRANSLATION_Y, new float[] {
                        10f, Dips.dipsToIntPixels(200, activity)
                });
            }

            // After the fade the paper views become invisible; the slide and handle animators are
            // cancelled and dropped only if still running, and the strips are recycled.
            if (paperFadeAnimator == null) {
                paperFadeAnimator = ObjectAnimator.ofFloat(shreddedPaperLayout,
                        View.ALPHA, new float[] {
                        1.0F, 0.0F
                });
                paperFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        shreddedPaperLayout.setVisibility(View.INVISIBLE);
                        shreddedPaperView.setVisibility(View.INVISIBLE);
                        if (paperSlideAnimator != null && paperSlideAnimator.isRunning()) {
                            paperSlideAnimator.cancel();
                            paperSlideAnimator = null;
                        }
                        if (handleSlideAnimator != null && handleSlideAnimator.isRunning()) {
                            handleSlideAnimator.cancel();
                            handleSlideAnimator = null;
                        }
                        if (shreddedPaperView != null) {
                            shreddedPaperView.recycle();
                        }
                    }
                });
                paperFadeAnimator.setDuration(500L);
            }
            // Order: slide and handle together over 1500 ms with an accelerating curve (factor
            // 1.3), then the 500 ms fade; the slide's end listener fires before the fade starts.
            homeAnimatorSet = new AnimatorSet();
            AnimatorSet slideSet = new AnimatorSet();
            slideSet.setInterpolator(new AccelerateInterpolator(1.3F));
            slideSet
                    .playTogether(
                            new Animator[] {
                                    paperSlideAnimator, handleSlideAnimator
                            });
            slideSet.setDuration(1500L);
            homeAnimatorSet.playSequentially(new Animator[] {
                    slideSet, paperFadeAnimator
            });
            homeAnimatorSet.start();
            return;
        }

        if (homeView != null) {
            homeView.setHotWord();
        }
        // An open suggestion list keeps the current views; only the hot word was refreshed.
        if (isSuggestionShowing()) {
            return;
        }
        // The home view is switched on only if hidden, so homeShownTime keeps its first value
        // across repeated calls.
        if (homeView != null && homeView.getVisibility() != View.VISIBLE) {
            homeView.setVisibility(View.VISIBLE);
            homeShownTime = System.currentTimeMillis();
            homeView.onShow();
            setContentVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            SharedPref.setBoolean(context, "sp_key_should_clean_traces_show", false);
            setTipsVisible(false);
        }

        if (addressBar != null) {
            refreshAddressBar();
            addressBar.setPageTitle("", false, true);
        }

        // The tab is paused while the home view covers it; hideHomePage resumes it.
        if (tabController != null) {
            LiteBrowserTab currentTab = tabController.getCurrentTab();
            if (currentTab != null) {
                currentTab.onPause();
            }
        }

        resetPageTranslation();
    }

    /**
     * Shows the web content in place of the home view, logs how long the home view was shown,
     * resumes the tab and arms safetyMode for the next showHomePage.
     */
    public void hideHomePage() {
        if (firstLaunch) {
            firstLaunch = false;
        }
        safetyMode = true;

        if (homeView != null) {
            homeView.setVisibility(View.GONE);
            if (homeShownTime != 0) {
                long interval = System.currentTimeMillis() - homeShownTime;
                // Only intervals from 0 up to one day (86,400,000 ms) are logged; for example,
                // home shown 5000 ms ago logs 5000, while a clock moved backwards gives a negative
                // value and logs nothing.
                if (interval >= 0 && interval < 86400000) {
                    AlexStatisticLogger.statisticShowEvent("ter_home_page", interval);
                }
            }
            setContentVisibility(View.VISIBLE);
            // A zero-duration animation puts the clear button back at its resting position in case
            // a scroll left it moved down.
            float translationY = clearButton.getTranslationY();
            if (translationY != 0) {
                ObjectAnimator.ofFloat(clearButton, "translationY",
                        new float[] {
                                translationY, 0f
                        }).setDuration(0).start();
            }
            clearButton.setVisibility(View.VISIBLE);
            boolean shouldShow = SharedPref.getBoolean(context,
                    "sp_key_should_clean_traces_show", true);
            setTipsVisible(shouldShow);
        }

        if (tabController != null) {
            LiteBrowserTab currentTab = tabController.getCurrentTab();
            if (currentTab != null) {
                currentTab.onResume();
            }
        }

        refreshAddressBar();
    }

    public void showErrorView(boolean show) {
        if (errorView != null) {
            if (show) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getSearchEngine(Context mContext, int searchEngine) {
        if (addressBar != null) {
            return addressBar.getSearchEngine(mContext, searchEngine);
        }
        return "";
    }

    private void resetPageTranslation() {
        normalPageView.setTranslationY(0f);
    }

    @Override
    public void openSEmenu() {
        if (addressBar != null) {
            if (searchPopwindow == null) {
                searchPopwindow = new SearchPopwindow(context);
            }
            if (!searchPopwindow.isShowing()) {
                searchPopwindow.showOverflowMenu(addressBar, context,
                        addressBar.getSEInfoList());
            } else {
                searchPopwindow.closeOverflowMenu();
                // Give the focus back to the address input.
                if (addressBar != null) {
                    addressBar.performAddressFocus("");
                }

            }
        }
    }

    @Override
    public void exitHomePage() {
        hideHomePage();
        LogHandler.getInstance().logAddition(context,
                LogConfig.FUNC_OPEN_WEB_PAGE, 1);
        LiteBrowserWebView webView = null;
        if (tabController != null && tabController.getCurrentTab() != null) {
            webView = tabController.getCurrentTab().getWebView();
        }
        if (tabContainer != null && webView != null) {
            tabContainer.removeAllViews();
            tabContainer.addView(webView);
            // Touches on the WebView now reach onTouch, which records the coordinates used for ad
            // marking.
            webView.setOnTouchListener(LiteBrowserMainUi.this);
        }
    }

    @Override
    public void handleSuggestionAppend(String text) {
        if (addressBar != null) {
            addressBar.setInputText(text);
        }
    }

    @Override
    public void requestAddrBarFocus(String input) {
        if (addressBar != null) {
            addressBar.performAddressFocus(input);
            if (TextUtils.isEmpty(addressBar.getInputText())) {
                // Re-initialize suggestion view when the input is empty.
                suggestionView.filterSuggestion("");
            }
        }
        if (homeView != null) {
            homeView.setHotWord();
        }
    }

    private GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        LiteBrowserTab tab = tabController.getCurrentTab();
        if (tab != null && tab.isHomePage()) {
            return;
        }
        if (suggestionView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        // Snap on release. Example with bar height 150: a top at -100 lies in (-150, -75) and
        // animates to -150; a top at -40 lies in [-75, 0) and animates to 0.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float nMax = -addressBar.getHeight();
            float nMainTop = normalPageView.getY();
            // At either end, or after a fling, nothing is animated and the fling marker is
            // cleared.
            if (nMainTop == 0 || nMainTop == nMax || flinging) {
                flinging = false;
            } else {
                if (nMax < nMainTop && nMainTop < nMax / 2) {
                    normalPageView.animate().setDuration(300).translationY(nMax);
                }
                if (nMax / 2 <= nMainTop && nMainTop < 0) {
                    normalPageView.animate().setDuration(300).translationY(0);
                }
            }
        }
    }

    @Override
    public void refreshAddressBar() {
        if (addressBar != null) {
            addressBar.refreshAddressBar();
        }
    }

    @Override
    public void onScreenOrientationChanged(boolean isLandscape) {
        resetPageTranslation();
    }

    @Override
    public void onMenuShareClick() {
        onMenuShareClick(null);
    }

    @Override
    public void onMenuShareClick(String url) {
        LiteBrowserTab tab = tabController.getCurrentTab();
        if (tab != null) {
            Intent intent =
                    new Intent(activity,
                            SnsShareDialogActivity.class);
            intent.putExtra("extra_sns_subject",
                    activity.getString(R.string.share_title));

            String thumbUri = null;
            // A non-empty URL wins over the tab state, so a long-pressed link is shared even when
            // the current tab is the home page.
            if (url != null && !url.isEmpty()) {
                intent.putExtra("extra_from", 1);
                String message =
                        activity.getString(R.string.share_longclick_url, url);
                intent.putExtra("extra_sns_message",
                        message);
                intent.putExtra(
                        "extra_web_url", url);
            } else if (tab.isHomePage()) {
                intent.putExtra("extra_from", 0);
                String message =
                        activity.getString(R.string.share_content_homepage);
                intent.putExtra("extra_sns_message",
                        message);
                // Only the home page carries a picture; its thumbnail is turned into a URI, and it
                // is attached only if that succeeds.
                if (homeView != null && homeView.getThumbnail() != null) {
                    Uri snapUri =
                            SnsShareHelper.getSharedPicUri(context,
                                    homeView.getThumbnail());
                    if (snapUri != null) {
                        thumbUri = snapUri.toString();
                    }
                }
            } else {
                intent.putExtra("extra_from", 1);
                String message =
                        activity.getString(R.string.share_longclick_url,
                                tab.getUrl());
                intent.putExtra("extra_sns_message",
                        message);
                intent.putExtra(
                        "extra_web_url", tab.getUrl());
            }
            if (activity != null) {
                if (thumbUri != null) {
                    intent.putExtra("extra_uri", thumbUri);
                }
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean isHome() {
        return homeView == null || (homeView.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean isHomebar() {
        return statusBarShadow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideHomeBar() {
        cancelInput();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Copy stands in its own if, separate from the chain below; since the ids differ, at
            // most one branch runs for a click.
            if (id == R.id.cope_address) {
                longPressPopup.dismiss();
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("url", linkUrl);
                cm.setPrimaryClip(data);

                // The short toast appears only when the copy float window is not enabled.
                if (!BrowserUtils.isEnableCopyFloatWindow(activity)) {
                    UIUtils.showToast(activity, activity.getResources().getText(R.string.has_copy),
                            Toast.LENGTH_SHORT);
                }
            }
            if (id == R.id.share_webpage) {
                longPressPopup.dismiss();
                onMenuShareClick(linkUrl);
            } else if (id == R.id.open_in_current) {
                longPressPopup.dismiss();
                mainController.goToWebSite(linkUrl);
            } else if (id == R.id.save_image) {
                longPressPopup.dismiss();
                // Saving goes ahead only if ApplicationUtils.checkCardState passes with 10 * 1024
                // * 1024 = 10,485,760 bytes.
                if (ApplicationUtils.checkCardState(activity, true, 10 * 1024 * 1024)) {
                    // A data URL needs text after "data:", a semicolon past index 5, and more
                    // characters than the "data:image/png;base64," prefix.
                    if (linkUrl.startsWith("data:") && linkUrl.length() > "data:image/png;base64,".length()
                            && linkUrl.indexOf(";") > 5) {
                        // Inline image given as a data URL
                        String type = linkUrl.substring(5, linkUrl.indexOf(";"));
                        String imgType = IOUtils.getFileExtentionFromMimeType(type);
                        String fileName = System.currentTimeMillis() + "." + imgType;
                        final String file = IOUtils.getDownloadAbsolutePath() + File.separator + fileName;
                        // The payload is decoded from the text after the first 22 characters, the
                        // length of "data:image/png;base64,", and written under a timestamp file
                        // name in the download folder.
                        boolean result = IOUtils.saveBitmap2file(IOUtils.stringtoBitmap(linkUrl.substring("data:image/png;base64,".length())), file);
                        if (!result) {
                            UIUtils.showToast(activity, activity.getResources().getText(R.string.cannot_download),
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        // A network image goes to the controller's download path; a guessed name
                        // that is not an image type leaves the MIME type null, which becomes
                        // image/jpeg.
                        String fileName = null;
                        fileName = URLUtil.guessFileName(linkUrl, "", "");
                        String mimetype = (fileName != null) && IOUtils
                                        .isImageFileType(fileName) ? IOUtils
                                        .getMimeType(fileName)
                                        : null;
                        mimetype = (mimetype == null) ? "image/jpeg" : mimetype;
                        mainController.doDownloadStart(linkUrl, null, null,
                                mimetype, 0);
                    }
                }

            }
            else if(id == R.id.share_image){
                longPressPopup.dismiss();
                onMenuShareClick(linkUrl);
            } else if (id == R.id.mark_ad) {
                longPressPopup.dismiss();
                // The ad-marking script gets the target, its type and the touch's page y, which is
                // the y in the view plus the current scroll.
                WebView webview = tabController.getCurrentWebView();
                if (webview != null) {
                    webview.loadUrl(AdBlockJsMgr.getInstance(context).getMarkAdJsStr(linkUrl, linkType,
                            this.touchY + webview.getScrollY()));
                }
            } else if (id == R.id.circle_view_main_clear) {
                SharedPref.setBoolean(context, "sp_key_should_clean_traces_show", false);
                setTipsVisible(false);
                showHomePage();
            }
        }
    }

    @Override
    public void showCustomView(View view, int orientation, WebChromeClient.CustomViewCallback viewCallback) {
        if (view != null) {
            // if a view already exists then immediately terminate the new one
            if (customView != null && viewCallback != null) {
                viewCallback.onCustomViewHidden();
                return;
            }
            // The current requested orientation is saved before the video's own is applied, so
            // onHideCustomView can put it back.
            savedOrientation = activity.getRequestedOrientation();
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            customViewContainer = new VideoCoverView(activity);

            customView = view;
            customViewContainer.addView(customView, COVER_SCREEN_PARAMS);
            decor.addView(customViewContainer, COVER_SCREEN_PARAMS);

            UIUtils.setFullscreen(activity.getWindow(), true);

            customViewCallback = viewCallback;
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless both a view and a callback are present.
        if (customView == null || customViewCallback == null) {
            return;
        }
        UIUtils.setFullscreen(activity.getWindow(), false);

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(customViewContainer);
        }
        customViewCallback.onCustomViewHidden();

        customViewContainer = null;
        customView = null;

        activity.setRequestedOrientation(savedOrientation);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    private View loadingProgressView;
    /**
     * Inflated once on first request and reused for every later video.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingProgressView == null) {
            loadingProgressView = LayoutInflater.from(activity).inflate(R.layout.lite_video_loading_progress,
                    null);
        }
        return loadingProgressView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LiteBrowserTab currentTab = tabController.getCurrentTab();
        if (currentTab == null) {
            return true;
        }
        // The touch point is kept for the mark-ad script in onClick.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        // Returning true consumes the event, so the WebView gets no touches while the tab has a
        // load error.
        return currentTab.isLoadError();
    }

    private boolean isSuggestionShowing() {
        return suggestionView != null && suggestionView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showSecureLoading() {
        if (addressBar != null) {
            addressBar.showSearchToastLoading();
        }
    }

    @Override
    public void showSecureResult(int count) {
        if (addressBar != null) {
            addressBar.showSecureResult(count);
        }
    }

    @Override
    public boolean onLongClick(View v, WebView.HitTestResult result) {
        int type = result.getType();
        String extra = result.getExtra();

        // Cleared first so a value from an earlier press does not remain; only image hits request
        // a new one.
        hrefUrl = null;

        int pressedColor = context.getResources().getColor(R.color.lite_blue);
        int normalColor = Color.DKGRAY;
        ColorStateList colorStateList = new ColorStateList(new int[][] {
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{} // default
        }, new int[]{
                pressedColor, pressedColor, normalColor
        });

        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.lite_popupwindow_src_anchor, null);
        contentView.findViewById(R.id.root_view).setBackgroundColor(Color.WHITE);
        TextView copeAddress = (TextView) contentView.findViewById(R.id.cope_address);
        TextView shareWebpage = (TextView) contentView.findViewById(R.id.share_webpage);
        TextView openInCurrent = (TextView) contentView.findViewById(R.id.open_in_current);
        TextView saveImage = (TextView) contentView.findViewById(R.id.save_image);
        TextView shareImage = (TextView) contentView.findViewById(R.id.share_image);
        TextView markAd = (TextView) contentView.findViewById(R.id.mark_ad);

        copeAddress.setBackgroundResource(R.drawable.lite_selector_bg);
        shareWebpage.setBackgroundResource(R.drawable.lite_selector_bg);
        openInCurrent.setBackgroundResource(R.drawable.lite_selector_bg);
        saveImage.setBackgroundResource(R.drawable.lite_selector_bg);
        shareImage.setBackgroundResource(R.drawable.lite_selector_bg);
        markAd.setBackgroundResource(R.drawable.lite_selector_bg);

        copeAddress.setTextColor(colorStateList);
        shareWebpage.setTextColor(colorStateList);
        openInCurrent.setTextColor(colorStateList);
        saveImage.setTextColor(colorStateList);
        shareImage.setTextColor(colorStateList);
        markAd.setTextColor(colorStateList);

        PopupWindow popupWindow;
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // extra is the image's url
                if (messageHandler != null) {
                    // requestFocusNodeHref fills the message's bundle with the node's href data
                    // and sends it, so hrefUrl is set later on the handler.
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_SET_HREF_URL;
                    ((WebView) v).requestFocusNodeHref(message);
                }
                // For image hits the extra is the image URL; this branch offers open, save, share
                // image and, when ad blocking is on, mark ad.
                linkUrl = extra;
                linkType = 1;

                contentView.findViewById(R.id.open_in_current).setOnClickListener(this);
                contentView.findViewById(R.id.save_image).setOnClickListener(this);
                contentView.findViewById(R.id.share_image).setOnClickListener(this);
                contentView.findViewById(R.id.mark_ad).setOnClickListener(this);
                openInCurrent.setVisibility(View.VISIBLE);
                saveImage.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.VISIBLE);
                if (SharedPrefInstance.getInstance(context).isAdBlockEnable()) {
                    markAd.setVisibility(View.VISIBLE);
                } else {
                    markAd.setVisibility(View.GONE);
                }
                copeAddress.setVisibility(View.GONE);
                shareWebpage.setVisibility(View.GONE);
                break;

            // Plain links offer copy, share and, when ad blocking is on, mark ad; linkType 0 tells
            // the script it is a link.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                linkUrl = extra;
                linkType = 0;

                contentView.findViewById(R.id.cope_address).setOnClickListener(this);
                contentView.findViewById(R.id.share_webpage).setOnClickListener(this);
                contentView.findViewById(R.id.mark_ad).setOnClickListener(this);
                openInCurrent.setVisibility(View.GONE);
                saveImage.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                copeAddress.setVisibility(View.VISIBLE);
                shareWebpage.setVisibility(View.VISIBLE);
                if (SharedPrefInstance.getInstance(context).isAdBlockEnable()) {
                    markAd.setVisibility(View.VISIBLE);
                } else {
                    markAd.setVisibility(View.GONE);
                }
                break;

            // Other hit types, such as text or editable areas, get no popup.
            default:
                return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is the display width minus 60, and the popup is placed at x = 30, leaving 30 px on
        // each side; on a 1080 px wide display it is 1020 px wide.
        int width = wm.getDefaultDisplay().getWidth() - 60;
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Replaces any earlier popup reference; its dismiss listener hides the dim overlay shown
        // below.
        this.longPressPopup = popupWindow;
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lite_dialog_bg));
        this.longPressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (blackForeground != null) {
                    blackForeground.setVisibility(View.GONE);
                }
            }
        });

        if (this.longPressPopup.isShowing()) {
            this.longPressPopup.update();
        } else {
            // Measuring with unspecified size gives the content's natural height, used to centre
            // it: with a 1920 px tall display and h = 400 the top is 760.
            this.longPressPopup.getContentView().measure(0, 0);
            int h = this.longPressPopup.getContentView().getMeasuredHeight();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.longPressPopup.setFocusable(true);
            this.longPressPopup.setOutsideTouchable(true);
            int marginTop =  (dm.heightPixels - h) / 2;
            // Any exception from showing the popup is swallowed; the overlay is shown only after
            // showAtLocation returns normally.
            try {
                this.longPressPopup.showAtLocation(tabContainer, Gravity.NO_GRAVITY, 30, marginTop);
                showMaskScreen();
            } catch (Exception e){
            }
        }
        return true;
    }

    @Override
    public void showMaskScreen() {
        if (blackForeground != null) {
            blackForeground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the address bar with the status bar views and the suggestion layout as one unit.
     */
    private void setContentVisibility(int visibility) {
        setAddressBarVisibility(visibility);
        suggestionLayout.setVisibility(visibility);
    }

    /**
     * Runs when the shredding slide ends: closes open popups, opens a new tab, clears app user
     * data and re-syncs the screen, showing the home toast.
     */
    public void goHomeViewAndClearAllRecords() {
        skipHomeToast = false;
        PagePopupWindow.getInstance(activity).hidePopupWindow();
        if (addressBar != null) {
            addressBar.closePopupWindow();
        }
        if (tabController != null) {
            tabController.createNewTab();
        }
        if (mainController != null) {
            mainController.clearAppUserData(context.getPackageName());
        }
        refreshCurrentTabView();
    }

    /**
     * Hiding the bar also hides the status bar shadow, but showing it leaves the shadow as it was.
     */
    private void setAddressBarVisibility(int visibility) {
        addressBar.setVisibility(visibility);
        statusBarBackground.setVisibility(visibility);

        if (visibility == View.GONE) {
            statusBarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * True hides the shadows, but only while the suggestion list is closed; false always shows
     * them.
     */
    private void setAddressBarShadow(boolean show) {
        if (show) {
            boolean suggestionShowing = (suggestionView.getVisibility() == View.VISIBLE);
            if (!suggestionShowing) {
                if (addressBar != null) {
                    addressBar.setAddressBarBgShadow(View.GONE);
                }
                statusBarShadow.setVisibility(View.GONE);
            }
        } else {
            if (addressBar != null) {
                addressBar.setAddressBarBgShadow(View.VISIBLE);
            }
            statusBarShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing suggestions also shows the shadows, with a darker backdrop and the tips over the
     * home view; hiding them removes the shadows only when no page is loading.
     */
    private void setSuggestionVisibility(int visibility) {
        suggestionView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setAddressBarShadow(false);
            if (homeView.getVisibility() == View.VISIBLE) {
                // Alpha 0xCC (204 of 255, about 80%) over the home view, and 0x99 (153, 60%) over
                // a web page.
                suggestionView.setBackgroundColor(Color.parseColor("#CC000000"));
                suggestionView.setSuggestionTips(View.VISIBLE);
            } else {
                suggestionView.setBackgroundColor(Color.parseColor("#99000000"));
                suggestionView.setSuggestionTips(View.GONE);
            }
        }
        if (visibility == View.GONE) {
            if (!pageLoading) {
                setAddressBarShadow(true);
            }
        }
    }

    /**
     * Null-safe visibility switch for the clean-traces tip.
     */
    private void setTipsVisible(boolean visible) {
        if (tipsView != null) {
            if (visible) {
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Black full-window container for fullscreen video; onTouchEvent returning true consumes
     * touches the video leaves, so they never reach the views beneath.
     */
    static final class VideoCoverView extends FrameLayout {
        @SuppressWarnings("deprecation")
        public VideoCoverView(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Handles the single local action by its type extra: a search engine change refreshes the
     * address bar, a hot-word change refreshes the home hot word, and a top-site change reloads
     * the top sites.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "search_local_broadcast")) {
                String type = intent.getStringExtra("search_local_broadcast");
                if (TextUtils.equals(type, "search_broadcast_type_se")) {
                    refreshAddressBar();
                } else if (TextUtils.equals(type, "search_broadcast_action_hw")) {
                    if (homeView != null) {
                        homeView.setHotWord();
                    }
                } else if (TextUtils.equals(type, "search_broadcast_type_topsite")) {
                    if (homeView != null) {
                        homeView.refreshTopSite();
                    }
                }
            }
        }
    };

    public enum MainUiViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW;
    }
}
