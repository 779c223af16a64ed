package app.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Closes the locker's overlay when the user touches outside it.
 */
public final class LockerTouchListener implements View.OnTouchListener {
    private final WindowManager windowManager;
    private final View view;

    public LockerTouchListener(WindowManager windowManager, View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            windowManager.removeView(view);
            return true;
        }
        return false;
    }
}
