/*
 * Lists three password actions: change the pattern, change the security-question answer and delete
 * the password. Selecting one opens the matching screen. The list is a fixed ArrayList of
 * PasswordItem entries filled in onCreate and shown through an inner BaseAdapter. Clicks dispatch
 * on each item's type code. Because the activity extends PrivacyBaseActivity, the base lock check
 * runs when it starts. The activity also registers and unregisters itself with the
 * SafeBrowseModelConfig lifecycle manager under its own class name.
 */
package org.solrirel.litebrowser.password.ui.activity;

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
import org.solrirel.litebrowser.dialog.CommonDialog1;
import org.solrirel.litebrowser.widgets.TitleBar;

/**
 * The base class adds this activity to PrivacyActivityCollector and can redirect to the pattern
 * screen when the privacy box is locked.
 */
public class PasswordManagerActivity extends PrivacyBaseActivity implements AdapterView.OnItemClickListener {
    private Context appContext;
    private PasswordAdapter adapter;
    private LayoutInflater inflater;
    /**
     * The adapter's backing data; the adapter reads this list directly, so positions in the
     * ListView are indexes into it.
     */
    private ArrayList<PasswordItem> items = new ArrayList<PasswordItem>();
    private TitleBar titleBar;
    private ListView listView;

    /**
     * Kept separate from the base class's lifecycle field; this screen registers under its own
     * name as well as through PrivacyBaseActivity.
     */
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle3 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        lifeCycle3 = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle3 != null) {
            lifeCycle3.registerOnline(PasswordManagerActivity.class.getSimpleName(), PasswordManagerActivity.class.hashCode());
        }

        appContext = getApplicationContext();
        titleBar = (TitleBar) findViewById(R.id.titlebar_password_manager);
        // The back button is looked up inside the title bar's view tree, not the whole layout.
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_password_manager);
        inflater = LayoutInflater.from(this);
        adapter = new PasswordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);



        // Type codes used by onItemClick: 0 changes the pattern, 1 changes the security answer and
        // 2 deletes the password. Insertion order sets the display order.
        PasswordItem changePassword = new PasswordItem();
        changePassword.type = 0;
        changePassword.title = appContext.getString(R.string.title_change_password);
        items.add(changePassword);


        PasswordItem changePrivacyAnswer = new PasswordItem();
        changePrivacyAnswer.type = 1;
        changePrivacyAnswer.title = appContext.getString(R.string.title_change_privacy_answer);
        items.add(changePrivacyAnswer);


        PasswordItem deletePassword = new PasswordItem();
        deletePassword.type = 2;
        deletePassword.title = appContext.getString(R.string.title_delete_password);
        items.add(deletePassword);


        // Items are added after setAdapter, so the adapter must be told the data changed for the
        // three rows to appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }

        PasswordItem item = adapter.getPasswordItem(position);
        // A type code outside 0 to 2 matches no case and the click does nothing.
        switch (item.type) {
            case 0:
                // 修改密码
                Intent changePassword = new Intent(appContext, PatternActivity.class);
                // The CHANGE type makes PatternActivity verify the current pattern first and then
                // switch to setting a new one.
                changePassword.putExtra(PatternActivity.KEY_PATTERN_SET_TYPE, PatternActivity.PATTERN_SET_TYPE_CHANGE);
                startActivity(changePassword);
                break;
            case 1:
                // 修改安全问题答案
                Intent changeAnswer = new Intent(appContext, PrivacyQuestionSetActivity.class);
                // Open type 3 tells the question screen to change the existing answer.
                changeAnswer.putExtra("key_open_type", 3);
                startActivity(changeAnswer);
                break;
            case 2:
                // 删除密码
                final CommonDialog1 dialog = new CommonDialog1(this, R.layout.common_dialog_1);
                dialog.setMessage(appContext.getString(R.string.password_dialog_message));
                dialog.setTitle(appContext.getString(R.string.dialog_title));
                dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The DELETE type makes PatternActivity ask for the current pattern before
                        // clearing the stored one.
                        Intent intent = new Intent(appContext, PatternActivity.class);
                        intent.putExtra(PatternActivity.KEY_PATTERN_SET_TYPE, PatternActivity.PATTERN_SET_TYPE_DELETE);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lifeCycle3 = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle3 != null) {
            lifeCycle3.unregisterOnline(PasswordManagerActivity.class.getSimpleName(), PasswordManagerActivity.class.hashCode(), getPackageName());
        }
    }

    /**
     * Non-static inner adapter, so it reads the activity's items list and inflater directly.
     */
    private final class PasswordAdapter extends BaseAdapter {

        @Override
        public final Object getItem(int i) {
            return getPasswordItem(i);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside 0 to items.size() minus 1.
         */
        public final PasswordItem getPasswordItem(int position) {
            return  items.get(position);
        }

        @Override
        public final long getItemId(int i) {
            // Rows have no stable ids, so the position is used as the id.
            return i;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ItemHolder in the view tag, so the child views are found
            // only when a row is first inflated.
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent, false);
                holder = new ItemHolder();
                holder.name = (TextView) convertView.findViewById(R.id.data_name);
                holder.description = (TextView) convertView.findViewById(R.id.data_des);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            PasswordItem item = getPasswordItem(position);
            holder.name.setText(item.title);
            // A null or empty description hides the second line; none of the three items set a
            // description, so every row shows only its title.
            if (item.description != null && !item.description.isEmpty()) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(item.description);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * One row of the menu, with a type code that drives the click dispatch.
     */
    private static final class PasswordItem {
        int type;
        String title;
        String description;
    }

    /**
     * Caches a row's two text views so getView avoids repeated findViewById calls.
     */
    private static final class ItemHolder {
        TextView name;
        TextView description;
    }

}
