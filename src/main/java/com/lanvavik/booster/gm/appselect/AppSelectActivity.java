package com.lanvavik.booster.gm.appselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.appselect.manager.AppSelectManager;
import com.lanvavik.booster.gm.appselect.model.AppSelectItem;
import com.lanvavik.booster.gm.launchpad.model.LaunchItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game picker: every installed app with a check box, the launchpad's games checked. "Done"
 * keeps the choice in the app list and tells the launchpad (result extra
 * "key_activity_intent_data").
 */
public class AppSelectActivity extends Activity implements View.OnClickListener {
    static final int REQUEST_CODE = 18;
    private static final String EXTRA_ITEMS = "extra_launch_items";

    private ListView listView;
    private List<AppSelectItem> apps;

    public static void start(Fragment fragment, ArrayList<LaunchItem> items) {
        Intent intent = new Intent(fragment.getActivity(), AppSelectActivity.class);
        intent.putExtra(EXTRA_ITEMS, items);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_select);
        AppSelectManager manager = AppSelectManager.getInstance(this);
        if (manager.apps == null) {
            manager.startScan();
        }
        apps = manager.apps;
        Set<String> shown = new HashSet<>();
        ArrayList<LaunchItem> items = (ArrayList<LaunchItem>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        if (items != null) {
            for (LaunchItem item : items) {
                if (!item.isAddButton) {
                    shown.add(item.packageName);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (AppSelectItem app : apps) {
            names.add(app.appName);
        }
        listView = (ListView) findViewById(R.id.app_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < apps.size(); i++) {
            listView.setItemChecked(i, items != null ? shown.contains(apps.get(i).packageName) : apps.get(i).selected);
        }
        findViewById(R.id.app_select_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int count = 0;
        for (int i = 0; i < apps.size(); i++) {
            apps.get(i).selected = listView.isItemChecked(i);
            if (apps.get(i).selected) {
                count++;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("key_activity_intent_data", String.valueOf(count)));
        finish();
    }
}
