/*
 * A RecyclerView grid of search suggestions for the typed text, with the column count taken from
 * the column_count attribute (default 2). requestSuggest posts a request 150 ms later, replacing
 * any pending one. The handler asks a SuggestionFetcher using the first "locker" search engine
 * name, and the results come back through SuggestCallback as a second message kind. The handler
 * passes those results to the adapter and shows or hides the grid only while displaying is true.
 * hide() drops every pending message and clears displaying, so late results cannot show the grid
 * again.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.superman.suggestion.SuggestionCallback;
import com.superman.suggestion.SuggestionFetcher;
import com.superman.suggestion.SuggestionResult;

import java.lang.ref.WeakReference;
import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.adapter.SuggestAdapter;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public class LockerSearchSuggestView extends RecyclerView {
    private int columnCount;
    private SuggestAdapter adapter;
    private boolean displaying = false;
    private SuggestHandler suggestHandler;
    private SuggestCallback callBack;
    private Context context;

    public LockerSearchSuggestView(Context context) {
        this(context, null);
    }

    public LockerSearchSuggestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuggestView);
        columnCount = typedArray.getInt(R.styleable.SuggestView_column_count, 2);
        typedArray.recycle();
        setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        suggestHandler = new SuggestHandler(this);
        callBack = new SuggestCallback();
    }

    /**
     * Debounces typing. For example, "a", "ab" and "abc" typed less than 150 ms apart each cancel
     * the previous message, so only "abc" is fetched.
     */
    public void requestSuggest(String input) {
        displaying = true;
        Message message = Message.obtain();
        message.what = 0;
        message.obj = input;
        if (null != suggestHandler) {
            suggestHandler.removeMessages(0);
            suggestHandler.sendMessageDelayed(message, 150);
        }
    }

    /**
     * Keeps its own reference so the listener setters can reach the adapter. Listeners set before
     * an adapter is attached are dropped.
     */
    public void setAdapter(SuggestAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnSuggestClickListener(OnSuggestClickListener listener) {
        if (null != adapter) {
            adapter.setOnSuggestClickListener(listener);
        }
    }

    public void setOnSuggestTextUpClickListener(OnSuggestTextUpClickListener listener) {
        if (null != adapter) {
            adapter.setOnSuggestTextUpClickListener(listener);
        }
    }

    public void setSuggestList(List<SuggestionResult> list, String inputWord) {
        if (null != adapter) {
            adapter.setSuggestResults(list, inputWord);
        }
    }

    public void setSuggestVisiable(boolean visiable) {
        if (visiable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);

        }
    }

    public boolean isDisplay() {
        return displaying;
    }

    public void hide() {
        // A null token removes every pending request and result message.
        suggestHandler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
        displaying = false;
    }

    public SuggestCallback getCallBack() {
        return callBack;
    }

    /**
     * Static, holding the view through a weak reference, so delayed messages do not keep a
     * discarded view alive. The fetcher and callback are created lazily on the first request and
     * reused after that.
     */
    private static final class SuggestHandler extends Handler {
        private WeakReference<LockerSearchSuggestView> viewRef;
        private SuggestionFetcher suggestEngine;

        private SuggestionCallback suggestCallBack;

        public SuggestHandler(LockerSearchSuggestView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockerSearchSuggestView view = viewRef.get();
            switch (msg.what) {
                case 0:
                    if (null == view) {
                        break;
                    }
                    if (null == suggestCallBack) {
                        suggestCallBack = view.getCallBack();
                    }
                    // Only String payloads are fetched, using the engine key from getDefaultSeKey.
                    if (suggestCallBack != null && msg.obj instanceof String) {
                        String input = (String) msg.obj;
                        if (null == suggestEngine) {
                            view.getContext();
                            suggestEngine = new SuggestionFetcher();
                        }

                        String seKey = view.getDefaultSeKey();
                        suggestEngine.requestSuggestions(view.getContext(), input, seKey, suggestCallBack);
                    }
                    break;
                case 1:
                    if (null != view) {
                        // Results always go to the adapter. Visibility changes only while
                        // displaying, so a grid hidden by hide() stays hidden.
                        List<SuggestionResult> suggestList = null;
                        if (msg.obj != null && msg.obj instanceof List) {
                            suggestList = (List<SuggestionResult>) msg.obj;
                        }
                        Bundle bundle = msg.getData();
                        view.setSuggestList(suggestList, bundle != null ? bundle.getString("key_input_key_word") : null);
                        if (view.isDisplay()) {
                            if (null != suggestList && suggestList.size() > 0) {
                                view.setSuggestVisiable(true);
                            } else {
                                view.setSuggestVisiable(false);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts fetched results through the handler, so the adapter update runs on the looper the
     * handler was created on.
     */
    private final class SuggestCallback implements SuggestionCallback {

        @Override
        public void onSuggestions(String input, List<SuggestionResult> suggestList) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = suggestList;
            Bundle bundle = new Bundle();
            bundle.putString("key_input_key_word", input);
            message.setData(bundle);
            // A result that has not been delivered yet is dropped, and only the newest one is
            // applied.
            suggestHandler.removeMessages(1);
            suggestHandler.sendMessage(message);
        }
    }

    public String getDefaultSeKey() {
        // Returns the name of the first "locker" search engine. A missing list, an empty list or a
        // first entry named "Default" all give an empty key.
        String key = "";
        List<SEInfo> seInfoList = SearchProtocolManager.getInstance(getContext()).getSEInfoList("locker");
        if (null != seInfoList && seInfoList.size() > 0) {
            SEInfo info = seInfoList.get(0);
            if (!"Default".equals(info.name)) {
                key = info.name;
            }
        }
        return key;
    }

    public interface OnSuggestTextUpClickListener {
        void onSuggestTextUpClick(String suggestId);
    }

    public interface OnSuggestClickListener {
        void onSuggestClick(String word);
    }
}
