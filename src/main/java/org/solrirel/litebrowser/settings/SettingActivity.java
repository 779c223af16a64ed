/*
 * Shows the settings list with three rows, for passwords, ad blocking and terms and privacy, and
 * opens the matching activity when a row is tapped. The password row's texts follow
 * SharedPrefInstance's first-open-privacy-box flag: the setup texts while it is true and the
 * manager texts once it is false. onCreate builds the rows, and onResume reads the flag again and
 * rewrites the password row, so its texts are current each time the screen returns. The activity
 * registers with SafeBrowseModelConfig's lifecycle manager on create and unregisters on destroy.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.widgets.TitleBar;

public class SettingActivity extends Activity implements AdapterView.OnItemClickListener {
    // Setting item types
    private static final int SETTINGS_PASSWORD = 0;
    private static final int SETTINGS_AD_BLOCK = 1;
    /**
     * Type values are only compared in the click switch, so the gap where 2 would be has no
     * effect.
     */
    private static final int SETTINGS_PRIVACY = 3;

    private Context appContext;
    private TitleBar titleBar;
    private ListView listView;
    private LayoutInflater inflater;
    private SettingAdapter adapter;
    private ArrayList<SettingItem> items = new ArrayList<>();
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;
    private boolean firstOpenPrivacyBox = true;
    /**
     * Starts as the password row's object; onCreate then assigns a new object before each later
     * row, so every entry in items is a distinct object.
     */
    private SettingItem currentItem = new SettingItem();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_app_setting);
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        // Pairs with unregisterOnline in onDestroy, which uses the same simple name and class hash
        // code.
        if(null != lifeCycle) lifeCycle.registerOnline(SettingActivity.class.getSimpleName(), SettingActivity.class.hashCode());
        titleBar = (TitleBar) findViewById(R.id.titlebar_app_setting);
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_app_setting);
        inflater = LayoutInflater.from(this);
        titleBar.setTitle(appContext.getString(R.string.popup_menu_setting));


        // Decides which texts the password row starts with; onResume reads the flag again later.
        firstOpenPrivacyBox = SharedPrefInstance.getInstance(appContext).retrieveIsFirstOpenPrivacyBox();

        listView.setOnItemClickListener(this);
        adapter = new SettingAdapter();
        // The adapter is attached while items is still empty; the notifyDataSetChanged after the
        // rows are added makes the list show them.
        listView.setAdapter(adapter);

        // Both branches give the row the same type, so a tap opens the password screen either way;
        // only the title and description differ.
        if(firstOpenPrivacyBox){
            currentItem.type = SETTINGS_PASSWORD;
            currentItem.title = appContext.getString(R.string.setting_password_set);
            currentItem.description = appContext.getString(R.string.setting_password_set_introduce);
            items.add(currentItem);
        }else{
            currentItem.type = SETTINGS_PASSWORD;
            currentItem.title = appContext.getString(R.string.setting_password_manager);
            currentItem.description = appContext.getString(R.string.setting_password_manager_introduce);
            items.add(currentItem);
        }

        currentItem = new SettingItem();
        currentItem.type = SETTINGS_AD_BLOCK;
        currentItem.title = appContext.getString(R.string.setting_ad_block);
        items.add(currentItem);

        currentItem = new SettingItem();
        currentItem.type = SETTINGS_PRIVACY;
        currentItem.title = appContext.getString(R.string.terms_and_privacy);
        items.add(currentItem);

        // Refreshes the list after all three rows have been added.
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if(null != lifeCycle) lifeCycle.unregisterOnline(SettingActivity.class.getSimpleName(), SettingActivity.class.hashCode(), getPackageName());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(adapter == null){
            return;
        }
        // The position indexes items directly, in the order the rows were added: password, ad
        // block, privacy.
        SettingActivity.SettingItem item = adapter.getDataItem(position);
        // Used only for the ad-block and privacy intents; the password intent is built from this
        // activity.
        Context userContext = getApplicationContext();

        switch (item.type){
            case SETTINGS_PASSWORD:
                // Password handling opens the same screen whatever the flag says.
                Intent i = new Intent(this, PasswordManagerActivity.class);
                startActivity(i);
                break;
            case SETTINGS_AD_BLOCK:
                if(null != userContext){
                    Intent adBlockIntent = new Intent(userContext, AdBlockSettingActivity.class);
                    startActivity(adBlockIntent);
                }
                break;
            case SETTINGS_PRIVACY:
                if(null != userContext){
                    Intent privacyIntent = new Intent(userContext, PrivacyTextActivity.class);
                    startActivity(privacyIntent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read every time the screen resumes and rewrite the password texts to match the flag.
        firstOpenPrivacyBox = SharedPrefInstance.getInstance(appContext).retrieveIsFirstOpenPrivacyBox();
        // Only the password row depends on the flag; the other rows are left unchanged.
        for (SettingItem item : items) {
            if (item.type == SETTINGS_PASSWORD) {
                item.title = appContext.getString(firstOpenPrivacyBox ? R.string.setting_password_set : R.string.setting_password_manager);
                item.description = appContext.getString(firstOpenPrivacyBox ? R.string.setting_password_set_introduce : R.string.setting_password_manager_introduce);
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private static final class SettingItem{
        String title;
        String description;
        int type;
    }

    /**
     * Serves the rows in items order; each call reads the list fresh, so a notifyDataSetChanged
     * call is enough to show edits.
     */
    private final class SettingAdapter extends BaseAdapter{
        @Override
        public final Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        public final SettingActivity.SettingItem getDataItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            SettingActivity.SettingViewHolder holder;
            if (convertView == null) {
                // Reuses the data-clear row layout, but this holder binds only the name and
                // description views, so that layout's other views are never set here.
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent, false);
                holder = new SettingActivity.SettingViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.data_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.data_des);
                convertView.setTag(holder);
            } else {
                holder = (SettingActivity.SettingViewHolder) convertView.getTag();
            }
            SettingActivity.SettingItem item = getDataItem(position);
            holder.titleView.setText(item.title);

            // The ad-block and privacy rows have no description, so their second line is hidden.
            if (item.description != null && !item.description.isEmpty()) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(item.description);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the row's two text views in the row's tag so that recycled rows skip findViewById.
     */
    private static final class SettingViewHolder{
        TextView titleView;
        TextView descriptionView;
    }
}
