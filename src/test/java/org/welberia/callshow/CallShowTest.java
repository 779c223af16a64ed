package org.welberia.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.model.CallLogEntry;
import org.welberia.callshow.module.AdCache;
import org.welberia.callshow.module.AdPreloader;
import org.welberia.callshow.module.CallShowManager;
import org.welberia.callshow.module.CallShowPrefs;
import org.welberia.callshow.module.PhoneListenerReceiver;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class CallShowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> stats = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the app's onCreate registers a receiver of its own when CallShow's was null (the first test
        // in a JVM): in a fresh process there is one, the init below, or each call shows two cards
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))) {
            if (r instanceof PhoneListenerReceiver) {
                app.unregisterReceiver(r);
            }
        }
        // a fresh process: the module's singletons start empty
        for (Class<?> c : new Class<?>[]{CallShow.class, AdCache.class, AdPreloader.class, SharedPref.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SharedPref.install(app);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileOutputStream out = app.openFileOutput("call_show.prop", Context.MODE_PRIVATE)) {
            // stark drops an ad already shown once in this JVM: each test has its own placement
            out.write(("cs.ad.strategy=ab:cs-ring-" + System.nanoTime() + "\n").getBytes("UTF-8"));
        }
        CallShowConfig.init(app);
        CallShow.init(app);
        CallShow.statCallback = (context, value) -> stats.add(value);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
        CallShow.statCallback = null;
    }

    private void phoneState(String state, long waitMs) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100");
        app.sendBroadcast(intent);
        // the caller lookup runs in the background, its result comes back on the main looper
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignore) {
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private String text(View root, String id) {
        return ((TextView) root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())))
                .getText().toString();
    }

    @Test
    public void answeredCallEndsWithTheCardAndItsAdAndDialsBack() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, 100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, 600);

        assertEquals(1, windows().size());
        View card = windows().get(0);
        assertEquals("Incoming call", text(card, "call_show_title"));
        assertEquals("5550100", text(card, "call_show_name"));
        // a call under 10 s shows the time of its call-log row and the call-history action
        assertTrue(text(card, "call_show_summary").startsWith("Last call at "));
        assertEquals(4, card.findViewById(app.getResources().getIdentifier("call_show_action", "id",
                app.getPackageName())).getTag());
        // the ad loaded on ringing is shown on the card
        assertTrue(stats.toString(), stats.contains(6));

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        card.findViewById(app.getResources().getIdentifier("call_show_dial", "id", app.getPackageName())).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:5550100", started.getDataString());
        assertTrue(windows().isEmpty());
        assertTrue(stats.contains(19));
    }

    @Test
    public void aLongerCallShowsItsWholeMinutesAndSeconds() {
        // what the tracker reports when a call of 170 s ends
        CallLogEntry entry = new CallLogEntry();
        entry.number = "5550100";
        entry.duration = "170";
        new CallShowManager(app).showCallNotification(entry);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Call ended, 2 min 50 s", text(windows().get(0), "call_show_summary"));
    }

    @Test
    public void missedCallShowsTheMissedCardAndAnotherRingWithinTheIntervalLoadsNoAd() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, 100);

        View card = windows().get(0);
        assertEquals("Missed call", text(card, "call_show_title"));
        assertTrue(stats.contains(4));
        card.findViewById(app.getResources().getIdentifier("call_show_close", "id", app.getPackageName())).performClick();
        assertTrue(windows().isEmpty());

        stats.clear();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        assertFalse(stats.contains(5));
    }

    /** The phone's contacts: 5550100 is a contact saved without a name. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phone_lookup/")) {
                cursor.addRow(new Object[]{"7", null, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aMissedCallFromAContactWithoutANameShowsTheNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, 100);

        assertEquals("5550100", text(windows().get(0), "call_show_name"));
    }

    @Test
    public void ringingLoadsNoAdOnceTodaysCapIsShown() {
        CallShowPrefs.putInt(app, "ap_key_last_show_ad_count", 2);
        CallShowPrefs.putLong(app, "ap_key_last_show_ad_time", System.currentTimeMillis() - 3600000L);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        assertFalse(stats.contains(5));

        // a day after the first show of the cap, loading is allowed again
        CallShowPrefs.putLong(app, "ap_key_last_show_ad_time", System.currentTimeMillis() - 25 * 3600000L);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, 100);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        assertTrue(stats.contains(5));
    }

    @Test
    public void switchedOffCallShowDoesNotListen() throws Exception {
        app.unregisterReceiver((android.content.BroadcastReceiver) receiverField().get(null));
        receiverField().set(null, null);
        AppConstants.setCallShowEnabled(app, false);
        CallShow.init(app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, 100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, 100);
        assertTrue(windows().isEmpty());
    }

    private static Field receiverField() throws Exception {
        Field f = CallShow.class.getDeclaredField("receiver");
        f.setAccessible(true);
        return f;
    }
}
