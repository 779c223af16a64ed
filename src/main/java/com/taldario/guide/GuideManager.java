package com.taldario.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.taldario.locker.sdk.R;

/**
 * Tells the user, once, that another installed app also carries the charging locker and that only
 * one of them shows its lock screen (message 1, sent by BatterySettings.setEnabled).
 */
public final class GuideManager {

    private static GuideManager instance;

    public final Context appContext;

    public final Handler handler;

    private GuideManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && !GuideUtils.isGuideDismissed(appContext)) {
                    Toast.makeText(appContext, R.string.locker_coexist_guide, Toast.LENGTH_LONG).show();
                    GuideUtils.setGuideDismissed(appContext);
                }
            }
        };
    }

    public static synchronized GuideManager getInstance(Context context) {
        if (instance == null) {
            instance = new GuideManager(context);
        }
        return instance;
    }
}
