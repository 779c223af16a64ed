/*
 * Receives screen on/off and file-scheme media mount/eject broadcasts through the application
 * context, also registers with LocalBroadcastManager, and restarts the app on request.
 * restartMainActivity posts message 4 to a main-looper handler with a 100 ms delay, and
 * handleMessage then calls ApplicationUtils.restartApp. onDestory removes any pending message 4,
 * so a restart queued just before teardown does not run. register must precede unRegister.
 */
package org.solrirel.litebrowser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import org.solrirel.litebrowser.utils.ApplicationUtils;

public class BrowserOperator extends BroadcastReceiver {
    private Context appContext;
    /**
     * Low 16 bits of the creation time in milliseconds, so it lies between 0 and 65535.
     */
    private int sessionId = (int)(System.currentTimeMillis() & 0xFFFF);

    private RestartHandler restartHandler;

    public BrowserOperator(Context context) {
        appContext = context.getApplicationContext();
        // Bound to the main looper, so the restart runs on the UI thread whichever thread calls
        // restartMainActivity.
        restartHandler = new RestartHandler(Looper.getMainLooper());
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(this, intentFilter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // An intent filter with a scheme matches only intents carrying data, so media events need
        // this separate filter; adding the scheme to the screen filter would stop the data-less
        // screen intents from matching.
        filter.addDataScheme("file");
        appContext.registerReceiver(this, filter);


        LocalBroadcastManager.getInstance(appContext).registerReceiver(this, filter);
    }

    public void unRegister() {

        // One call removes both context registrations, because they share this receiver instance.
        appContext.unregisterReceiver(this);

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
    }

    public void onDestory() {
        if(null != restartHandler) restartHandler.removeMessages(4);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
        }
    }

    public void restartMainActivity() {
        // Each call queues another message; onDestory removes all pending ones at once.
        if(null != restartHandler) restartHandler.sendEmptyMessageDelayed(4, 100);
    }

    private final class RestartHandler extends Handler {
        public RestartHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4:
                    ApplicationUtils.restartApp(appContext);
                    break;

                default:
                    break;
            }
        }
    }
}
