package org.uma.utils.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    @Test
    public void aUiHandlerDeliversToItsCallbackUntilDestroyed() {
        final List<Integer> received = new ArrayList<>();
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                received.add(msg.what);
                return true;
            }
        };
        WeakHandler handler = WeakHandler.createUiHandler(callback);

        assertTrue(handler.sendEmptyMessage(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());

        handler.sendEmptyMessageDelayed(2, 1000);
        handler.destroy();
        assertFalse(handler.sendEmptyMessage(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", received.toString());
    }

    @Test
    public void aWorkerHandlerDeliversOnTheSharedWorkerThread() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final Thread[] thread = new Thread[1];
        WeakHandler.WorkerCallback callback = new WeakHandler.WorkerCallback() {
            @Override
            public void handleMessageInBackground(Message msg) {
                thread[0] = Thread.currentThread();
                latch.countDown();
            }
        };
        WeakHandler handler = WeakHandler.createWorkerHandler(callback);

        handler.sendEmptyMessage(7);

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(WeakHandler.Worker.DEFAULT.getLooper().getThread(), thread[0]);
    }
}
