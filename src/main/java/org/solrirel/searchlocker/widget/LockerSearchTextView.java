/*
 * A clickable TextView that reports its pressed state to one optional listener each time its
 * drawable state changes, and then lets the normal drawable update run. The listener is set by
 * registerStateChangedListener and cleared by unregisterStateChangedListener. Because every
 * drawable-state change triggers a report, the listener can receive the same pressed value several
 * times in a row.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * description ： 增加动态接口通知，回调外部。
 */

public class LockerSearchTextView extends TextView{

    private IStateChangedListener listener;

    public LockerSearchTextView(Context context) {
        super(context);
        this.setWillNotDraw(false);
        // Clickable, so touches set the pressed state that drawableStateChanged reports.
        this.setClickable(true);
    }

    public LockerSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed()) {
            if (listener != null) {
                listener.onPressedStateChanged(true);
            }
        } else {
            if (listener != null) {
                listener.onPressedStateChanged(false);
            }
        }
        // The listener runs before super refreshes the drawables, so it sees the new pressed flag
        // while the drawables still show the old state.
        super.drawableStateChanged();
    }

    public void registerStateChangedListener(IStateChangedListener listener) {
        this.listener = listener;
    }

    public void unregisterStateChangedListener() {
        this.listener = null;
    }

    public interface IStateChangedListener {
        void onPressedStateChanged(boolean isPressed);
    }

}
