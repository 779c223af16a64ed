/*
 * Drives the browser's address bar. The constructor inflates the layout and wires the input
 * field's key, editor, focus and text listeners and the buttons' clicks. refreshAddressBar
 * switches the visible controls between an editing layout (search or cancel button, clear, voice,
 * search-engine picker) and a browsing layout (menu, refresh or stop, site-safety icon). Typed
 * input is submitted through performSearch to the IUiController, which must be set with
 * setMainUiController before any focus, text change or refresh, because those read the current tab
 * through it. Site-safety results arrive through showSecureResult and may open a warning popup.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.animation.Rotate3DAnimation;
import org.solrirel.litebrowser.app.SuperBrowserConfig;
import org.solrirel.litebrowser.download.widgets.MaterialRippleLayout;
import org.solrirel.litebrowser.drawable.EffectStateListDrawable;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.main.LiteBrowserTab;
import org.solrirel.litebrowser.search.SearchEngineSlipView;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.search.manager.ISearchEngController;
import org.solrirel.litebrowser.search.manager.ISearchEngManager;
import org.solrirel.litebrowser.search.manager.SearchBrowserEngMgr;
import org.solrirel.litebrowser.utils.UrlUtils;
import org.solrirel.litebrowser.widgets.PagePopupWindow;
import org.solrirel.litebrowser.widgets.WebsiteCheckPopupWindow;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.searchprotocol.lib.SEInfo;

/**
 * 地址栏
 */
public class BrowserAddressBar extends FrameLayout implements View.OnClickListener, ISearchEngController {
    public static final boolean DEBUG = false;

    /**
     * Last state passed to setSecurityImageView, -1 until a result arrives; it is handed to the
     * safety popup when that popup opens.
     */
    private int securityState = -1;

    private InputMethodManager inputMethodManager;

    private ImageView voiceSearchButton;
    private FrameLayout voiceSearchLayout;
    //清除按钮
    private ImageView clearButton;
    private FrameLayout clearButtonLayout;
    //搜索按钮
    private TextView searchButton;
    private TextView searchButtonPosition;

    private ImageView refreshButton;
    private MaterialRippleLayout websiteCheckIconLayout;
    private ImageView websiteCheckIcon;
    private FrameLayout refreshButtonLayout;
    private FrameLayout menuLayout;
    private View menuInner;
    private FrameLayout searchEngLayout;
    private SearchEngineSlipView searchEngView;
    private EditText addressInput;

    //刷新图标
    private Drawable refreshDrawable;
    private Drawable stopDrawable;
    private ImageView menuIcon;

    private View shadowView;

    private View innerBg;

    private boolean isHomePageFlag = true;

    /**
     * True only while setPageTitle writes the field, so the text watcher ignores those
     * programmatic changes.
     */
    private boolean isSettingTitle = false;

    /**
     * True when the focused field holds text, or after a title was set with the keyboard shown;
     * the search button then submits instead of cancelling.
     */
    private boolean isSearchMode = false;

    /**
     * Mirrors the current tab's loading state as of the last unfocused refresh; the refresh click
     * sends its negation to the controller.
     */
    private boolean isLoading = false;

    /**
     * Set and cleared only by the focus listener; hasFocus returns this flag instead of the view's
     * own focus state.
     */
    private boolean addressFocused = false;
    /**
     * Fixed once in the constructor from the device's voice search support; when false the voice
     * button is never shown.
     */
    private boolean isVoiceSearchSupported = true;

    private Drawable safeIcon;
    private Drawable fishingIcon;
    private Drawable maliciousIcon;

    private IUiController uiController;

