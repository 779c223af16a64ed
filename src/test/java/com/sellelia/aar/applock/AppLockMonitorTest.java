package com.sellelia.aar.applock;

import static com.sellelia.aar.applock.AppLockTestSupport.LOCKED_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.prefs.AppPrefs;
import com.sellelia.aar.applock.prefs.LockStore;
import com.sellelia.aar.applock.prefs.TempUnlockRegistry;
import com.sellelia.aar.applock.service.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorTest {
    private AppLockTestSupport support;
    private ServiceController<AppLockService> service;

    @Before
    public void setUp() throws Exception {
        support = new AppLockTestSupport();
        support.setPassword("1234", "river school");
        AppLockCore.get(support.context).getLockStore().setLocked(LOCKED_APP, true);
        // started as GameWatcherService starts it
        service = Robolectric.buildService(AppLockService.class,
                new Intent(support.context, AppLockService.class)).create().startCommand(0, 1);
    }

    private Intent lockScreenFor(String packageName) {
        support.bringToFront(packageName);
        return support.nextStartedActivity();
    }

    private AppLockPasswordActivity answer(Intent lock, String password) {
        AppLockPasswordActivity activity = Robolectric.buildActivity(AppLockPasswordActivity.class, lock).setup().get();
        ((EditText) activity.findViewById(R.id.applock_password_edit)).setText(password);
        activity.findViewById(R.id.applock_ok_btn).performClick();
        return activity;
    }

    @Test
    public void aLockedAppInFrontGetsTheLockScreenAndTheRightPasswordUnlocksItWhileItStaysInFront() {
        support.startTrial();

        Intent lock = lockScreenFor(LOCKED_APP);
        assertEquals(AppLockPasswordActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED_APP, lock.getStringExtra(AppLockPasswordActivity.EXTRA_PACKAGE));

        AppLockPasswordActivity wrong = answer(lock, "9999");
        assertTrue(!wrong.isFinishing());
        TextView error = (TextView) wrong.findViewById(R.id.applock_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("", ((EditText) wrong.findViewById(R.id.applock_password_edit)).getText().toString());

        assertTrue(answer(lock, "1234").isFinishing());
        support.bringToFront(support.context.getPackageName());
        assertNull(lockScreenFor(LOCKED_APP));

        // another app takes the front: the app is locked again
        assertNull(lockScreenFor("com.example.launcher"));
        assertEquals(LOCKED_APP, lockScreenFor(LOCKED_APP).getStringExtra(AppLockPasswordActivity.EXTRA_PACKAGE));
    }

    @Test
    public void withoutTheTrialsTimeNoAppIsLocked() {
        assertNull(lockScreenFor(LOCKED_APP));

        AppPrefs.putString(support.context, "key_time", (System.currentTimeMillis() - 60000) + ",20000");
        assertNull(lockScreenFor("com.example.launcher"));
        assertNull(lockScreenFor(LOCKED_APP));
    }

    @Test
    public void withRelockAtScreenOffAnUnlockedAppStaysOpenUntilTheScreenGoesOff() {
        support.startTrial();
        AppPrefs.putInt(support.context, "key_relock_options", 1);
        answer(lockScreenFor(LOCKED_APP), "1234");

        assertNull(lockScreenFor("com.example.launcher"));
        assertNull(lockScreenFor(LOCKED_APP));

        AppLockPasswordActivity open = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        support.context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppLockTestSupport.idle();
        assertTrue(open.isFinishing());
        assertNull(lockScreenFor("com.example.launcher"));
        assertEquals(LOCKED_APP, lockScreenFor(LOCKED_APP).getStringExtra(AppLockPasswordActivity.EXTRA_PACKAGE));
    }

    @Test
    public void anotherProcessGrantsAndResetsTemporaryUnlocksThroughTheBinder() {
        final IBinder local = AppLockBinder.getBinder(support.context);
        // a binder as another process sees it: no local interface, calls go through a Parcel
        AppLockBinder.setService(IAppLockService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        }));

        TempUnlockRegistry.allowPackage("com.android.settings");
        assertTrue(LockStore.isTempUnlocked("com.android.settings"));
        TempUnlockRegistry.reset();
        assertTrue(!LockStore.isTempUnlocked("com.android.settings"));
    }
}
