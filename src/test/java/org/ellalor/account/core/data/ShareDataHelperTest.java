package org.ellalor.account.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDataHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackAsTheTypeTheyWereStoredAs() {
        assertTrue(ShareDataHelper.set(context, "count", 12));
        assertTrue(ShareDataHelper.set(context, "time", 1234567890123L));
        assertTrue(ShareDataHelper.set(context, "rate", 1.5f));
        assertTrue(ShareDataHelper.set(context, "on", true));
        assertTrue(ShareDataHelper.set(context, "count", 13));

        assertEquals(13, ShareDataHelper.getInt(context, "count", 0));
        assertEquals(1234567890123L, ShareDataHelper.getLong(context, "time", 0));
        assertEquals(1.5f, ShareDataHelper.getFloat(context, "rate", 0), 0);
        assertTrue(ShareDataHelper.getBoolean(context, "on", false));
    }

    @Test
    public void missingOrUnreadableValuesGiveTheDefault() {
        ShareDataHelper.set(context, "word", "abc");

        assertNull(ShareDataHelper.getString(context, "missing"));
        assertEquals(7, ShareDataHelper.getInt(context, "missing", 7));
        assertEquals(7, ShareDataHelper.getInt(context, "word", 7));
        assertFalse(ShareDataHelper.set(context, "list", new ArrayList<String>()));
        assertNull(ShareDataHelper.getString(context, "list"));
    }
}
