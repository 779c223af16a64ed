/*
 * Shows browsing history as an expandable list of named groups, and lets the host activity open,
 * select or delete entries. refreshHistoryList asks BrowserDataManager to read the history and
 * passes it readListener. That listener wraps the two lists in a HistoryListResult and posts it as
 * message 1 to handler. The handler then puts them in HistoryAdapter, expands every group, sets
 * the clear button's visibility and reports completion. The host activity must implement
 * IHistoryItemClickCallback, because onCreateView casts it, and it receives item clicks, checkbox
 * totals and delete events.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.litebrowser.dialog.CommonDialog;
import org.solrirel.litebrowser.main.BrowserDataManager;
import org.solrirel.litebrowser.utils.UIUtils;

public class HistoryFragment extends Fragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    private ExpandableListView listView;

    /**
     * Clear-all button; it is shown only when history groups exist and edit mode is off, and
     * hidden otherwise.
     */
    LinearLayout clearButton;

    HistoryAdapter adapter;
    IHistoryItemClickCallback callback;
    private TextView emptyView;
    /**
     * When true, tapping a child toggles its check mark instead of opening the entry; it is set
     * through setEditMode.
     */
    private boolean editMode = false;

    public HistoryFragment() {
        super();
    }

    Context context;

    /**
     * Groups from the latest read, replaced by the handler; onChildClick scans it to decide
     * whether every item is checked, and refreshHistoryList empties it before each new read.
     */
    private ArrayList<ArrayList<HistoryItem>> groupList;

    /**
     * Lets both lists travel together as the single obj of one Message.
     */
    private static final class HistoryListResult {
        ArrayList<String> names;
        ArrayList<ArrayList<HistoryItem>> groups;
    }

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 is the only kind sent, and readListener sends it; a null result is
                    // ignored and nothing changes.
                    HistoryListResult result = (HistoryListResult) msg.obj;
                    if (result != null) {
                        ArrayList<String> names = result.names;
                        groupList = result.groups;

                        if (adapter != null) {
                            adapter.setHistoryList(names, groupList);
                        }
                        // Every group is expanded after each load, and onGroupClick consumes taps
                        // so the groups stay open.
                        if (listView != null) {
                            int groupCount = adapter != null ? adapter.getGroupCount() : 0;
                            for (int i = 0; i < groupCount; i++) {
                                listView.expandGroup(i);
                            }
                        }
                        if (clearButton != null) {
                            // Visibility follows the number of group names, so an empty read with
                            // zero names hides the button.
                            if (names.size() > 0) {
                                clearButton.setVisibility(View.VISIBLE);
                            } else {
                                clearButton.setVisibility(View.GONE);
                            }
                        }

                        // Lets the activity know the list now shows the new data.
                        if (callback != null) {
                            callback.onListRefreshFinish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * refreshHistoryList passes this to BrowserDataManager; rather than touching views itself, it
     * posts the result to handler so all view updates happen in handleMessage.
     */
    private ReadHistoryListListener readListener = new ReadHistoryListListener() {

        @Override
        public void onReadFinish(ArrayList<String> names,
                                 ArrayList<ArrayList<HistoryItem>> groups) {
            HistoryListResult result = new HistoryListResult();
            result.names = names;
            result.groups = groups;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lite_history_list_view, container, false);

        // The application context, not the activity, is kept for resources and BrowserDataManager
        // calls.
        context = getActivity().getApplicationContext();
        listView = (ExpandableListView) rootView.findViewById(R.id.history_listview);
        // Null removes the default expand/collapse arrow, since groups are kept expanded.
        listView.setGroupIndicator(null);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        adapter = new HistoryAdapter(context);
        // Throws ClassCastException unless the host activity implements IHistoryItemClickCallback;
        // the same object serves both the adapter and this fragment.
        callback = (IHistoryItemClickCallback) getActivity();
        adapter.setCallback(callback);
        listView.setAdapter(adapter);
        clearButton = (LinearLayout) rootView.findViewById(R.id.delete_btn);
        clearButton.setOnClickListener(HistoryFragment.this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        // Each time the view is created a fresh read starts, and the list fills once the handler
        // receives the result.
        refreshHistoryList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a pending result so handleMessage does not run for a destroyed fragment.
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Returning true marks the tap as handled; false is returned only when there is no adapter
        // or no item at that position.
        if (adapter == null)
            return false;
        HistoryItem item = adapter.getChild(groupPosition, childPosition);
        if (item == null) {
            return false;
        }
        if (editMode) {
            // The flag lives on the item itself, so the adapter sees the new state when the row is
            // redrawn.
            item.isChecked = !item.isChecked;
            // Only the tapped row's checkbox image is updated, so the whole list does not need a
            // refresh.
            View imageView = v.findViewById(R.id.select);

            if (imageView instanceof ImageView) {
                if (item.isChecked) {
                    ((ImageView) imageView).setImageResource(R.drawable.lite_checkbox_on);
                    ((ImageView) imageView).setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                } else {
                    ((ImageView) imageView).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    ((ImageView) imageView).clearColorFilter();
                }
            }

            // Reports true only when no item in any group is unchecked. Example: groups of 3 and 2
            // items with 4 checked; checking the fifth leaves none unchecked, so true is sent. The
            // scan stops at the first unchecked item and sends false, and an empty or null
            // groupList also sends false.
            if (item.isChecked) {
                if (groupList != null && !groupList.isEmpty()) {
                    for (ArrayList<HistoryItem> list : groupList) {
                        if (list != null && !list.isEmpty()) {
                            for (HistoryItem item2 : list) {
                                if (!item2.isChecked) {
                                    callback.onCheckedChanged(false);
                                    return true;
                                }
                            }
                        }
                    }
                    callback.onCheckedChanged(true);
                } else {
                    callback.onCheckedChanged(false);
                }
            } else {
                callback.onCheckedChanged(false);
            }

        } else {
            // Outside edit mode the URL is preferred and the title is the fallback; if both are
            // null nothing is sent.
            String urlTitle = null;
            if (item != null) {
                if (item.url != null) {
                    urlTitle = item.url;
                } else {
                    urlTitle = item.title;
                }
            }
            if (callback != null && urlTitle != null) {
                callback.onItemClick(urlTitle);
            }
        }
        return true;
    }

    /**
     * 刷新历史记录
     */
    public void refreshHistoryList() {
        // Empties the previous groups in place before asking BrowserDataManager for a new read;
        // the fresh lists come back through readListener and handler.
        if (groupList != null && groupList.size() > 0) {
            for (ArrayList<HistoryItem> list : groupList) {
                if (list != null) {
                    list.clear();
                }
            }
            groupList.clear();
        }
        BrowserDataManager.getInstance(context).refreshHistoryList(readListener);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled here, and it asks for confirmation before deleting
        // anything.
        if (v != null && v.getId() == R.id.delete_btn) {
            final CommonDialog dialog = new CommonDialog(HistoryFragment.this.getActivity());
            dialog.setTitle(R.string.search_history_title);
            dialog.setMessage(R.string.delete_history_dialog_msg);

            // Confirming deletes all stored history, then empties the adapter, hides the clear
            // button and notifies the activity directly instead of starting another read; the
            // dialog is dismissed last.
            dialog.setRightButton(R.string.ok, new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // 删除所有历史数据
                    BrowserDataManager.getInstance(context).deleteAllHistory();
                    // listview显示
                    if (adapter != null) {
                        adapter.setHistoryList(null, null);
                    }
                    // 通知清除按钮消失
                    if (clearButton != null) {
                        clearButton.setVisibility(View.GONE);
                    }
                    // 通知所有历史已删除
                    if (callback != null) {
                        callback.onDeleteAllHistory();
                    }
                    UIUtils.dismissDialog(dialog);
                }
            });
            // Cancelling only dismisses the dialog, and nothing is deleted.
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    UIUtils.dismissDialog(dialog);
                }
            });
            UIUtils.showDialog(dialog);

        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Consuming every group tap stops the user from collapsing groups.
        return true;
    }

    /**
     * Switches the adapter's row mode and the clear button, which shows only outside edit mode
     * when there is at least one group. The adapter and clearButton are both set in onCreateView,
     * so the adapter check also covers the button.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        if (adapter != null) {
            adapter.setEditMode(edit);
            if (!edit && adapter.getGroupCount() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the call on to the adapter; it does nothing before onCreateView has created the
     * adapter.
     */
    public void selectAllItem(boolean selected) {
        if (adapter != null) {
            adapter.selectAllItem(selected);
        }
    }

    /**
     * Leaves removal of checked items to the adapter; no new read is started here.
     */
    public void deleteSelectedItem() {
        if (adapter != null) {
            adapter.deleteSelectedItem();
        }
    }

    /**
     * Hiding always happens when asked; showing also needs at least one group in the adapter.
     */
    public void showHistoryClearBtn(boolean show) {
        if (clearButton != null) {
            if (show) {
                if (adapter != null && adapter.getGroupCount() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts entries, not groups: groups holding 3 and 2 items give 5. Returns 0 before the
     * adapter exists.
     */
    public int getHistoryListCount() {
        int count = 0;
        if (adapter != null) {
            final int groupCount = adapter.getGroupCount();
            if (groupCount > 0) {
                for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                    count += adapter.getChildrenCount(groupPosition);
                }
            }
        }
        return count;
    }

    /**
     * Delivers the group names and the per-group item lists from a history read.
     */
    public interface ReadHistoryListListener {
        void onReadFinish(ArrayList<String> names,
                          ArrayList<ArrayList<HistoryItem>> groups);
    }
}
