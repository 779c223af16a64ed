package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renrenor.tools.booster.whitelist.AddUserWhiteListActivity;
import com.sword.taskmanager.processclear.RunningProcessCheckerTest;
import com.taldario.loadingpage.boost.LoadingBoosterResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The boost: background apps are stopped (not those on the ignore list) and the result page gets
 * the memory freed; the boost reminder and the one-tap clean end the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Lets the scan thread finish and its callback run on the main thread. */
    static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void theBoostStopsBackgroundAppsAndOpensTheResultWithTheFreedMemory() throws Exception {
        RunningProcessCheckerTest.install("com.example.game", false);
        RunningProcessCheckerTest.runProcesses("com.example.game");
        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();

        Intent result = awaitNextStarted(boost);
        assertEquals(LoadingBoosterResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
        assertTrue(result.getLongExtra("ramfree", -1) >= 0);
        assertEquals(1, result.getIntExtra("count", -1));
        assertTrue(boost.isFinishing());
    }

    @Test
    public void anAppOnTheIgnoreListKeepsRunning() throws Exception {
        RunningProcessCheckerTest.install("com.example.chat", false);
        RunningProcessCheckerTest.runProcesses("com.example.chat");
        context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).edit()
                .putString("sp_key_boost_user_white_list", "com.example.chat,").apply();
        assertEquals("[com.example.chat]", AddUserWhiteListActivity.getWhiteList(context).toString());

        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        Intent result = awaitNextStarted(boost);
        assertNull(activityManager().getBackgroundPackage());
        assertEquals(0, result.getIntExtra("count", -1));
    }

    @Test
    public void theReminderOpensTheBoostAndMarksTheReminderAnswered() {
        RemindBoosterActivity remind = Robolectric.buildActivity(RemindBoosterActivity.class).setup().get();
        remind.findViewById(com.renrenor.tools.booster.R.id.btn_booster).performClick();
        Intent boost = shadowOf(remind).getNextStartedActivity();
        assertEquals(BoostMainActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(1, boost.getIntExtra("extra_from", 0));
        assertTrue(remind.isFinishing());

        RemindBoosterActivity ignored = Robolectric.buildActivity(RemindBoosterActivity.class).setup().get();
        ignored.onBackPressed();
        android.database.Cursor cursor = context.getContentResolver().query(
                com.obvabex.accessibility.monitor.MonitorContract.BOOST_REMIND_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.getLong(0) > 0);
        cursor.close();
    }

    @Test
    public void theOneTapCleanWithoutLockEndsOnTheBoostResult() throws Exception {
        RunningProcessCheckerTest.install("com.example.video", false);
        RunningProcessCheckerTest.runProcesses("com.example.video");
        OneTapTurboCleanWithoutLockActivity clean =
                Robolectric.buildActivity(OneTapTurboCleanWithoutLockActivity.class).setup().get();

        Intent result = awaitNextStarted(clean);
        assertEquals(LoadingBoosterResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("com.example.video", activityManager().getBackgroundPackage());
        assertEquals(1, result.getIntExtra("count", -1));
        assertEquals(false, result.getBooleanExtra("backToHome", true));
        assertTrue(clean.isFinishing());
    }
}
