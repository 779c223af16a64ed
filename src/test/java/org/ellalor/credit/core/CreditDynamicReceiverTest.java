package org.ellalor.credit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.CreditTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditDynamicReceiverTest {
    private final CreditTestSupport support = new CreditTestSupport();
    private final List<String> heard = new ArrayList<>();
    private final CreditDynamicReceiver listener = new CreditDynamicReceiver() {
        @Override
        public void onReceiveTaskClick(int taskId) {
            heard.add("click " + taskId);
        }

        @Override
        public void onReceiveRaiseScore(boolean isAuto, long score) {
            heard.add("raise " + isAuto + " " + score);
        }

        @Override
        public void onReceiveNotEnoughToBuy(Context context, int goodsType) {
            heard.add("not enough " + goodsType);
        }
    };

    @Before
    public void setUp() throws Exception {
        support.start();
        // the services the app's own start brought up are not this module's
        shadowOf((Application) support.context).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void eventsReachTheListenersOfTheApp() throws Exception {
        CreditDynamicReceiver.register(support.context, listener);

        CreditDynamicReceiver.postTaskClick(support.context, 5);
        CreditDynamicReceiver.postRaiseCreditScore(support.context, true, 30L);
        CreditDynamicReceiver.postBuyGoodsNotEnough(support.context, 1);
        CreditTestSupport.waitFor(() -> heard.size() == 3);
        CreditDynamicReceiver.unRegister(support.context, listener);

        assertEquals(List.of("click 5", "raise true 30", "not enough 1"), heard);
        assertNull(shadowOf((Application) support.context).getNextStartedService());
    }

    @Test
    public void aScoreClearedToZeroShowsZero() {
        TextView score = new TextView(support.context);
        CreditDynamicReceiver shown = new CreditDynamicReceiver(score);
        CreditDynamicReceiver.register(support.context, shown);

        CreditDynamicReceiver.postCreditScore(support.context, 50L);
        // clearing the credit data posts a score of zero
        CreditDynamicReceiver.postCreditScore(support.context, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        CreditDynamicReceiver.unRegister(support.context, shown);

        assertEquals("0", score.getText().toString());
    }

    @Test
    public void withNoListenerAnEventGoesToTheAppsCreditService() {
        CreditDynamicReceiver.postBuyGoodsNotEnough(support.context, 2);

        Intent handled = shadowOf((Application) support.context).getNextStartedService();
        assertEquals("com.bellanor.cleaner.credit.handleService", handled.getAction());
        assertEquals("com.ellalor.credit.NOT_ENOUGH_TO_BUY", handled.getStringExtra("key_type"));
        assertEquals(2, handled.getIntExtra("key_goods_type", 0));
        assertEquals("com.renrenor.account.CreditActionService", support.context.getPackageManager()
                .resolveService(handled, 0).serviceInfo.name);
    }
}
