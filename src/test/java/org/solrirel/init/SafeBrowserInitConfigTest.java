package org.solrirel.init;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.javascript.RiskReminderClickJavaScript;
import org.solrirel.litebrowser.xal.ISearchLogger;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowserInitConfigTest {

    @Test
    public void theHostsIdentityAndLoggerReachTheSafeBrowser() {
        final List<Bundle> events = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        SafeBrowserInitConfig.Builder.newInstance()
                .initChannelId("channel")
                .initUiVersion((short) 110)
                .initClientId("client")
                .initPackageName(context.getPackageName())
                .initStatisticsLogger(new ISearchLogger() {
                    @Override
                    public void logEvent(Context context, int eventId, int value) {
                    }

                    @Override
                    public void logEventXal(int eventId, Bundle values) {
                        values.putInt("event_id", eventId);
                        events.add(values);
                    }

                    @Override
                    public void setStateXal(String platform, String appid, String key, Bundle defaultValue) {
                    }
                })
                .build(context);
        assertEquals("channel", SafeBrowserInitConfig.CHANNEL_ID);
        assertEquals(110, SafeBrowserInitConfig.UI_VERSION);
        assertEquals(context.getPackageName(), SafeBrowserInitConfig.PACKAGE_NAME);

        // the risk-reminder page's click bridge reports through the configured logger
        new RiskReminderClickJavaScript().count("https://example.org/risk");
        Bundle click = events.get(0);
        assertEquals(67262581, click.getInt("event_id"));
        assertEquals("risk_reminder_details", click.getString("name_s"));
        assertEquals("https://example.org/risk", click.getString("text_s"));
    }
}
