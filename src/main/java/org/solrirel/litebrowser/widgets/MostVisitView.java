/*
 * Shows up to five most-visited entries in a list and opens the one tapped. refreshMostVisitList
 * asks BrowserDataManager to read the list. The listener posts the result as message 1 to a
 * Handler, which hides the view for a null list and otherwise shows it and gives the first five
 * items to the adapter. Taps go to the IUiController passed to setController; until one is set,
 * taps do nothing.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.MostVisitHistoryItem;
import org.solrirel.litebrowser.bookmark.MostVisitListAdapter;
import org.solrirel.litebrowser.bookmark.ReadMostVisitListListener;
import org.solrirel.litebrowser.main.BrowserDataManager;
import org.solrirel.litebrowser.main.IUiController;

public class MostVisitView extends FrameLayout implements AdapterView.OnItemClickListener {

    public static final boolean DEBUG = false;

    private MostVisitListAdapter adapter;
    private Context context;

    private InnerScrollListView listView;

    private IUiController controller;

    public MostVisitView(Context context) {
        super(context);
        initView(context);
    }

    public MostVisitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.lite_most_visit_view, this, true);
        listView = (InnerScrollListView) findViewById(R.id.most_visite_listview);
        adapter = new MostVisitListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void refreshMostVisitList() {
        BrowserDataManager manager = BrowserDataManager.getInstance(context);
        manager.refreshMostVisitList(readListener);
    }

    /**
     * Built without a Looper argument, it uses the Looper of the thread creating the view, so
     * results posted from the listener are applied on that thread.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 1: {

                // msg.obj must be an ArrayList of items or null, or this cast throws.
                List<MostVisitHistoryItem> list = (ArrayList<MostVisitHistoryItem>) msg.obj;

                if (list == null) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }

                if (list != null) {
                    // Example: eight items become indexes 0 to 4; subList is a view over the
                    // original list, not a copy.
                    if (list.size() > 5) {
                        list = list.subList(0, 5);
                    }

                    for (MostVisitHistoryItem item : list) {
                    }
                    if (adapter != null) {
                        // An empty list still leaves the view visible.
                        adapter.setHistoryList(list);
                    }
                }
            }
                break;
            default:
                break;
            }
        }
    };

    private ReadMostVisitListListener readListener = new ReadMostVisitListListener() {

        @Override
        public void onReadFinish(ArrayList<MostVisitHistoryItem> list) {
            if (resultHandler != null) {
                // The what value 1 matches the only case the Handler acts on.
                resultHandler.sendMessage(resultHandler.obtainMessage(1, list));
            }

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (resultHandler != null) {
            // Drops a result still queued so a detached view is not updated.
            resultHandler.removeMessages(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            MostVisitHistoryItem item = adapter.getItem(position);
            if (item != null) {
                String url = item.url;
                // Falls back to the title when an item has no url.
                if (url == null) {
                    url = item.title;
                }

                // With no controller or no address, the tap is ignored.
                if (controller != null && url != null) {
                    controller.goToWebSite(url);
                }
            }
        }
    }

    public final void setController(IUiController uiController) {
        controller = uiController;
    }

}
