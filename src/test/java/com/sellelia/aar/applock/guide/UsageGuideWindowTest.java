package com.sellelia.aar.applock.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.service.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageGuideWindowTest {
    private AppLockTestSupport support;
    private AppOpsManager appOps;

    @Before
    public void setUp() throws Exception {
        support = new AppLockTestSupport();
        appOps = (AppOpsManager) support.context.getSystemService(Context.APP_OPS_SERVICE);
        for (String app : new String[]{"com.example.chat", "com.android.settings"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Main";
            info.nonLocalizedLabel = app.substring(12);
            shadowOf(support.context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
    }

    private void setUsageAccess(int mode) {
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, support.context.getApplicationInfo().uid,
                support.context.getPackageName(), mode);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppLockTestSupport.idle();
    }

    @Test
    public void lockingAnAppWithoutUsageAccessGuidesToTheSettingsAndComesBackOnceGranted() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        support.startTrial();
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        AppLockEntryActivity activity = Robolectric.buildActivity(AppLockEntryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.applock_app_list);
        assertEquals(2, list.getCount());
        assertEquals("settings", list.getAdapter().getItem(1));

        // even the settings page itself, once locked, opens for the guide
        click(list, 1);
        assertTrue(AppLockCore.get(activity).getLockStore().isLocked("com.android.settings"));
        assertTrue(AppLockEntryActivity.isAppLockEnabled(activity));
        assertTrue(UsageGuideWindow.guideView.isAttachedToWindow());
        assertEquals(activity.getString(R.string.applock_usage_guide_hint),
                ((TextView) UsageGuideWindow.guideView.findViewById(R.id.tv_Hint)).getText().toString());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, support.nextStartedActivity().getAction());
        support.bringToFront("com.android.settings");
        assertNull(support.nextStartedActivity());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(AppLockEntryActivity.class.getName(), support.nextStartedActivity().getComponent().getClassName());
        // the settings page left for the launcher: locked again
        support.bringToFront("com.example.launcher");
        support.bringToFront("com.android.settings");
        assertEquals("com.android.settings", support.nextStartedActivity().getStringExtra(AppLockPasswordActivity.EXTRA_PACKAGE));
        // back removes the guide
        UsageGuideWindow.guideView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppLockTestSupport.idle();
        assertFalse(UsageGuideWindow.guideView.isAttachedToWindow());

        // with access, unlocking and locking again needs no guide
        click(list, 1);
        assertFalse(AppLockEntryActivity.isAppLockEnabled(activity));
        click(list, 0);
        assertNull(support.nextStartedActivity());
        assertTrue(Robolectric.buildActivity(AppLockEntryActivity.class).setup().get()
                .<ListView>findViewById(R.id.applock_app_list).isItemChecked(0));
    }

    @Test
    public void theHomeKeyRemovesTheGuide() {
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        assertFalse(UsageGuideWindow.isUsageAccessGranted(support.context));
        UsageGuideWindow.showGuide(support.context, "hint");
        AppLockTestSupport.idle();
        assertTrue(UsageGuideWindow.guideView.isAttachedToWindow());

        support.context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppLockTestSupport.idle();
        assertFalse(UsageGuideWindow.guideView.isAttachedToWindow());
    }
}
