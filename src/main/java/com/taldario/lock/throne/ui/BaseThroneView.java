/*
 * Base for the throne pages: the constructor inflates the subclass layout into this frame, unless
 * getLayoutResID returns 0, and then calls init. Because init runs inside this constructor,
 * subclass field initializers have not yet run when it does. setViewVisibleHint and refresh do
 * nothing here.
 */
package com.taldario.lock.throne.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseThroneView extends FrameLayout {
	protected Context context;
	public View view;

	public BaseThroneView(Context context, AttributeSet attrs,
						  int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		if (getLayoutResID() != 0) {
			view = LayoutInflater.from(context).inflate(getLayoutResID(), this);
		}

		init();
	}

	public BaseThroneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseThroneView(Context context) {
		this(context, null);
	}

	protected abstract void init();
	protected abstract int getLayoutResID();

	public void setViewVisibleHint(boolean show) {
	}

	public void refresh() {

	}

}
