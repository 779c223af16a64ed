package org.solrirel.litebrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void restartActionRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's launcher screen
        ComponentName launcher = new ComponentName(app, "com.renrenor.tools.booster.ui.HomeActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        Robolectric.buildService(CoreService.class,
                new Intent(CoreService.ACTION_RESTART_MAIN_ACTIVITY).setPackage(app.getPackageName()))
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
