package com.velraria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.teltator.poll.SettingPoller;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UT-1: the small utilities as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSimsCountryComesFromTheOperatorPrefixInTheNewestOpCountProp() throws Exception {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath("op-coun.prop"))) {
            out.write("310=US\n460=CN\n".getBytes("utf-8"));
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("310260");
        assertEquals("US", SimRegion.getRegion(context));
        shadowOf(tm).setSimOperator("46000");
        assertEquals("CN", SimRegion.getRegion(context));
        shadowOf(tm).setSimOperator("46");
        assertEquals("", SimRegion.getRegion(context));
    }

    @Test
    public void jsonReadsFallBackOnMissingEmptyOrMistypedValues() throws Exception {
        JSONObject json = new JSONObject("{\"n\":\"x\",\"s\":\"\",\"o\":{\"a\":1},\"l\":5}");
        assertEquals(0, JsonUtils.getInt(json, "n"));
        assertEquals(5L, JsonUtils.getLong(json, "l", 9));
        assertEquals("def", JsonUtils.getString(json, "s", "def"));
        assertEquals(1, JsonUtils.getJsonObject(json, "o").optInt("a"));
        assertNull(JsonUtils.getJsonArray(json, "o"));
    }

    @Test
    public void thePollerAppliesTheSettingOnTheMainThread() throws Exception {
        new SettingPoller(context).startPolling(context, "lock_after_timeout", "0");
        long end = System.currentTimeMillis() + 10000;
        while (Settings.System.getString(context.getContentResolver(), "lock_after_timeout") == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0", Settings.System.getString(context.getContentResolver(), "lock_after_timeout"));
    }
}
