/*
 * Overlay panel that takes a web query, shows live suggestions and passes each search, with a
 * source tag, to an outside OnSearchListener. initViews inflates the layout and wires a text
 * watcher, an Enter-key listener, two suggestion callbacks and the clear, search and cancel
 * buttons. The text watcher shows search and clear for non-empty text, and only cancel for empty
 * text. requestFocus(String) opens the box with preset text and the keyboard. The panel hides
 * itself by going GONE on cancel, on a search-button search, or on a touch outside the search
 * layout. The keyboard helpers fetch one InputMethodManager lazily and reuse it.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.adapter.SearchSuggestAdapter;
import org.solrirel.searchlocker.xal.LogEvent;

/**
 * Locker网页搜索
 */

public class LockerWebSearchView extends FrameLayout implements View.OnClickListener{

    /**
     * Kept for layout inflation, adapter creation and the input method service lookup.
     */
    private Context context;
    private EditText searchEdit;
    private ImageView clearImageView;
    private TextView searchTextView;
    private TextView cancelTextView;
    private LinearLayout searchLayout;
    private LockerSearchSuggestView suggestView;

    private OnSearchListener searchListener;

    /**
     * Created on the first call to hideSoftKeyword or showSoftKeyword, then reused.
     */
    private InputMethodManager inputMethodManager;

    public LockerWebSearchView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LockerWebSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LockerWebSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.locker_web_search_view, this, true);
        suggestView = findViewById(R.id.locker_web_search_suggest_view);
        this.searchLayout = findViewById(R.id.locker_web_search_layout);

        SearchSuggestAdapter suggestAdapter = new SearchSuggestAdapter(context,4);
        suggestView.setAdapter(suggestAdapter);

        searchEdit = findViewById(R.id.locker_web_search_edit);
        clearImageView = findViewById(R.id.locker_web_clear_imv);
        searchTextView = findViewById(R.id.locker_web_search_tv);
        cancelTextView = findViewById(R.id.locker_web_cancel_tv);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text requests suggestions for the whole box content. The empty branch
                // does not hide suggestions; only the clear button calls suggestView.hide().
                if (!TextUtils.isEmpty(s)) {
                    if (suggestView != null)  {
                        suggestView.requestSuggest(s.toString());
                    }
                    searchTextView.setVisibility(VISIBLE);
                    clearImageView.setVisibility(VISIBLE);
                    cancelTextView.setVisibility(GONE);
                }else {
                    searchTextView.setVisibility(GONE);
                    clearImageView.setVisibility(GONE);
                    cancelTextView.setVisibility(VISIBLE);
                }
            }
        });

        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers, so one Enter press searches once rather than on both
                // down and up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSoftKeyword();
                    if (searchListener != null) {
                        // Defaults to an empty string, so the listener never receives null from
                        // this path.
                        String queryText = "";
                        if (searchEdit.getText() != null) {
                            queryText = searchEdit.getText().toString();
                        }
                        searchListener.toSearch(queryText,"ter_keyboard");
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });

        suggestView.setOnSuggestClickListener(new LockerSearchSuggestView.OnSuggestClickListener() {
            @Override
            public void onSuggestClick(String suggest) {
                // Logs the click under the same event id the search button uses, then forwards the
                // suggestion as the query. Unlike the search button, this path leaves the panel
                // visible.
                Bundle bundle=new Bundle();
                bundle.putString("name_s", "ter_search_suggestion");
                bundle.putString("from_source_s", "ter_locker");
                LogEvent.logEvent(67262581,bundle);
                if (searchListener != null) {
                    searchListener.toSearch(suggest,"ter_search_suggestion");
                }
            }
        });

        suggestView.setOnSuggestTextUpClickListener(new LockerSearchSuggestView.OnSuggestTextUpClickListener() {
            @Override
            public void onSuggestTextUpClick(String suggestText) {
                // Setting the text fires the text watcher, which requests new suggestions for it.
                // The cursor is then moved to the end of the text.
                if (!TextUtils.isEmpty(suggestText)) {
                    searchEdit.setText(suggestText);
                    searchEdit.setSelection(suggestText.length());
                }
            }
        });

        // One onClick handles all three buttons and dispatches on the view id.
        clearImageView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

    }

    /**
     * Hides the keyboard using the edit box's window token, then clearFocus on the panel drops
     * focus from the focused child.
     */
    public void hideSoftKeyword() {
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (searchEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        clearFocus();
    }

    /**
     * Overloads View.requestFocus with a preset text. setText fires the watcher, and the lines
     * below then override its visibility choices. Example: with "abc", the watcher shows search
     * and hides cancel; this method then shows cancel, hides search and shows clear.
     */
    public void requestFocus(String text) {
        if (searchEdit != null) {
            searchEdit.setFocusable(true);
            searchEdit.setText(text);
            // Selecting all lets the first keystroke replace the preset text.
            Selection.selectAll(searchEdit.getText());
            searchEdit.requestFocus();
            showSoftKeyword();
            cancelTextView.setVisibility(VISIBLE);
            searchTextView.setVisibility(GONE);
            if (TextUtils.isEmpty(text)) {
                clearImageView.setVisibility(GONE);
            }else {
                clearImageView.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void showSoftKeyword() {
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (searchEdit != null) {
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN outside the search layout hides the panel and breaks to return true,
            // which consumes the event. A down inside the layout falls through to the default
            // branch.
            case MotionEvent.ACTION_DOWN:
                // 点击搜索框以外区域时隐藏
                if (!isTouchPointInView(searchLayout,event.getRawX(),event.getRawY())) {
                    this.setVisibility(GONE);
                    break;
                }
            // Every action other than an outside ACTION_DOWN is handed to FrameLayout's normal
            // handling.
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen position and measured size. The
     * bounds are inclusive: if left is 0 and the width is 100, x=100 still counts as inside. A
     * view that is not VISIBLE never contains the point.
     */
    private boolean isTouchPointInView(View view, float x, float y) {
        boolean result = false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (view.getVisibility() == View.VISIBLE && y >= top && y <= bottom && x >= left && x <= right) {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.locker_web_clear_imv) {
            if (searchEdit != null) {
                // setText(null) fires the watcher's empty branch. The suggestions are hidden
                // explicitly, and the keyboard stays up for a new query.
                searchEdit.setText(null);
                searchEdit.requestFocus();
                showSoftKeyword();
                suggestView.hide();
                clearImageView.setVisibility(GONE);
                searchTextView.setVisibility(GONE);
                cancelTextView.setVisibility(VISIBLE);

            }

        } else if (id == R.id.locker_web_cancel_tv) {
            hideSoftKeyword();
            setVisibility(GONE);

        } else if (id == R.id.locker_web_search_tv) {
            // The keyboard is hidden and the event logged even with no listener. The panel hides
            // only when a listener exists to receive the search.
            hideSoftKeyword();
            // 从锁屏web搜索框点击搜索
            Bundle bundle=new Bundle();
            bundle.putString("name_s", "ter_locker_webview_search_button");
            LogEvent.logEvent(67262581,bundle);
            if (searchListener != null)
            {
                String queryText = "";
                if (searchEdit.getText() != null) {
                    queryText = searchEdit.getText().toString();
                }
                searchListener.toSearch(queryText,"ter_locker_webview_search_button");
                this.setVisibility(GONE);
            }
        }
    }

    /**
     * fromSource is "ter_keyboard", "ter_search_suggestion" or "ter_locker_webview_search_button",
     * depending on which path started the search.
     */
    public interface OnSearchListener {
        void toSearch(String query, String fromSource);
    }
}
