package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseActivity;
import com.sellelia.aar.applock.guide.UsageGuideWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user can lock, each with its lock state. Locking one without usage access shows
 * the usage-access guide.
 */
public class AppLockEntryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final List<String> packages = new ArrayList<String>();
    private ListView appList;

    /**
     * App lock is on once an app is locked.
     */
    public static boolean isAppLockEnabled(Context context) {
        return !AppLockCore.get(context).getLockStore().getLockedApps().isEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.applock_entry;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> labels = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(getPackageName()) && !packages.contains(packageName)) {
                packages.add(packageName);
                labels.add(info.loadLabel(pm).toString());
            }
        }
        appList = (ListView) findViewById(R.id.applock_app_list);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        appList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        AppLockCore.LockStore store = AppLockCore.get(this).getLockStore();
        for (int i = 0; i < packages.size(); i++) {
            appList.setItemChecked(i, store.isLocked(packages.get(i)));
        }
        appList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean locked = appList.isItemChecked(position);
        AppLockCore.get(this).getLockStore().setLocked(packages.get(position), locked);
        if (locked && !UsageGuideWindow.isUsageAccessGranted(this)) {
            UsageGuideWindow.showGuide(this, getString(R.string.applock_usage_guide_hint));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHomePressed() {
        finish();
    }

    @Override
    public void onRecentPressed() {
        finish();
    }
}
