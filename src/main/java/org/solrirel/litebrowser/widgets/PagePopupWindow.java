/*
 * Shows the browser's overflow menu as a full-screen popup dropped from an anchor view, and turns
 * taps on its items into tab actions, activity launches, preference changes and statistics events.
 * One static instance is kept per activity: getInstance rebuilds it when a different activity
 * asks, and stores that activity, its content root and a dim shade layer in static fields that the
 * constructor, showPopupWindow and onClick all read. showPopupWindow must run before a tap is
 * handled, because it captures the controller, current tab, bookmark state and home-page flag that
 * onClick uses.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarksHelper;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserTab;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.ShortCutUtils;
import org.solrirel.litebrowser.utils.StatusUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.widgets.CommonSwitchButton;

public class PagePopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = PagePopupWindow.class.getSimpleName();
    /**
     * Held statically with rootView and shadeLayer so the static getInstance and the dismiss
     * listener can reach them; all three are replaced together when the activity changes.
     */
    static PagePopupWindow instance;
    static ViewGroup rootView;
    static RelativeLayout shadeLayer;
    private ImageView goForwardButton;
    private ImageView bookmarkButton;
    private LinearLayout bookmarkItem;
    private LinearLayout adBlockItem;
    private LinearLayout downloadItem;
    private LinearLayout shortcutItem;
    private LinearLayout shareItem;
    private LinearLayout speedItem;
    private LinearLayout settingItem;
    private CommonSwitchButton speedSwitch;
    private LayoutInflater layoutInflater;
    private LiteBrowserTab currentTab;
    private SafeBrowserToast toast;
    /**
     * Computed in showPopupWindow for the current tab's URL and refreshed only there, so onClick
     * sees the state from the moment the menu opened.
     */
    private boolean isBookmarked;
    /**
     * Static because the constructor reads it; getInstance assigns it before calling the
     * constructor.
     */
    private static Activity activity;
    private IUiController uiController;
    private final boolean isSecure = false;
    /**
     * Chooses the label passed with the statistics events in onClick: the home-page label when
     * true, the result label otherwise.
     */
    private boolean isHomePage = true;

    private PagePopupWindow(@NonNull Context context) {
        super(context);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_menu_popup, null);
        setContentView(popupView);
        // The inflated layout covers the whole window, so a tap on its empty area reaches the
        // content-view click listener set in getInstance and closes the menu.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true consumes ACTION_OUTSIDE events, so the popup's default outside-touch
        // handling does not run; every other event passes on to the menu views.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        goForwardButton = popupView.findViewById(R.id.iv_menu_popup_go_forward);
        bookmarkButton = popupView.findViewById(R.id.iv_menu_popup_bookmark);
        adBlockItem = popupView.findViewById(R.id.ll_menu_ad_block);
        bookmarkItem = popupView.findViewById(R.id.ll_menu_popup_item_bookmark);
        downloadItem = popupView.findViewById(R.id.ll_menu_popup_item_download);
        shortcutItem = popupView.findViewById(R.id.ll_menu_popup_item_shortcut);
        shareItem = popupView.findViewById(R.id.ll_menu_popup_item_share);
        speedItem = popupView.findViewById(R.id.ll_menu_popup_item_speed);
        speedSwitch = popupView.findViewById(R.id.switch_button_menu_popup_item_speed);
        settingItem = popupView.findViewById(R.id.ll_menu_popup_item_setting);

        goForwardButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        bookmarkItem.setOnClickListener(this);
        adBlockItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        shortcutItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        speedItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        // Reads the static activity field, which getInstance fills before this constructor runs;
        // after this the switch changes only when the speed item is tapped.
        speedSwitch.setChecked(SharedPrefInstance.getInstance(activity).isSpeedMode());
    }

    /**
     * Creates the instance on the first call, and again for another activity, so the menu always
     * uses the calling activity and its content view.
     */
    public static PagePopupWindow getInstance(Activity activity) {
        // Compared by reference, so any new Activity object, including a recreated one, gets a
        // fresh window, shade layer and content root.
        if (instance == null || PagePopupWindow.activity != activity) {
            // Must come before the constructor call, which reads this field for the speed
            // preference.
            PagePopupWindow.activity = activity;
            instance = new PagePopupWindow(activity);

            instance.setAnimationStyle(R.style.OverflowMenuAnim);
            instance.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
            // The content fills the screen, so this catches taps that miss the menu's items and
            // closes the menu.
            instance.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instance.dismiss();
                }
            });

            // Black at 40% opacity, laid over the activity content while a shaded menu is open.
            shadeLayer = new RelativeLayout(activity);
            shadeLayer.setVisibility(View.VISIBLE);
            shadeLayer.setBackgroundColor(Color.BLACK);
            shadeLayer.setAlpha(0.4f);
            rootView = activity.findViewById(android.R.id.content);

            instance.setTouchable(true);
            instance.setFocusable(true);
            instance.setBackgroundDrawable(new BitmapDrawable());
            instance.setOutsideTouchable(true);
            // The shade is taken off on every dismissal; removeView does nothing when the shade is
            // not attached.
            instance.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    rootView.removeView(shadeLayer);
                }
            });
        }

        return instance;
    }

    /**
     * needShade picks a reduced menu: the shade is added and faded in, share is hidden and the
     * bookmark button disabled, and the uiController argument is not read, so the controller and
     * tab from the previous call stay. Otherwise the controller, current tab and its bookmark
     * state are refreshed before showing.
     */
    public void showPopupWindow(View anchorView, boolean needShade, IUiController uiController, boolean isHomePage) {
        if (needShade){
            // Removing first keeps addView from failing when the shade is still attached from an
            // earlier show.
            rootView.removeView(shadeLayer);
            rootView.addView(shadeLayer);
            shareItem.setVisibility(View.GONE);
            bookmarkButton.setAlpha(0.3f);
            bookmarkButton.setEnabled(false);
            // Fades the shade from transparent to the same 0.4 alpha set in getInstance over 350
            // ms.
            ObjectAnimator.ofFloat(shadeLayer, "alpha", 0f, 0.4f).setDuration(350).start();
        } else {
            bookmarkButton.setAlpha(1.0f);
            bookmarkButton.setEnabled(true);
            shareItem.setVisibility(View.VISIBLE);

            this.uiController = uiController;
            currentTab = this.uiController.getTabController().getCurrentTab();
            // With no current tab, isBookmarked keeps its previous value.
            if (currentTab != null){
                isBookmarked = BookmarksHelper.checkUrlInBookmark(activity, currentTab.getUrl());
            }
        }

        // Forward is enabled only in the unshaded menu with a tab that can go forward; otherwise
        // it is dimmed to 0.3 alpha and made unclickable.
        if (needShade || currentTab == null || !currentTab.canGoForward()){
            goForwardButton.setAlpha(0.3f);
            goForwardButton.setEnabled(false);
        } else {
            goForwardButton.setAlpha(1.0f);
            goForwardButton.setEnabled(true);
        }
        
        this.isHomePage = isHomePage;

        // The negative y offset lifts the window by the stored status-bar height from its usual
        // place below the anchor.
        instance.showAsDropDown(anchorView, 0, -SharedPrefInstance.getInstance(activity).getStatusBarHeight());
        instance.update();
    }

    public void hidePopupWindow() {
        // Does nothing while the activity is finishing.
        if (!activity.isFinishing() && instance != null) {
            instance.dismiss();
        }
    }

    /**
     * Dispatches on the tapped view's id; every branch dismisses the menu, and the branches that
     * launch activities first check activity for null.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_menu_popup_go_forward) {
            if (null != currentTab){
                currentTab.goForward();
            }
            dismiss();
        } else if (vId == R.id.ll_menu_ad_block) {
            if (activity != null) {
                Intent intent = new Intent(activity, AdBlockSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            dismiss();
        } else if (vId == R.id.iv_menu_popup_bookmark) {
            // Uses the bookmark state captured when the menu opened: a page already bookmarked
            // only gets a toast; otherwise the controller is asked to edit a bookmark for the
            // current URL, with true as the second argument.
            if (isBookmarked){
                UIUtils.showToast(activity, activity.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
                dismiss();
            } else {
                if (null != uiController) {
                    if (currentTab == null) {
                        dismiss();
                        return;
                    }

                    uiController.editBookmark(currentTab.getUrl(), true);
                }

                dismiss();
            }
        } else if (vId == R.id.ll_menu_popup_item_bookmark) {
            if (activity != null) {
                Intent intent = new Intent(activity, BookMarkAndHistoryActivity.class);
                intent.putExtra("pageIndex", 0);
                // The extra is added only while the privacy-box first-open preference is set, so
                // the opened screen can tell it came from this menu.
                if(SharedPrefInstance.getInstance(activity).retrieveIsFirstOpenPrivacyBox()){
                    intent.putExtra(PrivacyBaseActivity.IS_FROM_POPUP_WINDOW, true);
                }
                // Started for a result under this request code, so the activity's result handler
                // can recognise the return.
                activity.startActivityForResult(intent, 1048832);
            }
            AlexStatisticLogger.statisticClickEvent("ter_bookmark", isHomePage ? "ter_home_page" : "ter_result");
            dismiss();
        } else if (vId == R.id.ll_menu_popup_item_download) {
            if (activity != null) {
                Intent intent = new Intent(activity, DownloadListActivity.class);
                if (SharedPrefInstance.getInstance(activity).retrieveIsFirstOpenPrivacyBox()) {
                    intent.putExtra(PrivacyBaseActivity.IS_FROM_POPUP_WINDOW, true);
                }
                activity.startActivity(intent);
            }
            AlexStatisticLogger.statisticClickEvent("ter_bookmark", isHomePage ? "ter_home_page" : "ter_result");
            dismiss();
        } else if (vId == R.id.ll_menu_popup_item_shortcut) {
            if (null != activity) {
                String successShortcutMsg = activity.getString(R.string.string_shortcut_create_success);
                // Created once and reused for later shortcut taps; the success message is shown
                // before the shortcut request is made.
                if (null == toast) {
                    toast = new SafeBrowserToast(activity, Toast.LENGTH_SHORT);
                }
                toast.show(successShortcutMsg);
                ShortCutUtils.forceAddShortCutWithSource(activity, activity.getString(R.string.solrirel_browser),
                        R.drawable.icon_safe_browsing_desktop,
                        new ComponentName(activity, LiteBrowserActivity.class),
                        "short_cut_safe_browsing", true);
            }
            dismiss();
        } else if (vId == R.id.ll_menu_popup_item_share) {
            if (null != uiController) {
                // Reads the tab fresh from the controller instead of using the field captured at
                // show time.
                LiteBrowserTab currentTab = uiController.getTabController().getCurrentTab();
                if (currentTab == null) {
                    dismiss();
                    return;
                }

                uiController.onPopupShareClick(currentTab.getUrl());
            }
            dismiss();
        } else if (vId == R.id.ll_menu_popup_item_speed) {
            // Flips the stored speed mode and copies the new value to the switch, the preference
            // and StatusUtils; for example, if it was off, the switch becomes checked, the
            // preference true, and the 'on' toast appears.
            boolean bSpeedMode = SharedPrefInstance.getInstance(activity).isSpeedMode();
            speedSwitch.setChecked(!bSpeedMode);
            SharedPrefInstance.getInstance(activity).setIsSpeedMode(!bSpeedMode);
            StatusUtils.mSpeedModeStatus = !bSpeedMode;
            if (!bSpeedMode) {
                UIUtils.showToast(activity, activity.getText(R.string.popup_menu_item_toast_speed_on), Toast.LENGTH_SHORT);
            } else {
                UIUtils.showToast(activity, activity.getText(R.string.popup_menu_item_toast_speed_off), Toast.LENGTH_SHORT);
            }

            dismiss();
        } else if (vId == R.id.ll_menu_popup_item_setting) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, SettingActivity.class));
            }
            dismiss();
            // Logged after dismissal, as the settings event with the same home-page or result
            // label.
            AlexStatisticLogger.statisticClickEvent("ter_settings", isHomePage ? "ter_home_page" : "ter_result");
        }
    }
}
