package com.dalrarel.shuffle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes the random ad screen when the user leaves it with the home or recents key: the screen
 * registers the receiver while it is resumed.
 */
public final class ReceiverRegistrar {
    public final Context context;
    public final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    public boolean registered;
    public CloseListener closeListener;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    };

    public interface CloseListener {
        void onClose();
    }

    public ReceiverRegistrar(Context context) {
        this.context = context;
    }
}
