package org.bridevo.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bridevo.coreservice.UntimeCards;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh process: no store served from an earlier test's application. */
    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"crossProcessPref", "localPref"}) {
            Field f = SharedPref.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void writesGoThroughTheServedStoreAndReachListeners() {
        SharedPref.install(context);
        // the app's start may already have written its registration keys to "rg"
        final int before = SharedPref.getAll(context, "rg").size();
        final List<String> changed = new ArrayList<>();
        SharedPref.registerOnSharedPreferenceChangeListener(context, "rg", "channel",
                new SharedPreferenceChangeListener() {
                    @Override
                    protected void onSharedPreferenceChanged(String name, String key) {
                        changed.add(name + "/" + key);
                    }
                });

        assertTrue(SharedPref.setStringVal(context, "rg", "channel", "store"));
        assertTrue(SharedPref.setStringVal(context, "rg", "client", "c1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("store", SharedPref.getString(context, "rg", "channel", null));
        Map<String, ?> all = SharedPref.getAll(context, "rg");
        assertEquals("c1", all.get("client"));
        assertEquals(before + 2, all.size());
        // the key listener hears its own key only
        assertEquals(1, changed.size());
        assertEquals("rg/channel", changed.get(0));
    }

    @Test
    public void aRemovedKeyReadsItsDefault() {
        SharedPref.install(context);
        SharedPref.setStringVal(context, "rg", "token", "t");
        SharedPref.remove(context, "rg", "token");
        assertFalse(SharedPref.contains(context, "rg", "token"));
        assertEquals("none", SharedPref.getString(context, "rg", "token", "none"));
    }

    @Test
    public void withNoServedStoreListenersAndImportsAreDropped() throws Exception {
        Field providers = UntimeCards.class.getDeclaredField("binderProviders");
        providers.setAccessible(true);
        ((List<?>) providers.get(null)).clear();
        SharedPreferenceChangeListener listener = new SharedPreferenceChangeListener() {
            @Override
            protected void onSharedPreferenceChanged(String name, String key) {
            }
        };
        SharedPref.registerOnSharedPreferenceChangeListener(context, "rg", "channel", listener);
        SharedPref.unregisterOnSharedPreferenceChangeListener(context, "rg", listener);
        SharedPref.syncBatchImportStrings(context, "rg", new HashMap<String, String>());
        assertFalse(SharedPref.setStringVal(context, "rg", "channel", "store"));
    }
}
