package app.lock;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.taldario.weather.activity.LockerWeatherSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerLauncherTest {

    @Test
    public void weatherSettingsOpenFromTheLocker() {
        Application app = RuntimeEnvironment.getApplication();

        LockerLauncher.getInstance().handleAction(app, 8);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerWeatherSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("extra_from", -1));
    }

    @Test
    public void theSystemLockGuideOverlayShowsAndLeavesOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        int before = views.size();

        LockerLauncher.getInstance().handleAction(activity, 6);

        views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(before + 1, views.size());
        View overlay = views.get(views.size() - 1);
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }

    @Test
    public void intentsStartOnlyWhenThereIsOne() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(LockerLauncher.startActivitySafely(app, null));
        assertTrue(LockerLauncher.startActivitySafely(app, new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/"))));
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void withoutTheHostsStatusTheSystemKeyguardDecides() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertTrue(LockerLauncher.isLockerEnabled(app));
        shadowOf(keyguard).setIsKeyguardSecure(false);
        assertFalse(LockerLauncher.isLockerEnabled(app));
    }
}
