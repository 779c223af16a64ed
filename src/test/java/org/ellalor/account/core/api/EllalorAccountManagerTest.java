package org.ellalor.account.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.contract.impl.GoogleLoginHandler;
import org.ellalor.account.core.contract.impl.LoginRequester;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.User;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EllalorAccountManagerTest {
    private final AccountTestSupport support = new AccountTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    private Account emailLogin() throws Exception {
        return support.logIn(new EmailLoginHandler(support.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD)).account;
    }

    @Test
    public void aLoginMakesTheSignedInAccountCurrent() throws Exception {
        support.build(support.freshSdk());
        assertFalse(EllalorAccountManager.isLogined(support.context));

        Account account = emailLogin();

        assertTrue(EllalorAccountManager.isLogined(support.context));
        Account current = EllalorAccountManager.getCurrentAccount(support.context);
        assertEquals(account.mSupaNo, current.mSupaNo);
        assertEquals("Tester", current.mNickName);
        assertFalse(current.mSid.isEmpty());
        assertFalse(current.mIdentity.isEmpty());
        assertNotNull(current.mWebToken);
        assertEquals(account.mSupaNo, ShareDataHelper.getSupaNo(support.context));
        try (Cursor cursor = EllalorAccountManager.getCurrentAccountCursor(support.context)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void aSecondLoginReplacesTheCurrentAccount() throws Exception {
        support.build(support.freshSdk());
        Account email = emailLogin();
        Account google = support.logIn(new GoogleLoginHandler(support.screen(), 2)).account;

        assertFalse(email.mSupaNo.equals(google.mSupaNo));
        assertEquals(google.mSupaNo, EllalorAccountManager.getCurrentAccount(support.context).mSupaNo);
        try (Cursor cursor = EllalorAccountManager.getCurrentAccountCursor(support.context)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void aWrongPasswordLeavesTheUserLoggedOut() throws Exception {
        support.build(support.freshSdk());
        AccountTestSupport.Login login = support.logIn(new EmailLoginHandler(support.screen(),
                AccountTestSupport.EMAIL, "guess"));

        assertEquals(-101, login.errorCode);
        assertEquals("wrong name or password", login.error);
        assertFalse(EllalorAccountManager.isLogined(support.context));
    }

    private int cachedProfiles() {
        try (Cursor cursor = support.context.getContentResolver()
                .query(DbProvider.getUserInfoUri(support.context), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void logoutClearsTheDeviceAtOnceThenEndsTheServerSession() throws Exception {
        support.build(support.freshSdk());
        Account account = emailLogin();
        User.parseJson(new JSONObject().put("supa_no", account.mSupaNo))
                .updateOrInsert(support.context, null, true);
        assertEquals(1, cachedProfiles());

        AccountTestSupport.Result<String> logout = new AccountTestSupport.Result<>();
        EllalorAccountManager.logout(support.context, logout);
        assertFalse(EllalorAccountManager.isLogined(support.context));
        assertNull(EllalorAccountManager.getCurrentAccount(support.context));
        assertEquals("", ShareDataHelper.getSupaNo(support.context));
        assertEquals(0, cachedProfiles());
        AccountTestSupport.waitFor(() -> logout.finished);
        assertNull(logout.error);

        // the old session no longer signs anything
        AccountTestSupport.Result<String> again = new AccountTestSupport.Result<>();
        new LoginRequester(support.context).refreshAccount(account, again);
        AccountTestSupport.waitFor(() -> again.finished);
        assertEquals(40012, again.errorCode);
    }

    @Test
    public void aMissingWebTokenIsFetchedAndStored() throws Exception {
        support.build(support.freshSdk().setAllowWebLogin(false));
        Account account = support.logIn(new GoogleLoginHandler(support.screen(), 2)).account;
        assertNull(account.mWebToken);

        AccountTestSupport.Result<Account> token = new AccountTestSupport.Result<>();
        EllalorAccountManager.checkOrLoadWebToken(support.context, token);
        AccountTestSupport.waitFor(() -> token.finished);

        assertFalse(token.data.mWebToken.isEmpty());
        assertEquals(token.data.mWebToken,
                EllalorAccountManager.getCurrentAccount(support.context).mWebToken);
    }

    @Test
    public void aLogoutWhileTheWebTokenLoadsFailsTheLoad() throws Exception {
        support.build(support.freshSdk().setAllowWebLogin(false));
        support.logIn(new GoogleLoginHandler(support.screen(), 2));

        AccountTestSupport.Result<Account> token = new AccountTestSupport.Result<>();
        shadowOf(Looper.getMainLooper()).idle();
        EllalorAccountManager.checkOrLoadWebToken(support.context, token);
        // the answer is in and waits for the main thread when the user logs out
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        EllalorAccountManager.localLogout(support.context);
        AccountTestSupport.waitFor(() -> token.finished);

        assertNull(token.data);
        assertEquals(-4115, token.errorCode);
        assertNull(EllalorAccountManager.getCurrentAccount(support.context));
    }

    @Test
    public void receiversHearRegisterLoginAndLogout() throws Exception {
        support.build(support.freshSdk());
        final List<String> heard = new ArrayList<>();
        EllalorAccountReceiver receiver = new EllalorAccountReceiver() {
            @Override
            public void onRegister() {
                heard.add("register");
            }

            @Override
            public void onLogin() {
                heard.add("login");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        };
        EllalorAccountReceiver.register(support.context, receiver);

        support.logIn(new GoogleLoginHandler(support.screen(), 2));
        emailLogin();
        EllalorAccountManager.localLogout(support.context);
        AccountTestSupport.waitFor(() -> heard.size() == 3);
        EllalorAccountReceiver.unRegister(support.context, receiver);
        EllalorAccountReceiver.postAccountAction(support.context, "org.ellalor.account.action.LOGIN");
        AccountTestSupport.waitFor(() -> true);

        assertEquals(List.of("register", "login", "logout"), heard);
    }
}
