package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The random ad screen's root: the back key, or a tap outside every content view, tells
 * backPressedListener.
 */
public class RandomAdFrameLayout extends FrameLayout {
    public final List<View> contentViews = new ArrayList<>();
    public BackPressedListener backPressedListener;

    public interface BackPressedListener {
        void onBackPressed();
    }

    public RandomAdFrameLayout(Context context) {
        super(context);
    }

    public RandomAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedListener != null) {
            backPressedListener.onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && backPressedListener != null
                && !isOnContent((int) event.getRawX(), (int) event.getRawY())) {
            backPressedListener.onBackPressed();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isOnContent(int x, int y) {
        Rect rect = new Rect();
        for (View view : contentViews) {
            if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
