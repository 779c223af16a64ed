package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.model.UIController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {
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
    public void initKeepsTheAppContextAndStartsTheSync() {
        UIController controller = Credit.initUIConfig(support.context);

        assertSame(UIController.getInstance(), controller);
        assertSame(support.context, Credit.context);
        Intent started = shadowOf((Application) support.context).getNextStartedService();
        assertEquals(CreditService.class.getName(), started.getComponent().getClassName());
        assertEquals("org.ellalor.credit.GET_DATA", started.getAction());
        assertEquals(0, Credit.newCreditController().getTotalCredit());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initRefusesANullContext() {
        Credit.initUIConfig(null);
    }
}
