package com.renrenor.tools.booster.whitelist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost's ignore list: the user's apps, checked ones are never stopped by a boost.
 */
public class AddUserWhiteListActivity extends ProcessBaseActivity {
    static final String KEY_WHITE_LIST = "sp_key_boost_user_white_list";
    private final List<String> packages = new ArrayList<>();

    /** The packages on the ignore list. */
    public static List<String> getWhiteList(Context context) {
        String saved = context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).getString(KEY_WHITE_LIST, "");
        List<String> list = new ArrayList<>();
        for (String packageName : saved.split(",")) {
            if (!packageName.isEmpty()) {
                list.add(packageName);
            }
        }
        return list;
    }

    static void setWhiteList(Context context, List<String> list) {
        StringBuilder saved = new StringBuilder();
        for (String packageName : list) {
            saved.append(packageName).append(',');
        }
        context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).edit()
                .putString(KEY_WHITE_LIST, saved.toString()).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        final ListView listView = (ListView) findViewById(R.id.white_list);
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(getPackageName())
                    && !packages.contains(app.packageName)) {
                packages.add(app.packageName);
                labels.add(String.valueOf(pm.getApplicationLabel(app)));
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> whiteList = getWhiteList(this);
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, whiteList.contains(packages.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> list = getWhiteList(AddUserWhiteListActivity.this);
                String packageName = packages.get(position);
                list.remove(packageName);
                if (listView.isItemChecked(position)) {
                    list.add(packageName);
                }
                setWhiteList(AddUserWhiteListActivity.this, list);
            }
        });
    }
}
