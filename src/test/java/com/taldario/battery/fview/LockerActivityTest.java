package com.taldario.battery.fview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchlocker.utils.LockerSearchManagerTest;
import org.solrirel.searchlocker.widget.LockerSearchLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldario.battery.BatterySettings;
import com.taldario.battery.ChargingCoreService;
import com.taldario.battery.LockerProcess;
import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chargingWithTheLockerOn() throws Exception {
        LockerProcess.newProcess(app);
        LockerManager.setBatteryEnabled(app, true);
        BatterySettings.setSearchEnabled(app, true);
        Robolectric.buildService(ChargingCoreService.class).create().startCommand(0, 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View searchOverlay(LockerActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.fl_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LockerSearchLayout) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void lockScreenShowsTheChargeOpensSearchOnASwipeDownAndUnlocksToTheLeft() {
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = (TextView) activity.findViewById(R.id.charge_status);
        assertEquals("55% charging", status.getText().toString());

        View page = (View) activity.findViewById(R.id.locker_view_pager).getParent();
        swipe(page, 300, 700);
        assertEquals(View.VISIBLE, searchOverlay(activity).getVisibility());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.locker_view_pager);
        pager.setCurrentItem(0, false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneSearchFromTheLockScreenOpensOnePage() throws Exception {
        // a browser the locker's package file names is installed: searches go to it
        LockerSearchProcess.write(app, "s_locker_package.dat",
                "browser_list=" + LockerSearchManagerTest.entry("com.example.browser") + "\nsdk_list=\nlauncher_list=\n");
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
        LockerSearchProcess.newProcess();
        new LockerSearchProcess().start(app);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        swipe((View) activity.findViewById(R.id.locker_view_pager).getParent(), 300, 700);
        View overlay = searchOverlay(activity);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the lock screen started before the search
        }
        EditText edit = (EditText) overlay.findViewById(org.solrirel.searchlocker.R.id.locker_search_edit_edit_text);
        edit.setText("weather");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.browser", page.getPackage());
        assertTrue(page.getDataString().contains("weather"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aLockerOpenedBeforeTheClosedOneIsGoneCanBeClosedToo() {
        org.robolectric.android.controller.ActivityController<LockerActivity> closed =
                Robolectric.buildActivity(LockerActivity.class).setup();
        LockerActivity.closeLocker();
        LockerActivity next = Robolectric.buildActivity(LockerActivity.class).setup().get();
        closed.destroy();
        assertTrue(LockerActivity.isShowing);
        LockerActivity.closeLocker();
        assertTrue(next.isFinishing());
    }

    @Test
    public void unpluggedThePanelShowsTheLevelAlone() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 54)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("54%", ((TextView) activity.findViewById(R.id.charge_status)).getText().toString());
    }

    @Test
    public void searchStaysClosedWhenItsSwitchIsOff() {
        BatterySettings.setSearchEnabled(app, false);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        swipe((View) activity.findViewById(R.id.locker_view_pager).getParent(), 300, 700);
        assertEquals(View.GONE, searchOverlay(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_bar_container).getVisibility());
    }

    @Test
    public void aSwipeUpOnTheHandleOpensTheShortcutBarAndBackClosesIt() {
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View handle = activity.findViewById(R.id.view_bottom_hander);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 700, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        com.taldario.battery.view.ShortcutBar bar = (com.taldario.battery.view.ShortcutBar) activity.findViewById(R.id.locker_shortcut_bar);
        assertEquals(1, bar.getState());
        activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, bar.getState());
    }
}
