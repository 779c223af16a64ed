/*
 * A full-screen search panel with an edit field, a cancel label, a search icon, a hot-word view, a
 * suggestion grid and a hot-word rank list inside a content frame. The constructor inflates the
 * layout, sets up rank reporting, loads cached rank categories when they are fresh and enabled,
 * and wires the listeners. Typing swaps the hot words or rank for debounced suggestions, and
 * clearing the text swaps them back through updateHotWords. When a search word is available, the
 * keyboard, icon, hot-word, suggestion and rank-item paths notify the OnSearchListener, hide the
 * soft keyboard, clear focus and call LockerSearchManager.startToSearch with their own trigger
 * tag. show() and hide() toggle the hidden flag that the text watcher checks, and a touch released
 * outside the main views is reported as a back press.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.callback.StatsReporter;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.upload.TopRankUploader;
import org.ralmeno.hotwordrank.view.SearchHotWordRankView;
import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.adapter.SearchSuggestAdapter;
import org.solrirel.searchlocker.prop.LockerSearchProp;
import org.solrirel.searchlocker.utils.LockerSearchManager;
import org.solrirel.searchlocker.xal.LockerXalStatistic;
import org.solrirel.searchlocker.xal.LogEvent;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

public class LockerSearchLayout extends RelativeLayout {

    /**
     * Rank data older than this (72 h = 72*60*60*1000 = 259,200,000 ms, which still fits in an
     * int) is not loaded. It is compared with the time elapsed since the protocol manager last
     * saved the rank cache.
     */
    private long rankCacheDuration = 72 * 60 * 60 * 1000;

    private EditText searchEdit;
    private TextView cancelText;
    private ImageView searchIcon;
    private LockerSearchHotWordsView hotWordsView;
    private LockerSearchSuggestView suggestView;
    private FrameLayout contentLayout;
    private SearchHotWordRankView rankView;
    private Context context;

    private OnBackKeyDownListener backKeyDownListener;
    private OnSearchListener searchListener;

    private String previousText = "";
    private String sourceFrom = "";
    /**
     * Set by the text watcher when the user edits after show(), and reset by show(). Until it is
     * set, the keyboard and icon searches use the hint instead of the field's text.
     */
    private boolean inputChanged = false;
    /**
     * True from hide() until the next show(). While it is set, the text watcher ignores changes,
     * so the setText(null) in hide() does not bring back hot words, the rank or suggestions.
     */
    private boolean hidden = false;

    /**
     * Whenever this list is non-empty, updateHotWords shows the rank view in place of the hot-word
     * view. It may become null after loading, so every reader checks for null.
     */
    private List<TopRankCategory> topRankCategories = new ArrayList<>();

    public LockerSearchLayout(Context context) {
        this(context, null);
    }

    public LockerSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        // The layout must be inflated into this view before the findViewById lookups below, or
        // they return null.
        inflateSearchLayout();
        searchEdit = (EditText) findViewById(R.id.locker_search_edit_edit_text);
        cancelText = (TextView) findViewById(R.id.locker_search_cancel_text);
        searchIcon = (ImageView) findViewById(R.id.locker_search_edit_search_icon);
        hotWordsView = (LockerSearchHotWordsView) findViewById(R.id.locker_search_edit_hot_word_view);
        suggestView = (LockerSearchSuggestView) findViewById(R.id.locker_search_edit_suggest_view);
        contentLayout = (FrameLayout) findViewById(R.id.locker_search_content_layout);

        // The rank config builder is a shared singleton created on first use. Each new layout
        // replaces its reporter and rebuilds RankConfig.instance from it.
        if (RankConfig.ConfigBuilder.instance == null) {
            RankConfig.ConfigBuilder.createInstance();
        }
        RankConfig.ConfigBuilder builder = RankConfig.ConfigBuilder.instance;
        //set report log xal call back
        builder.reporter = new StatsReporter() {
            @Override
            public void report(Bundle bundle) {
                // Rank view events are sent to the same LogEvent id that the other search actions
                // in this class use.
                LogEvent.logEvent(67262581, bundle);
            }
        };
        RankConfig.instance = new RankConfig(builder, (byte) 0);
        rankView = (SearchHotWordRankView) findViewById(R.id.locker_search_edit_rank_view);
        // Scrolling the rank list only dismisses the keyboard. Clicking an item with non-empty
        // text runs the common search path with "ter_locker" as the trigger tag.
        rankView.setHotWordRankCallback(new RankCallback() {
            @Override
            public void onListScrolled() {
                if (null != searchEdit) {
                    InputMethodManager methodManager = getInputMethodManager();
                    methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.clearFocus();
                }
            }

            @Override
            public void onDetailClicked(TopRankDetail detail) {
                if (detail == null || TextUtils.isEmpty(detail.getText())) {
                    return;
                }
                if (searchListener != null) {
                    searchListener.onSearch(detail.getText());
                }
                InputMethodManager methodManager = getInputMethodManager();
                methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
                LockerSearchManager.startToSearch(getContext(), sourceFrom, detail.getText(), "ter_locker", "ter_locker", "ter_locker_ui");
            }
        });

        // The rank is loaded only if the cache is recent and the prop allows it. For example, a
        // cache saved 80 hours ago exceeds the 72 h limit, so the rank stays empty and
        // updateHotWords falls back to the hot-word view.
        long pullTopRankSaveCacheTime = SearchProtocolManager.getInstance(LockerSearchLayout.this.context).getTopRankSaveCacheTime(LockerSearchLayout.this.context);
        long currentDuration = System.currentTimeMillis() - pullTopRankSaveCacheTime;
        boolean showHotWordRank = LockerSearchProp.getInstance(LockerSearchLayout.this.context).showHotWordRank();
        if (currentDuration <= rankCacheDuration && showHotWordRank) {
            topRankCategories = SearchProtocolManager.getInstance(TopRankUploader.getInstance(LockerSearchLayout.this.context).context).getTopRankCategoryList("locker");
            // A null or empty result leaves the rank view without data, and topRankCategories then
            // drives updateHotWords to the hot-word branch.
            if (null != topRankCategories && topRankCategories.size() > 0) {
                rankView.setHotWordRankData(topRankCategories);
            }
        }

        suggestView.setAdapter(new SearchSuggestAdapter(context, 6));
        // Cancel acts only when a search listener is set. The panel is hidden first, so the
        // listener sees it already gone.
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    hide();
                    searchListener.onCancel();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text as it was before each edit.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores edits while hidden, including the field being cleared inside hide().
                if (LockerSearchLayout.this.hidden) {
                    return;
                }
                inputChanged = true;
                // Empty text restores the hot words or rank and shows cancel. Any other text
                // removes the rank, hides the hot words, asks for debounced suggestions and hides
                // cancel.
                if (TextUtils.isEmpty(s)) {
                    updateHotWords(false);
                    cancelText.setVisibility(View.VISIBLE);
                } else {
                    rankView.setRankVisible(false);
                    contentLayout.removeView(rankView);
                    hotWordsView.setVisibility(GONE);
                    if (suggestView != null) {
                        suggestView.requestSuggest(s.toString());
                    }
                    cancelText.setVisibility(View.GONE);
                }
            }
        });
        // The IME search action prefers the typed text, but only if the user edited it since
        // show(). Otherwise it falls back to the hint. For example, after show("weather") with no
        // typing, the search is for "weather".
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = null;
                    if (inputChanged && !TextUtils.isEmpty(searchEdit.getText())) {
                        searchWord = searchEdit.getText().toString();
                    }
                    if (TextUtils.isEmpty(searchWord)) {
                        if (!TextUtils.isEmpty(searchEdit.getHint())) {
                            searchWord = searchEdit.getHint().toString();
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_keyboard");
                    // The keyboard event is logged even when no word is found and nothing is
                    // searched.
                    LogEvent.logEvent(67262581, bundle);
                    if (!TextUtils.isEmpty(searchWord)) {
                        if (searchListener != null) {
                            searchListener.onSearch(searchWord);
                        }
                        InputMethodManager methodManager = getInputMethodManager();
                        methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        searchEdit.clearFocus();
                        LockerSearchManager.startToSearch(getContext(), sourceFrom, searchWord, "ter_keyboard", "ter_locker", "ter_locker_ui");
                    }
                    // The action is reported as handled even when no search ran, so the IME does
                    // not process it further. Other action ids return false.
                    processed = true;
                }
                return processed;
            }
        });
        // The icon picks the word the same way as the keyboard action and logs whether it came
        // from the input or from the hint. A word equal to the platform's search_go string is not
        // searched.
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = null;
                String logP = "";
                if (inputChanged && !TextUtils.isEmpty(searchEdit.getText())) {
                    searchWord = searchEdit.getText().toString();
                    logP = "input";
                }
                if (TextUtils.isEmpty(searchWord)) {
                    if (!TextUtils.isEmpty(searchEdit.getHint())) {
                        searchWord = searchEdit.getHint().toString();
                    }
                    // Set to "hotword" whenever the hint fallback path is taken, even when the
                    // hint is empty.
                    logP = "hotword";
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_locker_search_input_button");
                bundle.putString("flag_s", logP);
                LogEvent.logEvent(67262581, bundle);
                String searchString = getResources().getString(android.R.string.search_go);
                if (!TextUtils.isEmpty(searchWord) && !searchString.equals(searchWord)) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchWord);
                    }
                    InputMethodManager methodManager = getInputMethodManager();
                    methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.clearFocus();
                    LockerSearchManager.startToSearch(getContext(), sourceFrom, searchWord, "ter_locker_search_input_button", "ter_locker", "ter_locker_ui");
                }
            }
        });
        // Hot-word clicks search the given word directly, with no empty check here.
        hotWordsView.setOnHotWordClickListener(new LockerSearchHotWordsView.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(String word) {
                if (searchListener != null) {
                    searchListener.onSearch(word);
                }
                InputMethodManager methodManager = getInputMethodManager();
                methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
                LockerSearchManager.startToSearch(getContext(), sourceFrom, word, "ter_hotword", "ter_locker", "ter_locker_ui");
            }
        });
        suggestView.setOnSuggestClickListener(new LockerSearchSuggestView.OnSuggestClickListener() {
            @Override
            public void onSuggestClick(String word) {
                // Suggestion clicks are logged with their source before the search starts.
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_search_suggestion");
                bundle.putString("from_source_s", "ter_locker");
                LogEvent.logEvent(67262581, bundle);

                if (searchListener != null) {
                    searchListener.onSearch(word);
                }
                InputMethodManager methodManager = getInputMethodManager();
                methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchEdit.clearFocus();
                LockerSearchManager.startToSearch(getContext(), sourceFrom, word, "ter_search_suggestion", "ter_locker", "ter_locker_ui");
            }
        });
        // Back is reported only on ACTION_DOWN, so one press gives one callback rather than one
        // each for down and up. Returning false lets the key event continue to the default
        // handling.
        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (backKeyDownListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            backKeyDownListener.onBackKeyDown();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * update popup layout
     */
    private void updateHotWords(boolean refreshHotwords) {
        // Hides suggestions, then reads the automatic and "locker" manual hot-word lists. If both
        // are empty, all content is hidden. Otherwise both lists go to the hot-word view, and
        // either the rank or the hot-word view is shown. The refresh flag is only passed through,
        // and every call here passes false.
        suggestView.hide();

        List<HWInfo> hwInfoList = SearchProtocolManager.getInstance(context).getAutoHWInfoList();
        List<HWInfo> menualHWInfoList = SearchProtocolManager.getInstance(context).getMenualHWInfoList("locker");

        boolean hotWordsHasData = false;
        boolean manualWordsHasData = false;
        if (hwInfoList != null && hwInfoList.size() > 0) {
            hotWordsHasData = true;
        }
        if (menualHWInfoList != null && menualHWInfoList.size() > 0) {
            manualWordsHasData = true;
        }
        // With no hot words at all, the rank is hidden too, even if rank categories were loaded.
        if (!hotWordsHasData && !manualWordsHasData) {
            rankView.setRankVisible(false);
            contentLayout.removeView(rankView);
            hotWordsView.setVisibility(GONE);
            return;
        }

        hotWordsView.setHotWords(menualHWInfoList, hwInfoList, refreshHotwords);
        if (null != topRankCategories && topRankCategories.size() > 0) {
            // Removing before adding keeps the rank view attached exactly once, on top of the
            // frame. addView on a child that already has a parent throws IllegalStateException,
            // and removeView on a non-child does nothing.
            contentLayout.removeView(rankView);
            contentLayout.addView(rankView);
            rankView.setRankVisible(true);
            // The hot-word view still gets its data above but stays hidden while the rank is
            // shown.
            hotWordsView.setVisibility(GONE);
            //log rank view
            LockerXalStatistic.logSourceEvent("ter_search_ranking_ui", "ter_locker");
        } else {
            rankView.setRankVisible(false);
            contentLayout.removeView(rankView);
            hotWordsView.setVisibility(VISIBLE);
        }
    }

    public void show(String hintWord) {
        // Cleared first so text changes during and after showing are handled again.
        hidden = false;
        // An empty hintWord keeps the previous hint and does not request focus or show cancel.
        if ((!TextUtils.isEmpty(hintWord)) && null != searchEdit) {
            searchEdit.setHint(hintWord);
            searchEdit.requestFocus();
            if (null != cancelText) {
                cancelText.setVisibility(View.VISIBLE);
            }
        }
        // Reset so that the next search uses the hint until the user types.
        inputChanged = false;
        setVisibility(VISIBLE);
        InputMethodManager methodManager = getInputMethodManager();
        methodManager.showSoftInput(searchEdit, 0);
        updateHotWords(false);
    }

    public void hide() {
        // Must come before setText(null) below, so the text watcher ignores the clearing.
        hidden = true;
        searchEdit.clearFocus();
        searchEdit.setText(null);
        InputMethodManager methodManager = getInputMethodManager();
        methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        suggestView.setVisibility(GONE);
        hotWordsView.setVisibility(GONE);
        rankView.setRankVisible(false);
        contentLayout.removeView(rankView);
        setVisibility(GONE);
    }

    private static boolean isPointInView(View targetView, int x, int y) {
        // Tests a point in screen coordinates against the view's on-screen position plus its
        // measured size, with inclusive edges. A view that is not VISIBLE never contains the
        // point. Example: a view at (100,200) that is 50x40 contains (150,240) but not (151,240).
        boolean isInView = false;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        if (targetView.getVisibility() == View.VISIBLE && y >= top && y <= bottom && x >= left && x <= right) {
            isInView = true;
        }
        return isInView;
    }

    private InputMethodManager getInputMethodManager() {
        // Uses the application context's input method service, so it does not hold this view's
        // context.
        return (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void inflateSearchLayout() {
        inflate(getContext(), R.layout.locker_search_layout_view, this);
    }

    public void setOnBackKeyDownListener(OnBackKeyDownListener listener) {
        backKeyDownListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public interface OnBackKeyDownListener {
        void onBackKeyDown();
    }

    /**
     * onSearch gets the chosen word before the search is started. onCancel runs after the panel is
     * already hidden.
     */
    public interface OnSearchListener {
        void onCancel();

        void onSearch(String keyword);

        void onStartWebView(String url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout by returning true. On ACTION_UP it uses
        // raw screen coordinates, to match isPointInView, and reports a release outside the main
        // views as a back press.
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (!isTouchInSideView((int) event.getRawX(), (int) event.getRawY())) {
                    if (backKeyDownListener != null) {
                        backKeyDownListener.onBackKeyDown();
                    }
                }
                break;
        }
        return true;
    }

    public boolean isTouchInSideView(int x, int y) {
        // Checks the hot-word, suggestion, edit and icon views in that order, and the first hit
        // decides. The rank view and the cancel label are not checked, so a release over them
        // counts as outside.
        boolean isInView = false;
        if (isPointInView(hotWordsView, x, y)) {
            isInView = true;
        } else if (isPointInView(suggestView, x, y)) {
            isInView = true;
        } else if (isPointInView(searchEdit, x, y)) {
            isInView = true;
        } else if (isPointInView(searchIcon, x, y)) {
            isInView = true;
        }
        return isInView;
    }
}
