package org.ellalor.credit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CreditServiceTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void theStartedServiceSyncsTasksGoodsAndScore() throws Exception {
        support.initAndSync();

        // the service's connectivity receiver may start a second sync that rewrites the tables
        CreditTestSupport.waitFor(() -> support.count(100, null) == 3 && support.count(104, null) == 3
                && support.count(104, "is_vip=?", "1") == 1);
    }

    @Test
    public void aSecondStartWithinTheIntervalLoadsNothingButALoginForcesASync() throws Exception {
        support.initAndSync();
        long loaded = CreditScoreFactory.getLong(support.context, "key_tasklist_update_time", 0);

        ServiceController<CreditService> service = support.runStartedService(startIntent());
        Thread.sleep(300);
        CreditTestSupport.waitFor(() -> true);
        assertEquals(loaded, (long) CreditScoreFactory.getLong(support.context, "key_tasklist_update_time", 0));

        EllalorAccountReceiver.postAccountAction(support.context, "org.ellalor.account.action.LOGIN");
        CreditTestSupport.waitFor(() ->
                CreditScoreFactory.getLong(support.context, "key_tasklist_update_time", 0) > loaded);
        service.destroy();
    }

    @Test
    public void aNetworkComingBackSyncsWhatWasNeverLoaded() throws Exception {
        ServiceController<CreditService> service = Robolectric.buildService(CreditService.class).create();

        support.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CreditTestSupport.waitFor(() -> support.count(100, null) == 3);
        service.destroy();
    }

    @Test
    public void aLogoutWipesTheCreditDataOnTheDeviceAndSyncsAgain() throws Exception {
        support.initAndSync();
        Credit.newCreditController().taskUpload(2, new TaskPushCallback(support.context));
        // the report is answered (its toast shown) before the logout wipes the task it names
        CreditTestSupport.waitFor(() -> support.count(101, "_stat=?", "1") == 1
                && Shadows.shadowOf((Application) support.context).peekNextStartedActivity() != null);
        CreditScoreFactory.setValue(support.context, "key_invite_code", "IC100001");
        final List<Long> scores = new ArrayList<>();
        CreditDynamicReceiver.register(support.context, new CreditDynamicReceiver() {
            @Override
            public void onReceiveTotalScore(long score) {
                scores.add(score);
            }
        });

        EllalorAccountReceiver.postAccountAction(support.context, "org.ellalor.account.action.LOGOUT");

        CreditTestSupport.waitFor(() -> scores.contains(0L) && support.count(101, null) == 0
                && support.count(100, null) == 3);
        assertNull(CreditScoreFactory.getValue(support.context, "key_invite_code"));
    }

    private Intent startIntent() {
        return new Intent(support.context, CreditService.class).setAction("org.ellalor.credit.GET_DATA");
    }
}
