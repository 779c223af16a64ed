package com.taldario.weather.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one scrolling child: pulled down from its top by more than a sixth of
 * the layout's height and let go, it refreshes until finishRefresh().
 */
public class MaterialRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private MaterialRefreshListener listener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    public void finishRefresh() {
        refreshing = false;
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!refreshing && dy > touchSlop && child != null && !child.canScrollVertically(-1)) {
                    pulling = true;
                    if (listener != null) {
                        listener.onPullDown();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        View child = getChildAt(0);
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (child != null) {
                    child.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (listener != null) {
                    listener.onPullUp();
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 6f) {
                    autoRefresh();
                } else if (child != null) {
                    child.setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Posted by the page to refresh once it is laid out. */
    public static final class AutoRefreshTask implements Runnable {
        private final MaterialRefreshLayout layout;

        public AutoRefreshTask(MaterialRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            layout.autoRefresh();
        }
    }
}