    /**
     * Message code for clearHandler: handleBackKey posts it with a 200 ms delay, and handleMessage
     * then clears focus and refreshes the bar.
     */
    private final int messageWhat = 1;
    private Handler clearHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                addressInput.clearFocus();
                refreshAddressBar();
            }
        }
    };

    private Context context;

    private SearchBrowserEngMgr searchEngMgr;

    private Rotate3DAnimation rotateAnimation;

    /**
     * True from a new page load until a safety result is shown; while true the browsing layout
     * hides the safety icon.
     */
    private boolean isNewPageLoad = true;

    int count = 0;

    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inputMethodManager = (InputMethodManager) this.context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        LayoutInflater.from(this.context).inflate(R.layout.lite_view_browser_address_bar, this);

        isVoiceSearchSupported = SearchUtils.isVoiceSearchSupport(this.context);

        addressInput = (EditText) findViewById(R.id.address_input);
        addressInput.setOnKeyListener(new OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                switch (keyCode) {
                    // Enter submits on key-down, and every Enter event is consumed. With an empty
                    // field the hint is used unless it is the default placeholder. If nothing is
                    // left, the keyboard is just hidden.
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            consumed = true;
                            break;
                        }
                        String input = addressInput.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            input = addressInput.getHint().toString();
                            if (!TextUtils.isEmpty(input) && !TextUtils.equals(input, context.getString(R.string.addressbar_hint))) {
                                ;
                            } else {
                                input = addressInput.getText().toString();
                            }
                        }

                        if (!TextUtils.isEmpty(input)) {
                            performSearch(input);
                            // This Enter path logs its own keyboard event, and performSearch logs
                            // a second, address-bar event for the same input.
                            AlexStatisticLogger.statisticSearchEvent(input, "ter_keyboard", "ter_input");
                        } else {
                            hideSoftInput();
                        }

                        consumed = true;
                        break;
                }

                return consumed;
            }
        });
        addressInput.setOnClickListener(this);
        addressInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addressFocused = true;
                    if (addressInput != null) {
                        Editable text = addressInput.getText();
                        // Puts the caret at the end of the current text, e.g. after "example.com"
                        // it sits at offset 11.
                        addressInput.setSelection(text != null ? text.length() : 0);
                    }
                    if (uiController != null) {
                        uiController.onAddressBarGetFocus();
                    }

                    // Runs after addressFocused is set, so the editing layout is the one shown.
                    refreshAddressBar();
                    LiteBrowserTab currentTab = uiController.getTabController().getCurrentTab();
                    // The search-engine animation plays only when there is no current tab or the
                    // tab shows the home page.
                    if (currentTab == null || currentTab.isHomePage()) {

                        showSearchEngAnim();
                    }
                } else {
                    addressFocused = false;
                }
            }
        });
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same hint fallback as the Enter key handler; if the result is empty the keyboard
                // is hidden and the action is consumed.
                String input = addressInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    input = addressInput.getHint().toString();
                    if (!TextUtils.isEmpty(input) && !TextUtils.equals(input, context.getString(R.string.addressbar_hint))) {
                        ;
                    } else {
                        input = addressInput.getText().toString();
                    }
                }
                if (TextUtils.isEmpty(input)) {
                    hideSoftInput();
                    return true;
                }

                // Any listed IME action, or an Enter key-down delivered with the action, submits;
                // any other action returns false so the IME handles it.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch(input);
                    return true;
                }

                return false;
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing..
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing..
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while setPageTitle writes the field, so showing a page title neither
                // sends a filter string to the controller nor rebuilds the bar.
                if (!isSettingTitle) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        // The filter string is trimmed and stripped of every "%", e.g. " 50% off "
                        // becomes "50 off"; text of only spaces passes the empty check and is sent
                        // as "", while truly empty text sends null.
                        String filterStr = s.toString().trim();
                        filterStr = filterStr.replaceAll("%", "");
                        if (uiController != null) {
                            uiController.onInputTextChanged(filterStr);
                        }
                        refreshAddressBar();
                    } else {
                        if (uiController != null) {
                            uiController.onInputTextChanged(null);
                        }
                        refreshAddressBar();
                    }
                }
            }
        });
        voiceSearchLayout = (FrameLayout) findViewById(R.id.voice_search_btn_layout);
        voiceSearchButton = (ImageView) findViewById(R.id.voice_search_btn);
        if (isVoiceSearchSupported) {
            voiceSearchLayout.setOnClickListener(this);
        } else {
            voiceSearchLayout.setVisibility(View.GONE);
        }

        clearButtonLayout = (FrameLayout) findViewById(R.id.clear_btn_layout);
        clearButton = (ImageView) findViewById(R.id.clear_btn);
        clearButtonLayout.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchButtonPosition = (TextView) findViewById(R.id.search_btn_position);

        refreshButtonLayout = (FrameLayout) findViewById(R.id.refresh_btn_layout);
        refreshButton = (ImageView) findViewById(R.id.refresh_btn);
        refreshButtonLayout.setOnClickListener(this);

        websiteCheckIconLayout = (MaterialRippleLayout) findViewById(R.id.website_check_icon_layout);
        websiteCheckIcon = (ImageView) findViewById(R.id.website_check_icon);
        //针对恶意和钓鱼的情况
        websiteCheckIconLayout.setOnClickListener(this);

        searchEngLayout = (FrameLayout) findViewById(R.id.search_eng_layout);
        searchEngView = (SearchEngineSlipView) findViewById(R.id.search_eng);

        searchEngLayout.setOnClickListener(this);

        voiceSearchButton.setImageDrawable(new EffectStateListDrawable(context.getResources().getDrawable(
                R.drawable.lite_search_voice), context.getResources().getColor(R.color.lite_black_text),
                context.getResources().getColor(R.color.lite_black_text_half)));
        clearButton.setImageDrawable(new EffectStateListDrawable(context.getResources().getDrawable(
                R.drawable.lite_cancel), context.getResources().getColor(R.color.lite_black_text),
                context.getResources().getColor(R.color.lite_black_text_half)));
        // Refresh and stop drawables are built once here and swapped on refreshButton by
        // refreshAddressBar as the tab's loading state changes.
        refreshDrawable = new EffectStateListDrawable(context.getResources().getDrawable(
                R.drawable.icon_address_bar_refresh), context.getResources().getColor(R.color.lite_black_text),
                context.getResources().getColor(R.color.lite_black_text_half));
        refreshButton.setImageDrawable(refreshDrawable);
        stopDrawable = new EffectStateListDrawable(context.getResources().getDrawable(
                R.drawable.lite_cancel), context.getResources().getColor(R.color.lite_black_text),
                context.getResources().getColor(R.color.lite_black_text_half));

        innerBg = findViewById(R.id.inner_bg);

        menuInner = findViewById(R.id.view_menu_inner);
        menuLayout = (FrameLayout) findViewById(R.id.fl_address_bar_menu);
        menuIcon = (ImageView) findViewById(R.id.iv_address_bar_menu);
        menuLayout.setOnClickListener(this);

        shadowView = findViewById(R.id.view_address_bar_bg_shadow);

        searchEngMgr = SearchBrowserEngMgr.getInstance(context);
        // The manager calls back through this listener with an SEInfo, and the engine icon is
        // redrawn from it.
        searchEngMgr.setSearchEngManager(new ISearchEngManager() {
            @Override
            public final void notifyRefreshSE(SEInfo seInfo) {
                if (searchEngView != null) {
                    searchEngView.refreshView(seInfo);
                }
            }
        });

        // One rotation with an end angle of 90 degrees is configured here and reused by each
        // showSearchEngAnim call.
        rotateAnimation = new Rotate3DAnimation(true);
        rotateAnimation.setEndDeg(90.0F);
        rotateAnimation.setVertical(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Hides the keyboard only when the input method reports itself active; any exception from the
     * manager is ignored.
     */
    public void hideSoftInput() {
        try {
            if (inputMethodManager != null
                    && inputMethodManager.isActive() && addressInput != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        addressInput.getWindowToken(), 0);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final int viewId = v.getId();
            if (viewId == R.id.clear_btn_layout) {
                if (addressInput != null) {
                    addressInput.setText("");
                }
            } else if (viewId == R.id.search_btn) {
                // In search mode an empty string is passed, so performSearch falls back to the
                // field's text; otherwise the button reads Cancel and the controller is told to
                // cancel input.
                if (isSearchMode) {
                    performSearch("");
                    AlexStatisticLogger.statisticSearchEvent(addressInput.getText().toString(), "ter_search_bar", "ter_input");
                } else {
                    if (uiController != null) {
                        uiController.cancelInput();
                    }

                    AlexStatisticLogger.statisticClickEvent("ter_cancel", "ter_cancel_button");
                }

            } else if (viewId == R.id.refresh_btn_layout) {
                // Sends true while the refresh icon shows and false while the stop icon shows,
                // based on isLoading from the last refresh.
                if (uiController != null) {
                    // pass local flag to stop or refresh
                    uiController.refreshOrStopLoading(!isLoading);
                }
            } else if (viewId == R.id.search_eng_layout) {
                if (uiController != null) {
                    uiController.openSEmenu();
                }

                hideSoftInput();
            } else if (viewId == R.id.voice_search_btn_layout) {
                // The voice type stored in the shared config depends on whether the search-engine
                // button is visible, as it is in the editing layout.
                if (searchEngLayout.getVisibility() == View.VISIBLE) {
                    SuperBrowserConfig.VOICE_TYPE = 1044738;
                } else {
                    SuperBrowserConfig.VOICE_TYPE = 1044737;
                }

                // Requires the view's context to be an Activity, since it is cast here and in the
                // menu branch.
                SearchUtils.startVoiceSearchForResult((Activity) context, 1048833);
            } else if (viewId == R.id.fl_address_bar_menu) { // 菜单
                PagePopupWindow.getInstance((Activity) context).showPopupWindow(menuIcon, false, uiController, true);
            } else if (v.getId() == R.id.website_check_icon_layout) { // 网站是否安全指示器
                showWebsiteCheckPopup();
            }
        }
    }

    private void performSearch(String input) {
        // An empty argument is replaced by the field's current text, e.g. the search button passes
        // "" and the typed text is submitted.
        if (TextUtils.isEmpty(input)) {
            input = addressInput.getText().toString();
        }

        if (addressInput != null) {
            // Hiding the keyboard and clearing focus first lets the focus listener reset
            // addressFocused, so this refresh shows the browsing layout before navigation starts.
            hideSoftInput();
            addressInput.clearFocus();
            refreshAddressBar();
        }

        if (uiController != null) {
            assert addressInput != null;

            uiController.goToWebSite(input);

            String searchType = SearchUtils.getSEKeyNew(context);
            // The current search engine key is logged with the event, or "default" when that key
            // is empty.
            AlexStatisticLogger.statisticSearchEvent(input, "ter_address_bar", "ter_input", TextUtils.isEmpty(searchType) ? "default" : searchType);
        }
    }

    public void handleBackKey() {
        if (addressInput != null) {
            hideSoftInput();
            // Focus is cleared only after the delay, not together with hiding the keyboard.
            clearHandler.sendEmptyMessageDelayed(messageWhat, 200);
        }
    }

    public void setMainUiController(IUiController uiController) {
        this.uiController = uiController;
    }

    /**
     * Empty mode clears the field. Otherwise the title is written and, when the keyboard is to be
     * shown, fully selected so typing replaces it, with isSearchMode set so the search button
     * submits. The flag around this keeps the text watcher from reacting.
     */
    public void setPageTitle(String title, boolean isShowIme, boolean isEmptyMode) {
        isSettingTitle = true;
        if (addressInput != null) {
            if (isEmptyMode) {
                addressInput.setText("");
            } else {
                addressInput.setText(title);
                if (isShowIme) {
                    isSearchMode = true;
                    addressInput.selectAll();
                }
            }
        }

        isSettingTitle = false;
    }

    @Override
    public String getSearchEngine(Context context, int defaultState) {
        // Returns an empty string when there is no engine manager.
        return searchEngMgr != null ? searchEngMgr.getSearchEngine(context, defaultState) : "";
    }

    public final List<SEInfo> getSEInfoList() {
        return searchEngMgr != null ? searchEngMgr.getSEInfoList() : null;
    }

    public void setInputText(String text) {
        if (addressInput != null) {
            addressInput.setText(text);
            // Caret goes to the end of the new text, or to 0 for null text.
            addressInput.setSelection(text == null ? 0 : text.length());
        }
    }

    public String getInputText() {
        return addressInput != null ? addressInput.getText().toString() : "";
    }

    @Override
    public boolean hasFocus() {
        return addressFocused;
    }

    public final void performAddressFocus(String hintText) {
        // An empty hint leaves the current hint unchanged.
        if (!TextUtils.isEmpty(hintText)) {
            if (addressInput != null) {
                addressInput.setHint(hintText);
            } else {
                addressInput.setHint(R.string.addressbar_hint);
            }
        }

        // The keyboard is requested only when the field actually takes focus.
        if (addressInput != null && addressInput.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void refreshAddressBar() {
        // Needs uiController set; with no current tab nothing changes.
        LiteBrowserTab currentTab = uiController.getTabController().getCurrentTab();
        if (currentTab != null) {
            if (addressFocused) {
                searchButton.setVisibility(View.VISIBLE);
                // searchButtonPosition always carries the same label as searchButton but stays
                // invisible, still taking its space in the layout.
                searchButtonPosition.setVisibility(View.INVISIBLE);
                String input = addressInput.getText().toString();
                // Empty input shows the voice button when supported, hides the clear button,
                // labels the button Cancel and turns search mode off.
                if (TextUtils.isEmpty(input)) {
                    if (isVoiceSearchSupported) {
                        voiceSearchLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceSearchLayout.setVisibility(View.GONE);
                    }

                    clearButtonLayout.setVisibility(View.GONE);
                    searchButton.setText(R.string.cancel);
                    searchButtonPosition.setText(R.string.cancel);
                    isSearchMode = false;
                } else {
                    voiceSearchLayout.setVisibility(View.GONE);

                    clearButtonLayout.setVisibility(View.VISIBLE);
                    // A null result from smartUrlFilter labels the button as search; any non-null
                    // result labels it as entering a website.
                    String urlText = UrlUtils.smartUrlFilter(input);
                    if (urlText == null) {
                        searchButton.setText(R.string.addressbar_search_btn);
                        searchButtonPosition.setText(R.string.addressbar_search_btn);
                    } else {
                        searchButton.setText(R.string.enter_web_btn);
                        searchButtonPosition.setText(R.string.enter_web_btn);
                    }

                    isSearchMode = true;
                }

                // 显示搜索引擎按钮
                if (searchEngMgr != null) {
                    // Showing the engine button is delegated to the manager on every focused
                    // refresh.
                    searchEngMgr.showSearchEngine((Activity) context);
                }
                searchEngLayout.setVisibility(View.VISIBLE);

                // While editing, the safety icon, the refresh button and the menu are all hidden.
                websiteCheckIcon.setVisibility(View.GONE);
                refreshButtonLayout.setVisibility(View.GONE);

                //menu
                menuLayout.setVisibility(View.GONE);
                menuInner.setVisibility(View.GONE);
            } else {
                //刷新按钮状态
                if (isVoiceSearchSupported) {
                    voiceSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    voiceSearchLayout.setVisibility(View.GONE);
                }

                //搜索引擎按钮
                searchEngLayout.setVisibility(View.GONE);
                //website Safe Icon
                if (isNewPageLoad) {
                    // The safety icon stays hidden after a new page load until a security result
                    // clears isNewPageLoad.
                    websiteCheckIcon.setVisibility(View.GONE);
                } else {
                    websiteCheckIcon.setVisibility(View.VISIBLE);
                }

                clearButtonLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchButtonPosition.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                menuInner.setVisibility(View.VISIBLE);
                refreshButtonLayout.setVisibility(View.VISIBLE);

                // 显示停止按钮
                if (currentTab.isLoading()) {
                    // A loading tab shows the stop icon and sets isLoading, which the refresh
                    // click reads.
                    refreshButton.setImageDrawable(stopDrawable);
                    isLoading = true;
                } else {
                    // 显示刷新按钮
                    refreshButton.setImageDrawable(refreshDrawable);
                    isLoading = false;
                }

                innerBg.setVisibility(View.VISIBLE);

            }
        }
    }

    public void showSearchEngAnim() {
        if (searchEngView != null) {
            // Restarts the shared rotation on the engine icon each time it is called.
            searchEngView.startAnimation(rotateAnimation);
        }
    }

    public void showSearchToastLoading() {
        // Hides the safety icon while a check is pending; setSecurityImageView shows it again.
        websiteCheckIcon.setVisibility(View.GONE);
    }

    public void showSecureResult(int state) {

        if (websiteCheckIcon != null) {
            // Ignored if the icon view is missing.
            setSecurityImageView(state);
        }
    }

    /**
     * set the secure image view
     *
     * @param state
     */
    private void setSecurityImageView(int state) {
        // State 2 picks the malicious icon, 3 the fishing icon and any other value the safe icon;
        // each drawable is loaded on first use and reused after that.
        this.securityState = state;
        Drawable drawable = null;
        switch (state) {
            case 2:
                if (maliciousIcon == null) {
                    maliciousIcon = context.getResources().getDrawable(R.drawable.website_malicious);
                }

                drawable = maliciousIcon;
                break;
            case 3:
                if (fishingIcon == null) {
                    fishingIcon = context.getResources().getDrawable(R.drawable.website_fishing);
                }

                drawable = fishingIcon;
                break;
            default:
                if (safeIcon == null) {
                    safeIcon = context.getResources().getDrawable(R.drawable.website_safe);
                }

                drawable = safeIcon;
                break;
        }

        if (drawable == null) {
            websiteCheckIcon.setVisibility(View.GONE);
        } else {
            // A shown result clears isNewPageLoad so later unfocused refreshes keep the icon
            // visible.
            isNewPageLoad = false;
            // While editing, the icon stays hidden and no popup opens; on an unfocused bar, state
            // 2 or 3 opens the warning popup at once.
            if (!addressFocused) {
                websiteCheckIcon.setVisibility(View.VISIBLE);
                if (state == 3 || state == 2) {
                    showWebsiteCheckPopup();
                }
            }

            // The drawable is set and faded in over 300 ms even while focused, so the icon is
            // ready when the bar leaves editing.
            websiteCheckIcon.setImageDrawable(drawable);
            ObjectAnimator animator = ObjectAnimator.ofFloat(websiteCheckIcon, "alpha", 0.0F, 1.0F);
            animator.setDuration(300).start();
        }
    }

    public void setmIsNewPageLoad() {
        // Resets the flag so the next unfocused refresh hides the safety icon until a new result
        // arrives.
        isNewPageLoad = true;
    }

    public void setAddressBarBgShadow(int visibility) {
        shadowView.setVisibility(visibility);
    }

    public void closePopupWindow() {
        // Does nothing if the popup was never created.
        if (websiteCheckPopup != null) {
            websiteCheckPopup.hidePopupWindow();
        }
    }

    /**
     * Created on first show and reused for every later one.
     */
    private WebsiteCheckPopupWindow websiteCheckPopup;

    private void showWebsiteCheckPopup() {
        // The popup opens only while the host Activity is not finishing; a non-Activity context
        // shows nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (websiteCheckPopup == null) {
                websiteCheckPopup = new WebsiteCheckPopupWindow(context);
            }
            websiteCheckPopup.showPopupWindow(websiteCheckIcon, securityState, uiController);
        }
    }
}
