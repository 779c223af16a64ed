package org.ellalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.AccountTestSupport.Result;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.activity.RankController.RankModel;
import org.ellalor.activity.server.WebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The puzzle leaderboard against the web server replacement, which knows users from the account server. */
@RunWith(RobolectricTestRunner.class)
public class RankControllerTest {
    private final AccountTestSupport support = new AccountTestSupport();
    private final Context context = support.context;
    private WebServer web;

    @Before
    public void setUp() throws Exception {
        support.startServer();
        support.build(support.freshSdk());
        web = new WebServer(0, support.server.host(), new File("stubs/server/org/ellalor/activity/server/rank-data.txt"));
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), AccountWebSdkProp.PROP_FILE))) {
            writer.write("web.host1=" + web.host() + "\nweb.host2=" + web.host() + "\n");
        }
        AccountWebSdkProp.reload(context);
    }

    @After
    public void tearDown() {
        web.stop();
        support.stopServer();
    }

    private Result<RankModel> report(long score) throws InterruptedException {
        Result<RankModel> result = new Result<>();
        new RankController(context).report(score, result);
        AccountTestSupport.waitFor(() -> result.finished);
        return result;
    }

    @Test
    public void aSignedInPlayerReportsAScoreAndLoadsTheBoard() throws Exception {
        support.logIn(new EmailLoginHandler(support.screen(), AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));

        assertEquals("1", report(1000).data.rank);

        Result<RankModel> board = new Result<>();
        new RankController(context).loadRankList(board);
        AccountTestSupport.waitFor(() -> board.finished);
        RankModel model = board.data;
        assertEquals("Tester", model.nickname);
        assertEquals("1000", model.maxScore);
        assertEquals("1", model.rank);
        assertEquals(4, model.tops.size());
        assertEquals("Tester", model.tops.get(0).nickname);
        assertEquals(model.supaNo, model.tops.get(0).supaNo);
        assertEquals("Ada", model.tops.get(1).nickname);
        assertEquals("900", model.tops.get(1).score);
    }

    @Test
    public void aGuestReportsUnderItsClientId() throws Exception {
        context.getSharedPreferences("obvabex", Context.MODE_PRIVATE).edit().putString("r_cl_i", "guest-1").commit();

        RankModel model = report(500).data;

        assertEquals("500", model.maxScore);
        assertEquals("2", model.rank);
        assertEquals("Brook", model.tops.get(2).nickname);
    }

    @Test
    public void aSessionTheAccountServerRefusesIsAnError() throws Exception {
        support.logIn(new EmailLoginHandler(support.screen(), AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));
        ContentValues tampered = new ContentValues();
        tampered.put("ac_random", "not-the-login-one");
        context.getContentResolver().update(DbProvider.getAccountUri(context), tampered, "ac_status=4", null);

        Result<RankModel> result = report(700);

        assertNull(result.data);
        assertEquals(40012, result.errorCode);
    }
}
