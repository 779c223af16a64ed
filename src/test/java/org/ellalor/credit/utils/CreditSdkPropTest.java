package org.ellalor.credit.utils;

import static org.junit.Assert.assertEquals;

import org.ellalor.credit.CreditTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditSdkPropTest {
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
    public void anUpdatedPropFileTakesEffectOnReload() throws Exception {
        assertEquals(support.server.host(), CreditSdkProp.getInstance(support.context).getCreditServer());
        support.writeFilesProp(CreditSdkProp.PROP_FILE,
                "credit.host1=http://credit.example/\ncredit.host2=http://credit.example/\ncredit.up.internal=6\n");

        assertEquals(12, CreditSdkProp.getInstance(support.context).getCreditUpdateInterval());
        CreditSdkProp.reload(support.context);

        assertEquals("http://credit.example/", CreditSdkProp.getInstance(support.context).getCreditServer());
        assertEquals(6, CreditSdkProp.getInstance(support.context).getCreditUpdateInterval());
    }

    @Test
    public void anIntervalOutsideOneToAHundredHoursKeepsTwelve() throws Exception {
        support.writeFilesProp(CreditSdkProp.PROP_FILE, "credit.up.internal=150\n");
        CreditSdkProp.reload(support.context);

        assertEquals(12, CreditSdkProp.getInstance(support.context).getCreditUpdateInterval());
    }
}
