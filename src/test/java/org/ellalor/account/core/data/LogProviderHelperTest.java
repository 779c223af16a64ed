package org.ellalor.account.core.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.IStatisticsLogWatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogProviderHelperTest {
    private final AccountTestSupport support = new AccountTestSupport();

    @Test
    public void logsWaitInTheDatabaseUntilAWatcherTakesThem() throws Exception {
        support.freshSdk().build();
        AccountSDK.getLogWatcher().log(11);
        AccountSDK.getLogWatcher().log(12, "google");
        try (Cursor buffered = LogProviderHelper.getLogByCode(support.context, 11)) {
            assertEquals(1, buffered.getCount());
        }

        final List<String> taken = new ArrayList<>();
        AccountSDK.newBuilder(support.context).putStatisticsLogWatcher(0, new IStatisticsLogWatcher() {
            @Override
            public void log(int code) {
                taken.add(String.valueOf(code));
            }

            @Override
            public void log(int code, String value) {
                taken.add(code + ":" + value);
            }

            @Override
            public void log(int code, int actionType) {
                taken.add(code + "/" + actionType);
            }
        });
        AccountSDK.getLogWatcher().log(11);
        AccountSDK.getLogWatcher().log(12, "facebook");

        assertEquals(List.of("11", "11", "12:facebook", "12:google"), taken);
        try (Cursor left = LogProviderHelper.getLogByCode(support.context, 11)) {
            assertEquals(0, left.getCount());
        }
    }
}
