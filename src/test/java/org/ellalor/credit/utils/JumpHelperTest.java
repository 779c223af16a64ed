package org.ellalor.credit.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpHelperTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        Credit.initUIConfig(support.context);
        support.writeFilesProp(JumpRulesProp.PROP_FILE, "2=org.ellalor.credit.ui.StoreListActivity\n");
        JumpRulesProp.reload(support.context);
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void aTaskWithAJumpRuleOpensItsPage() {
        JumpHelper.startTask(support.context, 2);
        shadowOf((Application) support.context).getNextStartedService();

        Intent started = shadowOf((Application) support.context).getNextStartedActivity();
        assertEquals("org.ellalor.credit.ui.StoreListActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("task_id", 0));
    }

    @Test
    public void aTaskWithoutARuleIsHandedToTheEventBus() throws Exception {
        final List<Integer> clicked = new ArrayList<>();
        CreditDynamicReceiver.register(support.context, new CreditDynamicReceiver() {
            @Override
            public void onReceiveTaskClick(int taskId) {
                clicked.add(taskId);
            }
        });

        JumpHelper.startTask(support.context, 1);

        CreditTestSupport.waitFor(() -> clicked.equals(List.of(1)));
        assertEquals(null, shadowOf((Application) support.context).getNextStartedActivity());
    }
}
