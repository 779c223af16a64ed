package org.ellalor.account.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSDKTest {
    private final AccountTestSupport support = new AccountTestSupport();

    @Test
    public void buildKeepsTheHostsConfigurationForEveryCaller() throws Exception {
        IExceptionHandler handler = new IExceptionHandler() {
            @Override
            public void handleException(Context context, int errorCode, String message) {
            }

            @Override
            public void onLogout() {
            }
        };
        support.freshSdk().setExceptionHandler(handler).setAllowWebLogin(false).build();

        assertSame(support.context, AccountSDK.getAppContext());
        assertSame(handler, AccountSDK.getExceptionHandler());
        assertEquals("booster", AccountSDK.getConfig().getAppId());
        assertEquals(0, AccountSDK.getAllowWebToken());
        // the second builder of a process is the first one
        assertSame(AccountSDK.mBuilder, AccountSDK.newBuilder(null));
        assertTrue(Utils.allowLogin(2));
        assertFalse(Utils.allowLogin(5));
    }

    @Test
    public void initBeforeNewBuilderFails() {
        AccountSDK.mBuilder = null;
        try {
            AccountSDK.init();
            fail();
        } catch (Exception expected) {
            assertEquals("config must not be null", expected.getMessage());
        }
    }
}
