/*
 * Hosts the throne pages in one container: the card list page by default, or one other page passed
 * to showView. It registers itself as the ThronePageManager host so pages can call resetToList,
 * and its selected state is set to true when another page is shown and back to false when the list
 * returns. Visibility changes are posted to the main thread and handed to whichever page is
 * current.
 */
package com.taldario.lock.throne.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taldario.lock.throne.R;

import helper.page.ThronePageHost;
import helper.page.ThronePageManager;
import helper.util.ViewUtils;

public class ThroneRightView extends FrameLayout implements ThronePageHost {
	private FrameLayout container;
	private CardListPage listPage;
	private BaseThroneView currentView;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ThroneRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.layout_throne_right_view, this);
		View topSpace = findViewById(R.id.throne_top_space);
		// The top spacer is sized to the status bar height so content starts below it.
		topSpace.getLayoutParams().height = ViewUtils.getStatusBarHeight(getContext());
		container = (FrameLayout) findViewById(R.id.fl_container);
		listPage = new CardListPage(context);
		container.addView(listPage);
		ThronePageManager.getInstance().host = this;
	}

	public ThroneRightView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThroneRightView(Context context) {
		this(context, null);
	}

	/**
	 * 清除卡片消失状态，并刷新
	 */
	public final void reset() {
		ThronePageManager cardManager = ThronePageManager.getInstance();
		// Clearing the dismissed cards before refreshing lets cards dismissed earlier appear
		// again.
		cardManager.dismissedCards.clear();
		cardManager.host = this;
		listPage.refresh();
		if (currentView != null) {
			currentView.refresh();
		}
	}

	public void setViewVisibleHint(final boolean visible) {
		// Dropping pending posts first means that when calls come in quickly only the last one's
		// runnable is still queued.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override public final void run() {
				if (visible) {
					listPage.setViewVisibleHint(true);
				} else {
					try {
						if (listPage == null || container == null) {
							return;
						}
						// When hidden while another page is up, the list page is put back and that
						// page is told it is hidden, so the view reopens on the list.
						if (container.getChildAt(0) != listPage) {
							container.removeAllViews();
							container.addView(listPage);
							selected = false;
							setSelected(selected);
							if (currentView != null) {
								currentView.setViewVisibleHint(false);
							}
						} else {
							listPage.setViewVisibleHint(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 0);
	}

	private boolean selected;
	public final boolean showListPage() {
		boolean result = false;
		// Returns true only when the list page was not already shown; detaching first ensures
		// listPage has no other parent before it is added.
		if (container.getChildAt(0) != listPage) {
			ViewUtils.detachFromParent(listPage);
			container.removeAllViews();
			container.addView(listPage);
			selected = false;
			setSelected(selected);
			result = true;
			if (currentView != null) {
				currentView.setViewVisibleHint(false);
			}
			if (listPage != null) {
				listPage.setViewVisibleHint(true);
			}
		}
		return result;
	}

	@Override
	public final void showView(View view) {
		try {
			if (view != null) {
				selected = true;
				setSelected(true);
				ViewUtils.detachFromParent(view);
				// A view that is not a BaseThroneView throws here, and the catch below leaves the
				// container's children unchanged.
				currentView = (BaseThroneView) view;
				container.removeAllViews();
				container.addView(view);
				currentView.setViewVisibleHint(true);
				if (listPage != null) {
					listPage.setViewVisibleHint(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void resetToList() {
		showListPage();
	}

}
