package com.lib.notification.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.booster.gm.GmTesting;
import com.lib.notification.NotificationCleaner;
import com.lib.notification.R;
import com.lib.notification.utils.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GmTesting.freshProcess();
    }

    @Test
    public void showsWhatWasHeldBackAndCleansIt() {
        GmTesting.installApp("com.example.chat", "Chat", false);
        NotificationUtils.addBlocked(new NotificationUtils.BlockedNotification("com.example.chat", "Ann", "hi", 1L));
        NotificationUtils.addBlocked(new NotificationUtils.BlockedNotification("com.example.mail", "Bob", null, 2L));

        NotificationCleaner.start(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        NotificationCleanActivity activity = Robolectric.buildActivity(NotificationCleanActivity.class, open).setup().get();

        assertEquals("2 notifications held back", ((TextView) activity.findViewById(R.id.nc_title)).getText().toString());
        LinearLayout list = activity.findViewById(R.id.nc_list);
        assertEquals("com.example.mail: Bob", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Chat: Ann hi", ((TextView) list.getChildAt(1)).getText().toString());
        assertTrue(NotificationCleaner.isCleanEnabled(app));

        activity.findViewById(R.id.nc_clean_button).performClick();
        assertEquals(0, NotificationUtils.getBlockedCount(app));
        assertTrue(activity.isFinishing());
    }
}
