/*
 * Drives the address-bar suggestion list as the user types. filterSuggestion runs bhFilter and
 * shFilter, which make the view visible when they report any matches, and schedules an online
 * lookup 150 ms later, replacing any lookup not yet started. The lookup reply comes back through
 * WeakResultCallback and is dropped if the input has moved on. Otherwise it is posted to the
 * handler, which turns it into AddressSuggestionItem rows for the adapter. Row taps and taps on
 * the blank area are forwarded to the UI controller and logged.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.superman.suggestion.SuggestionCallback;
import com.superman.suggestion.SuggestionFetcher;
import com.superman.suggestion.SuggestionResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.search.manager.SearchBrowserEngMgr;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;

public class AddressSuggestionView extends LinearLayout implements AdapterView.OnItemClickListener {
    public static final boolean DEBUG = false;

    private Context context;
    private ListView listView;
    private AddressSuggestionAdapter adapter;
    private BHSuggestionFilter bhFilter;
    private SHSuggestionFilter shFilter;
    private View blankView;

    /**
     * True while the current input is empty; set by filterSuggestion and read when online results
     * arrive.
     */
    private boolean emptyInput;
    private boolean emptyFilter;
    private IUiController uiController;

    /**
     * Reused list handed to the adapter as its filter results. Because the adapter keeps this same
     * object, clearing or refilling it changes what the next refresh shows.
     */
    private ArrayList<AddressSuggestionItem> filteredItems;
    private Handler handler;
    private String inputKey;
    private TextView tipsView;
    private SuggestionCallback suggestionCallback = new WeakResultCallback(this);
    private SuggestionFetcher suggestionFetcher;

    public AddressSuggestionView(Context context, AttributeSet as) {
        super(context, as);
        emptyInput = true;
        emptyFilter = true;
        filteredItems = new ArrayList<AddressSuggestionItem>();
        // Created without a Looper, so messages run on the thread that builds the view. Message 1
        // starts an online request for the key in obj; message 2 carries a result list to show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String key = (String) msg.obj;
                        inputKey = key;

                        if (suggestionFetcher == null) {
                            suggestionFetcher = new SuggestionFetcher();
                        }

                        // The engine name is looked up on every request, so a change applies from
                        // the next request.
                        String name = SearchBrowserEngMgr.getInstance(AddressSuggestionView.this.context).getSearchEngineName(AddressSuggestionView.this.context, 0);
                        suggestionFetcher.requestSuggestions(AddressSuggestionView.this.context, inputKey, name, suggestionCallback);
                        break;
                    case 2:
                        // Results are dropped while the view is hidden, when the list is null or
                        // when the input is empty, so a late reply cannot refill a cleared list.
                        if (getVisibility() != View.VISIBLE) {
                            return;
                        }

                        List<SuggestionResult> resultList = (List<SuggestionResult>) msg.obj;
                        if (resultList == null) {
                            return;
                        }

                        if (emptyInput) {
                            return;
                        }

                        filteredItems.clear();
                        AddressSuggestionItem item;
                        for (SuggestionResult res : resultList) {
                            item = new AddressSuggestionItem();
                            item.title = res.title;
                            item.url = res.url;
                            filteredItems.add(item);
                        }
                        adapter.setFilterResultList(filteredItems);
                        break;
                }
            }
        };
        // The application context is kept, not the one passed in, and it is used for inflation,
        // the adapter and both filters.
        this.context = context.getApplicationContext();
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.lite_address_suggestion_view, this, true);

        listView = (ListView) findViewById(R.id.suggestion_listview);
        adapter = new AddressSuggestionAdapter(this.context);
        bhFilter = new BHSuggestionFilter(this.context, adapter);
        shFilter = new SHSuggestionFilter(this.context, adapter);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        blankView = findViewById(R.id.view_suggestion_blank);
        blankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uiController != null) {
                    uiController.cancelInput();
                    //点击空白区 置空 统计
                    AlexStatisticLogger.statisticClickEvent("ter_cancel", "ter_cancel_nul");
                }
            }
        });

        tipsView = (TextView) findViewById(R.id.tv_address_suggestion_tips);
    }

    //初始化UiController
    public void setMainUiController(IUiController controller) {
        uiController = controller;
        if (adapter != null) {
            adapter.setMainUiController(uiController);
        }
    }

    /**
     * Consumes every touch that reaches this view so it does not pass on to the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * The URL is preferred and the title is used when the URL is null; an out-of-range position or
     * a null item does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (adapter != null) {
            if (position >= 0 && position < adapter.getCount()) {
                AddressSuggestionItem item = adapter.getItem(position);
                String gotoUrl = null;
                if (item != null) {
                    gotoUrl = item.url != null ? item.url : item.title;
                }
                if (gotoUrl != null) {
                    if (uiController != null) {
                        uiController.onSuggestionItemClick(gotoUrl);
                        //sug 点击搜索埋点
                        AlexStatisticLogger.statisticSearchEvent(gotoUrl, "ter_search_suggestion", "ter_input");
                    }
                }
            }
        }
    }

    /**
     * An empty or null key restores the 100-row cap, and a non-empty one lowers it to 5. The key
     * is also given to the adapter for highlighting.
     */
    public void filterSuggestion(String inputKey) {
        adapter.setInputKeyStr(inputKey);
        if (TextUtils.isEmpty(inputKey)) {
            emptyInput = emptyFilter = true;
            adapter.setInitMode(true);
        } else {
            emptyInput = emptyFilter = false;
            adapter.setInitMode(false);
        }

        if (bhFilter != null) {
            bhFilter.filter(inputKey, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count > 0) {
                        setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (shFilter != null) {
            shFilter.filter(inputKey, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count > 0) {
                        setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Removing the pending message first debounces typing, so only a key left unchanged for
        // 150 ms is fetched. An empty but non-null key is still fetched; its reply is dropped in
        // case 2 because emptyInput is true.
        if (inputKey != null && handler != null) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1, inputKey), 150L);
        }

        // For an empty key the search and online groups are emptied at once rather than waiting
        // for any reply.
        if (inputKey == null || TextUtils.isEmpty(inputKey)) {
            adapter.setSearchSuggestionList(null);
        }

        if (inputKey == null || TextUtils.isEmpty(inputKey)) {
            filteredItems.clear();
            adapter.setFilterResultList(filteredItems);
        }
    }

    /**
     * The filter results are cleared by passing the emptied list, since setFilterResultList
     * ignores null.
     */
    public final void clearSuggestion() {
        filteredItems.clear();
        adapter.setBHSuggestionList(null);
        adapter.setSearchSuggestionList(null);
        adapter.setFilterResultList(filteredItems);
    }

    /**
     * Drops a pending lookup and any result message not yet handled.
     */
    public void onDestory() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    /**
     * The argument is applied directly as a visibility value such as View.GONE, not as a resource
     * id.
     */
    public void setSuggestionTips(int rid) {
        if (tipsView != null) {
            tipsView.setVisibility(rid);
        }
    }

    /**
     * Holds the view only weakly, so an outstanding request does not keep a discarded view alive;
     * once the view is collected, replies are ignored.
     */
    private static final class WeakResultCallback implements SuggestionCallback {
        private final WeakReference<AddressSuggestionView> viewRef;

        private WeakResultCallback(AddressSuggestionView view) {
            this.viewRef = new WeakReference<AddressSuggestionView>(view);
        }

        @Override
        public final void onSuggestions(String key, List<SuggestionResult> resultList) {
            AddressSuggestionView view = viewRef.get();
            // Replies for any key other than the current one are discarded. An empty or null
            // result is replaced by a single SuggestionResult built from the key.
            if (view != null && TextUtils.equals(view.inputKey, key)) {
                if (resultList == null || resultList.size() == 0) {
                    resultList = new ArrayList<SuggestionResult>();
                    resultList.add(new SuggestionResult(key));
                }
                // Sending through the handler moves the adapter update onto the handler's thread,
                // whatever thread delivers the callback.
                if (view.handler != null) {
                    Message msg = Message.obtain(view.handler);
                    msg.what = 2;
                    msg.obj = resultList;
                    msg.sendToTarget();
                }
            }
        }
    }
}
