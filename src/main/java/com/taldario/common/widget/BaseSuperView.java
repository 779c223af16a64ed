package com.taldario.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the locker's pages: inflates getLayoutResID() into itself and sets its views up with
 * initViews() once it is first attached (after the subclass's own fields exist); release() undoes
 * that setup when the page goes away.
 */
public abstract class BaseSuperView extends FrameLayout {
    protected Context context;
    protected boolean visibleHint;
    private boolean initialized;

    public BaseSuperView(Context context) {
        this(context, null);
    }

    public BaseSuperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSuperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, getLayoutResID(), this);
    }

    protected abstract int getLayoutResID();

    protected abstract void initViews();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            initViews();
        }
    }

    public void release() {
        initialized = false;
    }

    public void setViewVisibleHint(boolean visibleHint) {
        this.visibleHint = visibleHint;
    }
}
