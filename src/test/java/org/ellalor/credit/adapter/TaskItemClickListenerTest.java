package org.ellalor.credit.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskItemClickListenerTest {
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
    public void tappingADoneManualTaskClaimsItsPoints() throws Exception {
        support.initAndSync();
        Credit.newCreditController().taskUpload(2, new TaskPushCallback(support.context));
        CreditTestSupport.waitFor(() -> support.count(101, "_stat=?", "1") == 1);
        CreditTaskModel done = CreditTaskModel.loadTaskById(support.context, 2);
        assertEquals(2, done.completeState);

        TaskListAdapter adapter = new TaskListAdapter(support.context, new RecyclerView(support.context));
        new TaskItemClickListener(adapter, done).onClick(null);

        CreditTestSupport.waitFor(() -> CreditScoreFactory.getScore(support.context) == 20
                && support.count(101, null) == 0);
    }
}
