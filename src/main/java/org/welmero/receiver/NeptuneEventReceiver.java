package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.obvabex.common.utils.ProcessUtil;
import org.welmero.bean.ActivationBean;
import org.welmero.listener.NeptuneListeners;

/**
 * Neptune's activations and fetched files, told to the app's other processes: the process that
 * activated or fetched broadcasts them, and the process the manifest runs this receiver in hands
 * them to the listeners registered there.
 */
public class NeptuneEventReceiver extends BroadcastReceiver {
    static final String ACTION_ACTIVATED = "org.welmero.action.ACTIVATED";
    static final String ACTION_FILE_UPDATE = "org.welmero.action.FILE_UPDATE";

    public static void activated(Context context, ActivationBean bean) {
        send(context, new Intent(ACTION_ACTIVATED).putExtra("bean", bean));
    }

    public static void fileUpdated(Context context, String path, String md5) {
        send(context, new Intent(ACTION_FILE_UPDATE).putExtra("path", path).putExtra("md5", md5));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName())
                .putExtra("process", ProcessUtil.getCurrentProcessName()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the process it happened in has told its own listeners
        if (TextUtils.equals(intent.getStringExtra("process"), ProcessUtil.getCurrentProcessName())) {
            return;
        }
        if (ACTION_ACTIVATED.equals(intent.getAction())) {
            NeptuneListeners.notifyActivation((ActivationBean) intent.getSerializableExtra("bean"));
        } else if (ACTION_FILE_UPDATE.equals(intent.getAction())) {
            NeptuneListeners.notifyFileUpdate(intent.getStringExtra("path"), intent.getStringExtra("md5"));
        }
    }
}
