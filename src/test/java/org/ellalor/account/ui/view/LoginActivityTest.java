package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.IConfiguration;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.JumpConfigData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final ScreenTestSupport support = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    private Intent startedByApp() {
        return shadowOf((android.app.Application) support.context).getNextStartedActivity();
    }

    private LoginActivity clickAndWait(LoginActivity screen, int buttonId) throws Exception {
        screen.findViewById(buttonId).performClick();
        ScreenTestSupport.waitFor(() -> screen.isFinishing() || !support.messages.isEmpty());
        return screen;
    }

    @Test
    public void emailLoginFromTheDrawerOpensTheProfileCentre() throws Exception {
        AccountUIHelper.startLogin(support.context);
        LoginActivity screen = ScreenTestSupport.launch(LoginActivity.class, startedByApp());
        ((EditText) screen.findViewById(R.id.email_et)).setText(ScreenTestSupport.EMAIL);
        ((EditText) screen.findViewById(R.id.password_et)).setText(ScreenTestSupport.PASSWORD);

        clickAndWait(screen, R.id.email_login_btn);

        assertTrue(screen.isFinishing());
        assertEquals("Tester", EllalorAccountManager.getCurrentAccount(support.context).mNickName);
        assertEquals(ProfileCenterActivity.class.getName(),
                ScreenTestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void eachSocialLoginTheConfigAllowsSignsInThroughItsStandIn() throws Exception {
        String last = null;
        for (int button : new int[]{R.id.google_login_btn, R.id.facebook_login_btn}) {
            LoginActivity screen = clickAndWait(
                    ScreenTestSupport.launch(LoginActivity.class, new Intent()), button);
            assertTrue(screen.isFinishing());
            String supaNo = EllalorAccountManager.getCurrentAccount(support.context).mSupaNo;
            assertNotEquals(last, supaNo);
            last = supaNo;
        }
        // the test configuration allows types 1, 2 and 3 only
        LoginActivity screen = ScreenTestSupport.launch(LoginActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.accountkit_email_login_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phone_login_btn).getVisibility());
    }

    @Test
    public void accountKitLoginSignsInWhenAllowed() throws Exception {
        support.build(support.freshSdk().initConfiguration(new IConfiguration() {
            @Override
            public int[] allowLoginType() {
                return new int[]{Constant.LoginType.ALL};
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
                return "client-1";
            }
        }));
        for (int button : new int[]{R.id.accountkit_email_login_btn, R.id.phone_login_btn}) {
            LoginActivity screen = clickAndWait(
                    ScreenTestSupport.launch(LoginActivity.class, new Intent()), button);
            assertTrue(screen.isFinishing());
            assertTrue(EllalorAccountManager.isLogined(support.context));
            EllalorAccountManager.localLogout(support.context);
        }
    }

    @Test
    public void theImplicitActionReturnsToTheCallersComponentWithItsData() throws Exception {
        ComponentName target = new ComponentName(support.context, "com.example.Target");
        Bundle data = new Bundle();
        data.putString("from", "credit");
        BaseLoginActivity.start(support.context, target, data);
        Intent login = startedByApp();
        assertEquals(LoginActivity.class.getName(), support.context.getPackageManager()
                .resolveActivity(login, 0).activityInfo.name);

        LoginActivity screen = clickAndWait(
                ScreenTestSupport.launch(LoginActivity.class, login), R.id.google_login_btn);

        Intent next = ScreenTestSupport.nextStarted(screen);
        assertEquals(target, next.getComponent());
        assertEquals("credit", next.getStringExtra("from"));
        assertNull(ScreenTestSupport.nextStarted(screen));
    }

    @Test
    public void aJumpConfigOpensItsComponentAndNoJumpOpensNothing() throws Exception {
        ComponentName target = new ComponentName(support.context, "com.example.Target");
        Intent intent = new Intent().putExtra(Constant.IntentKey.JUMP_CONFIG_DATA,
                new JumpConfigData(target, null));
        LoginActivity screen = clickAndWait(
                ScreenTestSupport.launch(LoginActivity.class, intent), R.id.google_login_btn);
        assertEquals(target, ScreenTestSupport.nextStarted(screen).getComponent());

        intent = new Intent().putExtra(Constant.IntentKey.JUMP_CONFIG_DATA, JumpConfigData.NO_JUMP);
        screen = clickAndWait(ScreenTestSupport.launch(LoginActivity.class, intent), R.id.google_login_btn);
        assertTrue(screen.isFinishing());
        assertNull(ScreenTestSupport.nextStarted(screen));
    }

    @Test
    public void aRefusedLoginTellsTheUserAndStaysOpen() throws Exception {
        LoginActivity screen = ScreenTestSupport.launch(LoginActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.email_et)).setText(ScreenTestSupport.EMAIL);
        ((EditText) screen.findViewById(R.id.password_et)).setText("guess");

        clickAndWait(screen, R.id.email_login_btn);

        assertFalse(screen.isFinishing());
        assertTrue(support.messages.contains("Sign in failed"));
        assertFalse(EllalorAccountManager.isLogined(support.context));
    }
}
