package org.ellalor.credit.core;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.CreditSdkProp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditInviteReceiverTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        support.writeFilesProp(CreditSdkProp.PROP_FILE, "credit.host1=" + support.server.host()
                + "\ncredit.host2=" + support.server.host() + "\ncredit.invite.task_id=3\n");
        CreditSdkProp.reload(support.context);
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** What another device, client-0, asks the credit server. */
    private String askAsAnotherDevice(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(support.server.host() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("newClientId=client-0&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anInstallFromAFriendsInviteGivesTheInviteTaskAndCountsForTheFriend() throws Exception {
        String code = askAsAnotherDevice("user/code", "inviteid=1").replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        support.account.logIn(new EmailLoginHandler(support.account.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));
        support.initAndSync();

        support.context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(support.context.getPackageName())
                .putExtra("referrer", "utm_source=friend&c_ic=" + code));

        CreditTestSupport.waitFor(() -> CreditScoreFactory.getScore(support.context) == 50);
        assertTrue(askAsAnotherDevice("user/log", "is_invite=1").contains("\"nickname\":\"client-1\""));
    }
}
