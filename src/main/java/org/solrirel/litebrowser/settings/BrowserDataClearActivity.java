/*
 * Lists kinds of browsing data the user can tick for clearing and deletes the ticked ones through
 * BrowserDataManager when the delete button is pressed. Each tick state is read from and written
 * to SharedPref, so choices persist between visits. A thread-pool task measures the cache size and
 * history count, then posts message 3 so the handler copies those texts into their rows and
 * refreshes the list. After a delete, message 1 shows a toast and closes the screen one second
 * later, and message 2 re-enables the button after the same delay.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.main.BrowserDataManager;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.utils.ConvertUtil;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.widgets.TitleBar;

public class BrowserDataClearActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Data item types
    private static final int DATA_HISTORY = 0;
    private static final int DATA_CACHE = 1;
    private static final int DATA_COOKIES = 2;
    private static final int DATA_FORM_AND_PASSWORD = 3;
    /**
     * Types are only compared with one another, so the gap where 4 would be has no effect.
     */
    private static final int DATA_LOCATION = 5;

    Context appContext;
    private TitleBar titlebar;
    private ListView listView;

    private LinearLayout deleteButton;

    private LayoutInflater inflater;

    private DataAdapter adapter;

    /**
     * Capacity hint only; onCreate adds five items, and their insertion order (cache, history,
     * cookies, form and password, location) is the display order.
     */
    private ArrayList<DataItem> items = new ArrayList<>(6);

    private LocalBroadcastManager broadcastManager;
    /**
     * Guards the delete button against repeated presses: cleared on a press and set back to true
     * by handler message 2 one second later.
     */
    private boolean clickable = true;
    /**
     * Written on a thread-pool worker and read on the main thread when message 3 is handled; until
     * then the rows have no description and getView hides that line.
     */
    String cacheSizeText = null;
    String historyCountText = null;

    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.lite_activity_browser_data_clear);
        this.lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        // Pairs with the unregisterOnline call in onDestroy, which uses the same simple name and
        // class hash code.
        if(null != lifeCycle) lifeCycle.registerOnline(BrowserDataClearActivity.class.getSimpleName(), BrowserDataClearActivity.class.hashCode());
        inflater = LayoutInflater.from(this);

        broadcastManager = LocalBroadcastManager.getInstance(appContext);

        DataItem cache = new DataItem();
        cache.type = DATA_CACHE;
        cache.label = appContext.getString(R.string.setting_clear_cache);
        // Cache and history default to ticked on a first visit; cookies, form data and location
        // default to unticked.
        cache.selected = SharedPref.getBoolean(appContext, "sp_key_data_selected_cache", true);
        items.add(cache);

        DataItem history = new DataItem();
        history.type = DATA_HISTORY;
        history.label = appContext.getString(R.string.search_history_title);
        history.selected = SharedPref.getBoolean(appContext, "sp_key_data_selected_history", true);
        items.add(history);

        DataItem cookies = new DataItem();
        cookies.type = DATA_COOKIES;
        cookies.label = appContext.getString(R.string.setting_clear_cookies);
        cookies.selected = SharedPref.getBoolean(appContext, "sp_key_data_selected_cookies", false);
        items.add(cookies);

        DataItem formPassword = new DataItem();
        formPassword.type = DATA_FORM_AND_PASSWORD;
        formPassword.label = appContext.getString(R.string.form_and_password);

        // Shown ticked only when both stored flags are true; onItemClick always writes the two
        // flags with the same value.
        formPassword.selected = SharedPref.getBoolean(appContext, "sp_key_data_selected_table_data", false) && SharedPref.getBoolean(appContext, "sp_key_data_selected_password", false);
        items.add(formPassword);

        DataItem location = new DataItem();
        location.type = DATA_LOCATION;
        location.label = appContext.getString(R.string.setting_clear_location);
        location.selected = SharedPref.getBoolean(appContext, "sp_key_data_selected_location", false);
        items.add(location);

        // Measuring cache size and reading the history count run off the UI thread; their results
        // reach the UI through the handler.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                cacheSizeText = ConvertUtil.getReadableMemorySize2(IOUtils.getWebViewCacheSize(appContext));
                int historyCount = BrowserDataManager.getInstance(appContext).getUserSearchRecordList();
                // The count is concatenated in front of the string resource, so a count of 12
                // gives "12" followed by that resource text.
                historyCountText = historyCount + appContext.getResources().getString(R.string.data_clean_history_counts);

                if(null != handler)
                    handler.sendEmptyMessage(3);
            }
        });

        // These views exist only after setContentView, so the lookups must follow it.
        titlebar = (TitleBar) findViewById(R.id.titelbar);
        titlebar.findViewById(R.id.back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.data_listview);
        listView.setOnItemClickListener(this);
        deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Drops pending close and re-enable messages so that neither the finish toast nor
            // finish runs after the activity is destroyed.
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
        this.lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if(null != lifeCycle) lifeCycle.unregisterOnline(BrowserDataClearActivity.class.getSimpleName(), BrowserDataClearActivity.class.hashCode(), getPackageName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null == adapter)
            return;
        // The position indexes items directly, because the adapter reads the same list in the same
        // order.
        DataItem item = adapter.getDataItem(position);
        // The toggle is stored at once, so the choice is kept even if the user leaves without
        // deleting.
        item.selected = !item.selected;

        switch (item.type) {
            case DATA_HISTORY:
                SharedPref.setBoolean(appContext, "sp_key_data_selected_history", item.selected);
                break;
            case DATA_CACHE:
                SharedPref.setBoolean(appContext, "sp_key_data_selected_cache", item.selected);
                break;
            case DATA_COOKIES:
                SharedPref.setBoolean(appContext, "sp_key_data_selected_cookies", item.selected);
                break;
            case DATA_FORM_AND_PASSWORD:
                SharedPref.setBoolean(appContext, "sp_key_data_selected_table_data", item.selected);
                SharedPref.setBoolean(appContext, "sp_key_data_selected_password", item.selected);
                break;
            case DATA_LOCATION:
                SharedPref.setBoolean(appContext, "sp_key_data_selected_location", item.selected);
                break;
            default:
                // do nothing;
        }

        // Updates only the tapped row's icon through its holder instead of rebinding the whole
        // list.
        DataViewHolder holder = (DataViewHolder) view.getTag();
        if (item.selected) {
            holder.checkBox.setImageResource(R.drawable.data_clean_item_select);
        } else {
            holder.checkBox.setImageResource(R.drawable.data_clean_item_unselect);
        }
    }

    @Override
    public void onClick(View v) {

        if (null != v) {
            int id = v.getId();
            if (R.id.back == id) {
                finish();
            } else if (R.id.delete_btn == id) {
                // Presses arriving while a delete is still within its one-second window are
                // ignored.
                if (!clickable) {
                    return;
                }

                clickable = false;

                // Counts the ticked kinds, which decides below whether the screen closes or only a
                // hint is shown.
                int selectedCount = 0;
                for (DataItem item : items) {
                    if (item.selected) {
                        selectedCount++;
                        switch (item.type) {
                            case DATA_HISTORY:

                                BrowserDataManager.getInstance(appContext).deleteAllHistory();

                                break;
                            case DATA_CACHE:

                                BrowserDataManager.getInstance(appContext).deleteCache();

                                // Cache and form-data clearing also send local broadcasts so that
                                // in-process receivers can react; the other kinds send none.
                                broadcastManager.sendBroadcast(new Intent("org.solrirel.litebrowser.action.CLEAR_CACHE"));
                                break;
                            case DATA_COOKIES:
                                BrowserDataManager.getInstance(appContext).deleteCookies();
                                break;
                            case DATA_FORM_AND_PASSWORD:
                                BrowserDataManager.getInstance(appContext).deleteTableData();
                                BrowserDataManager.getInstance(appContext).deletePassword();
                                broadcastManager.sendBroadcast(new Intent("org.solrirel.litebrowser.action.CLEAR_FORM_DATA"));
                                break;
                            case DATA_LOCATION:
                                BrowserDataManager.getInstance(appContext).deleteLocation();
                                break;
                            default:
                                // do nothing
                        }
                    }
                }
                // For example, with only cookies ticked, selectedCount is 1, and one second later
                // the toast shows and the screen closes; with nothing ticked, only the "nothing
                // selected" toast appears and the screen stays open.
                if (selectedCount > 0) {
                    if(null != handler) handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    UIUtils.showToast(appContext,
                                      appContext.getText(R.string.setting_no_clear_data_seleted),
                                      Toast.LENGTH_SHORT);
                }

                // Always queued, so the button becomes usable again one second after any press,
                // including one with nothing ticked.
                if(null != handler) handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Created when the activity object is constructed on the main thread, so every message here
     * runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    UIUtils.showToast(appContext,
                                      appContext.getText(R.string.setting_clear_data_finish),
                                      Toast.LENGTH_SHORT);
                    finish();
                    break;
                case 2:
                    clickable = true;
                    break;
                case 3:
                    // Only the cache and history rows receive descriptions; the other rows keep
                    // none, so their second line stays hidden.
                    for (DataItem item : items) {
                        if (item.type == DATA_CACHE) {
                            item.description = cacheSizeText;
                        } else if (item.type == DATA_HISTORY) {
                            item.description = historyCountText;
                        }
                    }
                    if(null != adapter) adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row model; a null or empty description hides the row's second line.
     */
    private static final class DataItem {
        String label;
        String description;
        int type;
        boolean selected;
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private static final class DataViewHolder {
        TextView nameView;
        TextView descriptionView;
        ImageView checkBox;
    }

    private final class DataAdapter extends BaseAdapter {
        @Override
        public final Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside items.
         */
        public final DataItem getDataItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DataViewHolder holder;
            // A new row is inflated only when the list has no recycled view to reuse; otherwise
            // the holder comes back from the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent, false);
                holder = new DataViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.data_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.data_des);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (DataViewHolder) convertView.getTag();
            }
            DataItem item = getDataItem(position);
            holder.nameView.setText(item.label);
            // The icon is set on every bind, because a recycled row may still show the previous
            // item's state.
            if (item.selected) {
                holder.checkBox.setImageResource(R.drawable.data_clean_item_select);
            } else {
                holder.checkBox.setImageResource(R.drawable.data_clean_item_unselect);
            }

            // The description line is shown only for non-null, non-empty text and is set to GONE
            // otherwise.
            if (item.description != null && !item.description.isEmpty()) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(item.description);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
