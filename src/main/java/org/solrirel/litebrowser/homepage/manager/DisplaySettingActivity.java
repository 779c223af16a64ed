/*
 * Settings screen with two on/off switches for the home page: the most-visited row and popular
 * searches. onCreate reads each switch from SharedPref into a SettingItem list, and the adapter
 * copies that list. A tap flips the item, writes the new value under the key that matches the
 * item's title, and asks the adapter to redraw. When a SafeBrowseModelConfig instance exists, the
 * activity registers with it in onCreate and unregisters in onDestroy.
 */
package org.solrirel.litebrowser.homepage.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.sp.SharedPref;

public class DisplaySettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private ListView listView;

    private List<SettingItem> items = new ArrayList<>();

    private SettingAdapter adapter;

    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.lite_activity_display_setting);

        // The lifecycle hook is optional; registration is skipped when no instance exists.
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.registerOnline(DisplaySettingActivity.class.getSimpleName(), DisplaySettingActivity.class.hashCode());
        }

        context = this;

        listView = (ListView) findViewById(R.id.display_setting_listview);
        listView.setOnItemClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        // Both switches default to on when nothing is stored. The same literal keys are written
        // back in onItemClick, so the two places must change together.
        items.add(new SettingItem(context.getString(R.string.most_visit_history_title), SharedPref.getBoolean(context, "sp_key_show_most_visit", true)));
        items.add(new SettingItem(context.getString(R.string.popular_search), SharedPref.getBoolean(context, "sp_key_show_popular_search", true)));

        adapter = new SettingAdapter(items);
        listView.setAdapter(adapter);
    }

    protected void onDestroy(){
        super.onDestroy();
        // Fetched again rather than reusing the field, so unregistering goes to whichever instance
        // exists at teardown, with the same name and hash used when registering.
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.unregisterOnline(DisplaySettingActivity.class.getSimpleName(), DisplaySettingActivity.class.hashCode(), getPackageName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the item in the activity's list; the adapter sees the change because it holds the
        // same SettingItem objects.
        SettingItem item = items.get(position);
        item.enabled = !item.enabled;

        // The setting is chosen by comparing the item's title with the string resources used in
        // onCreate, not by position.
        if (TextUtils.equals(context.getString(R.string.most_visit_history_title), item.title)) {
            SharedPref.setBoolean(context, "sp_key_show_most_visit", item.enabled);
        } else if (TextUtils.equals(context.getString(R.string.popular_search), item.title)) {
            SharedPref.setBoolean(context, "sp_key_show_popular_search", item.enabled);
        }

        adapter.notifyDataSetChanged();
    }

    final class SettingItem {
        String title;
        boolean enabled;

        public SettingItem(String title, boolean enabled) {
            this.title = title;
            this.enabled = enabled;
        }

    }

    private final class SettingAdapter extends BaseAdapter {

        private List<SettingItem> items = new ArrayList<>();

        public SettingAdapter(List<SettingItem> items) {
            if (this.items == null) {
                return;
            }
            this.items.clear();
            // Copies references only. The adapter has its own list, so items added to the
            // activity's list later will not appear, while flips to existing items do.
            this.items.addAll(items);
        }

        @Override
        public final int getCount() {
            synchronized (items) {
                return items == null ? 0 : items.size();
            }
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its views cached in a ViewHolder tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(DisplaySettingActivity.this).inflate(R.layout.lite_display_setting_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.display_setting_item_textView);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SettingItem item = items.get(position);
            holder.textView.setText(item.title);
            if (item.enabled) {
                holder.checkBox.setImageResource(R.drawable.lite_checkbox_on);
                // The checked icon is tinted lite_blue by multiplying its pixels. The unchecked
                // branch clears the filter because a recycled row may still carry that tint.
                holder.checkBox.setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.checkBox.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                holder.checkBox.clearColorFilter();
            }
            return convertView;
        }

        private final class ViewHolder {
            TextView textView;
            ImageView checkBox;
        }

    }

}
