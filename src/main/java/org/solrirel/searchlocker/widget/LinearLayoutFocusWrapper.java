/*
 * Makes a LinearLayout focusable, including in touch mode, so that it receives hardware key
 * events. It forwards each event to an optional WrapperOnKeyEvent callback set through
 * setWrapperOnKeyEvent.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

@SuppressWarnings("unused")
public class LinearLayoutFocusWrapper extends LinearLayout implements View.OnKeyListener {

    private WrapperOnKeyEvent keyEventListener;

    public LinearLayoutFocusWrapper(@NonNull Context context) {
        super(context);
        setUpFocus();
    }

    public LinearLayoutFocusWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpFocus();
    }

    public LinearLayoutFocusWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpFocus();
    }

    /**
     * Every constructor calls this, so the layout registers itself as its own key listener
     * whichever way it is inflated.
     */
    private void setUpFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyEventListener != null) {
            keyEventListener.onKey(v, keyCode, event);
        }
        // Returning false marks the event as unconsumed, so normal key handling still runs after
        // the callback is notified.
        return false;
    }

    public void setWrapperOnKeyEvent(WrapperOnKeyEvent listener) {
        keyEventListener = listener;
    }

    public interface WrapperOnKeyEvent {
        void onKey(View v, int keyCode, KeyEvent event);
    }

}
