package org.ellalor.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.User;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.net.RequestBuilder;
import org.ellalor.account.core.net.UserInfoResponseParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkNetClientTest {
    private final AccountTestSupport support = new AccountTestSupport();
    private final List<Integer> handled = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        support.build(support.freshSdk().setExceptionHandler(new IExceptionHandler() {
            @Override
            public void handleException(Context context, int errorCode, String message) {
                handled.add(errorCode);
            }

            @Override
            public void onLogout() {
            }
        }));
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    private AccountTestSupport.Result<User> getInfo() throws Exception {
        AccountTestSupport.Result<User> result = new AccountTestSupport.Result<>();
        NetClientFactory.provideClient(support.context).newAssembler()
                .url(RequestBuilder.getInfoUrl(support.context))
                .method(17)
                .requestBody(RequestBuilder.getBasicParams(support.context))
                .addNetStrategy(new HeaderStrategy(support.context))
                .parser(new UserInfoResponseParser(support.context))
                .callback(result)
                .build().execute();
        AccountTestSupport.waitFor(() -> result.finished);
        return result;
    }

    @Test
    public void aSignedRequestReachesTheServerAndItsReplyIsParsed() throws Exception {
        Account account = support.logIn(new EmailLoginHandler(support.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD)).account;

        AccountTestSupport.Result<User> result = getInfo();

        assertTrue(result.started);
        assertEquals(account.mSupaNo, result.data.mSupaNo);
        assertEquals("Tester", result.data.mNickName);
    }

    @Test
    public void aServerErrorReachesTheCallbackAndTheExceptionHandler() throws Exception {
        AccountTestSupport.Result<User> result = getInfo();

        assertEquals(40012, result.errorCode);
        assertEquals("session check failed", result.error);
        assertEquals(List.of(40012), handled);
    }

    @Test
    public void aReplyThatIsNoJsonIsAParseError() throws Exception {
        AccountTestSupport.Result<String> result = new AccountTestSupport.Result<>();
        NetClientFactory.provideClient(support.context).newAssembler()
                .url(support.server.host() + "nothing").method(34)
                .parser(new DefaultNetParser(support.context)).callback(result)
                .build().execute();
        AccountTestSupport.waitFor(() -> result.finished);

        assertEquals(NetCode.NET_PARSE_ERROR, result.errorCode);
        assertTrue(handled.isEmpty());
    }

    @Test
    public void offlineARequestFailsAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager)
                support.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AccountTestSupport.Result<String> result = new AccountTestSupport.Result<>();

        NetClientFactory.provideClient(support.context).newAssembler()
                .url(support.server.host() + "user/getinfo").method(34)
                .callback(result).build().execute();

        assertEquals(NetCode.NET_CONNECTION_ERROR, result.errorCode);
        assertTrue(result.finished);
        assertFalse(result.started);
    }
}
