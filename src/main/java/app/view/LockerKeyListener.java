package app.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Closes the locker's overlay on the back key.
 */
public final class LockerKeyListener implements View.OnKeyListener {
    private final WindowManager windowManager;
    private final View view;

    public LockerKeyListener(WindowManager windowManager, View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            windowManager.removeView(view);
            return true;
        }
        return false;
    }
}
