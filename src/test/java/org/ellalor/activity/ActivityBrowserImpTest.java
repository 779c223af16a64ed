package org.ellalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.JumpHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activity page as the credit game centre opens it, and the ellalorGame bridge its page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBrowserImpTest {
    static final String PAGE = "http://127.0.0.1/game/puzzle.html";
    static final String WEB_HOST = "http://127.0.0.1/";

    private final AccountTestSupport support = new AccountTestSupport();
    private final Context context = support.context;
    private final List<Bundle> events = new ArrayList<>();
    private final List<Integer> eventIds = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private org.robolectric.android.controller.ActivityController<ActivityBrowserImp> page;

    @Before
    public void setUp() throws Exception {
        // the services the app's own start brought up are not this page's
        shadowOf(app).clearStartedServices();
        support.startServer();
        support.build(support.freshSdk().putAlexLogWatcher((id, bundle) -> {
            eventIds.add(id);
            events.add(bundle);
        }));
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), AccountWebSdkProp.PROP_FILE))) {
            writer.write("web.host1=" + WEB_HOST + "\nweb.host2=" + WEB_HOST + "\nc.hosts=" + WEB_HOST
                    + "\nweb.reward.points=30\n");
        }
        AccountWebSdkProp.reload(context);
    }

    @After
    public void tearDown() {
        support.stopServer();
        EllalorWeb.gameListener = null;
    }

    /** Opens the page the way the game centre does, through the manifest's action. */
    private ActivityWebView open(int activeId) {
        JumpHelper.showActivityWeb(context, activeId, "ActivesActivity", PAGE);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBrowserImp.class.getName(),
                context.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        page = Robolectric.buildActivity(ActivityBrowserImp.class, sent).setup();
        return page.get().browserView.getWebView();
    }

    private static JsGameBridge bridge(ActivityWebView web) {
        return (JsGameBridge) shadowOf(web).getJavascriptInterface("ellalorGame");
    }

    private Account emailLogin() throws Exception {
        return support.logIn(new EmailLoginHandler(support.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD)).account;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGameCentreOpensThePageWhoseErrorViewRetries() {
        ActivityWebView web = open(7);

        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(7, ActivityController.get().getActiveId());
        assertEquals("AT_page_activity_web", events.get(0).getString("name_s"));
        assertEquals("ActivesActivity", events.get(0).getString("from_source_s"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, -2, "no network", PAGE);
        client.onPageFinished(web, PAGE);
        View retry = page.get().findViewById(org.solrirel.libexportedwebview.R.id.error_retry_view);
        assertTrue(retry.isShown());

        // the network is back: the retry loads the page again
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        idle();
        assertFalse(retry.isShown());

        page.destroy();
        assertEquals(-1, ActivityController.get().getActiveId());
    }

    @Test
    public void aLoginFromThePageReloadsItsUrlWithTheWebToken() throws Exception {
        ActivityWebView web = open(7);
        bridge(web).login("{\"url\":\"" + PAGE + "?logged=1\"}");
        assertEquals(context.getPackageName() + ".ellalor.account.login",
                shadowOf(app).getNextStartedActivity().getAction());

        Account account = emailLogin();
        idle();

        assertEquals(PAGE + "?logged=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("psf=" + account.mWebToken, CookieManager.getInstance().getCookie(WEB_HOST));
    }

    @Test
    public void aPageOpenedForAnAccountWithoutWebTokenFetchesOne() throws Exception {
        emailLogin();
        // as an account the old database migrated: its web token is not copied
        ContentValues noToken = new ContentValues();
        noToken.putNull("ac_vtoken");
        context.getContentResolver().update(DbProvider.getAccountUri(context), noToken, "ac_status=4", null);

        open(7);
        AccountTestSupport.waitFor(() -> EllalorAccountManager.getCurrentAccount(context).mWebToken != null);
        idle();

        assertEquals("psf=" + EllalorAccountManager.getCurrentAccount(context).mWebToken,
                CookieManager.getInstance().getCookie(WEB_HOST));
    }

    @Test
    public void aLoginWithoutUrlCallsThePagesCallback() throws Exception {
        ActivityWebView web = open(7);
        bridge(web).login("{\"callbackMethod\":\"onLogin\"}");

        emailLogin();
        idle();

        assertEquals("javascript:onLogin()", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLoginAfterASecondPageClosedLeavesTheFirstPageOpen() throws Exception {
        ActivityWebView first = open(7);
        open(8);
        page.destroy();
        bridge(first).login("{\"callbackMethod\":\"onLogin\"}");

        emailLogin();
        idle();

        assertTrue(EllalorAccountManager.isLogined(context));
        assertEquals(PAGE, shadowOf(first).getLastLoadedUrl());
    }

    @Test
    public void theBridgeLogsOutStartsPagesReadsParamsAndLogs() throws Exception {
        emailLogin();
        context.getSharedPreferences("obvabex", Context.MODE_PRIVATE).edit().putString("r_cl_i", "c-9").commit();
        ActivityWebView web = open(7);
        JsGameBridge bridge = bridge(web);

        bridge.logout();
        assertFalse(EllalorAccountManager.isLogined(context));

        bridge.startPage("{\"page\":\"org.ellalor.credit.ui.ActivesActivity\","
                + "\"extra\":{\"n\":3,\"on\":true,\"s\":\"x\"}}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(context.getPackageName(), started.getComponent().getPackageName());
        assertEquals("org.ellalor.credit.ui.ActivesActivity", started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("n", 0));
        assertTrue(started.getBooleanExtra("on", false));
        assertEquals("x", started.getStringExtra("s"));

        JSONObject params = new JSONObject(bridge.getClientParams());
        assertEquals("client-1", params.getString("newClientId"));
        assertEquals("c-9", params.getString("clientId"));
        assertEquals("booster", params.getString("appId"));
        assertEquals(30, params.getInt("rewardPoints"));
        assertTrue(params.has("localZone"));

        assertTrue(bridge.isPackageInstalled(context.getPackageName()));
        assertFalse(bridge.isPackageInstalled("org.example.absent"));

        eventIds.clear();
        events.clear();
        bridge.logStatistic("{\"event_name\":\"AT_share\",\"from\":\"puzzle\",\"extra\":{\"event\":\"67244149\",\"k\":\"v\"}}");
        bridge.logStatistic("{\"event_name\":\"AT_tap\",\"from\":\"puzzle\"}");
        assertEquals(67244149, (int) eventIds.get(0));
        assertEquals("AT_share", events.get(0).getString("name_s"));
        assertEquals("puzzle", events.get(0).getString("from_source_s"));
        assertEquals("v", events.get(0).getString("k"));
        assertNull(events.get(0).getString("event"));
        assertEquals(67262581, (int) eventIds.get(1));

        bridge.closePage();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aPlayResultRaisesCreditThroughTheCreditBroadcast() {
        List<Long> raised = new ArrayList<>();
        CreditDynamicReceiver receiver = new CreditDynamicReceiver() {
            @Override
            protected void onReceiveRaiseScore(long score) {
                raised.add(score);
            }
        };
        CreditDynamicReceiver.registerInternal(context, receiver);
        JsGameBridge bridge = bridge(open(7));

        bridge.playResult("{\"resultType\":\"credit\",\"extra\":{\"total_score\":\"120\",\"value\":\"20\"}}");
        idle();
        assertEquals(120, CreditScoreFactory.getScore(context));
        assertEquals(20L, (long) raised.get(0));

        // a preload is no result: it raises nothing
        bridge.preLoad("{\"loadType\":\"AD\",\"extra\":{\"total_score\":\"900\",\"value\":\"780\"}}");
        idle();
        assertEquals(120, CreditScoreFactory.getScore(context));
        assertEquals(1, raised.size());

        bridge.playResult("{\"resultType\":\"goods\",\"extra\":{\"category\":\"1\"}}");
        assertEquals(context.getPackageName() + ".credit.valid",
                shadowOf(app).getNextStartedService().getAction());
        CreditDynamicReceiver.unRegisterInternal(context, receiver);
    }

    @Test
    public void aVideoAdRequestIsHandedOnWithTheActiveGame() {
        List<String> requests = new ArrayList<>();
        EllalorWeb.setJsCallGameListener(new DefJSCallGameImp() {
            @Override
            public void showAD(Context context, String adType, String callbackMethod, boolean addCredits) {
                super.showAD(context, adType, callbackMethod, addCredits);
                requests.add(adType + " " + ActivityController.get().getActiveId() + " " + addCredits);
            }
        });
        ActivityWebView web = open(12);
        events.clear();

        bridge(web).showAD("{\"adType\":\"video\",\"callbackMethod\":\"onReward\",\"addCredits\":true}");

        assertEquals("[video 12 true]", requests.toString());
        assertEquals("AT_click_ad", events.get(0).getString("name_s"));
        assertEquals("credit", events.get(0).getString("type_s"));
        // the reward screen calls the page back when its ad ends
        ActivityController.get().evaluateJSMethods();
        assertEquals("javascript:onReward()", shadowOf(web).getLastEvaluatedJavascript());
    }
}
