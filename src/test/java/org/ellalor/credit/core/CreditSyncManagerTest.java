package org.ellalor.credit.core;

import static org.junit.Assert.assertEquals;

import org.ellalor.account.core.contract.IConfiguration;
import org.ellalor.credit.CreditTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditSyncManagerTest {
    private final CreditTestSupport support = new CreditTestSupport();
    private volatile String clientId = "";

    @Before
    public void setUp() throws Exception {
        support.start();
        support.account.build(support.account.freshSdk().initConfiguration(new IConfiguration() {
            @Override
            public int[] allowLoginType() {
                return new int[]{1, 2, 3};
            }

            @Override
            public String getAppId() {
                return "booster";
            }

            @Override
            public int getClientType() {
                return 1;
            }

            @Override
            public String getNewClientId() {
                return clientId;
            }
        }));
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void withoutAClientIdTheSyncWaitsFiveSecondsForOne() throws Exception {
        CreditSyncManager.sync(support.context);
        clientId = "client-1";

        Thread.sleep(1000);
        CreditTestSupport.waitFor(() -> true);
        assertEquals(0, support.count(100, null));
        CreditTestSupport.waitFor(() -> support.count(100, null) == 3);
    }
}
