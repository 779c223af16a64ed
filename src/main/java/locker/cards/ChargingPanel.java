package locker.cards;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldario.battery.ChargingManager;
import com.taldario.locker.sdk.R;

import app.model.BatteryStatus;
import app.anim.ViewAnimator;

/**
 * The lock screen's charge panel: the charge level as a bar and as "N% charging",
 * "100% charged" or, unplugged, "N%", and the camera hint that a tap on the camera button shows
 * for a moment. While the screen is on the bar breathes (message 0 every second); a full battery
 * shows its status once (message 3); messages 4 and 5 end the camera hint, 4 going back to the
 * breathing.
 */
public final class ChargingPanel {

    public final Context context;
    public final View contentView;
    public final ProgressBar progressView;
    public final TextView statusText;
    public final View maskView;
    public final View cameraHintView;
    public boolean chargeFinished;
    public boolean autoAnimate = true;
    public boolean cameraHintShowing;
    public long lastCameraClickTime;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressView.setAlpha(progressView.getAlpha() < 1F ? 1F : 0.5F);
                    sendEmptyMessageDelayed(0, 1000L);
                    break;
                case 3:
                    progressView.setVisibility(View.INVISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    hideCameraHint();
                    if (msg.what == 4) {
                        sendEmptyMessage(chargeFinished ? 3 : 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ChargingPanel(Context context, ViewGroup contentLayout) {
        this.context = context;
        contentView = contentLayout.findViewById(R.id.charge_panel);
        progressView = (ProgressBar) contentLayout.findViewById(R.id.charge_progress);
        statusText = (TextView) contentLayout.findViewById(R.id.charge_status);
        maskView = contentLayout.findViewById(R.id.charge_mask);
        cameraHintView = contentLayout.findViewById(R.id.camera_hint);
    }

    public void updateViews() {
        BatteryStatus status = ChargingManager.getInstance(context).state.batteryState;
        int level = Math.max(0, status.level);
        progressView.setProgress(level);
        statusText.setText(level + "%" + (status.isCharging() ? " " + context.getString(level >= 100
                ? R.string.battery_time_finish : R.string.battery_time_running) : ""));
    }

    public void setPanelVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Off while the screen is off: no breathing, no hint.
     */
    public void setPanelEnabled(boolean enabled) {
        autoAnimate = enabled;
        handler.removeCallbacksAndMessages(null);
        if (enabled) {
            updateViews();
            handler.sendEmptyMessageDelayed(chargeFinished ? 3 : 0, 1000L);
        } else {
            hideCameraHint();
        }
    }

    void hideCameraHint() {
        if (cameraHintShowing) {
            cameraHintShowing = false;
            ViewAnimator.animateAlpha(cameraHintView, false, 400L, 1.0F, 0.0F);
            if (maskView != null) {
                ViewAnimator.animateAlpha(maskView, false, 400L, 0.5F, 0.0F);
            }
        }
        contentView.setVisibility(View.VISIBLE);
    }
}
