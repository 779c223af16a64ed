/*
 * Inflates the hotword panel and wires it up. setData passes words to the SearchHotwordView, and
 * the refresh control spins its icon and draws a new batch. A clicked word's text goes to
 * uiController.goToWebSite, or to IntentUtils.loadPageWithInput with FROM_HOTWORD when no
 * controller is set.
 */
package org.solrirel.litebrowser.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.utils.IntentUtils;
import org.solrirel.searchprotocol.lib.HWInfo;

public class SearchTrendsLayout extends FrameLayout {

	private View rootView;
	private SearchHotwordView hotwordView;
	private ImageView refreshIcon;
	/**
	 * True until the first non-empty setData draws the words. Later data only replaces the list,
	 * and the rows shown change on the next refresh tap.
	 */
	private boolean refreshPending = true;
	private IUiController uiController;
	private RotateAnimation refreshAnimation;
	
	public SearchTrendsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created before initViews, which sets its duration and uses it in the refresh handler; it
		// makes one full turn around the icon's centre.
		refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		initViews(context);
	}
	
	 public SearchTrendsLayout(Context context) {
	     super(context);
	     refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
	     initViews(context);
	 }

	private void initViews(final Context context) {

		 rootView = LayoutInflater.from(context).inflate(R.layout.lite_search_trends_main_layout, this);
		 hotwordView = (SearchHotwordView) findViewById(R.id.trends_area);
		 refreshIcon = (ImageView) findViewById(R.id.search_hotword_refresh_icon);
		 findViewById(R.id.search_hotword_refresh_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hotwordView != null) {
					refreshIcon.startAnimation(refreshAnimation);
					hotwordView.refresh();
				}
			}
		});
		refreshAnimation.setDuration(500);
		hotwordView.setTrendsController(new ISearchTrendsController() {
			
			/**
			 * 处理热词点击
			 */
			@Override
			public void onHotKeyClicked(CharSequence keyword, String jumpUrl, int type , String comment) {
				if(uiController != null){
					uiController.goToWebSite(keyword.toString());
				} else {
					IntentUtils.loadPageWithInput(context, keyword.toString(), IntentUtils.FROM_HOTWORD);
				}
			}
		});
	}
	
	public final void setController(IUiController uiController) {
		this.uiController = uiController;
	}

	public final void setData(List<HWInfo> list) {
		// Null or empty data hides the word area, while the root view is shown either way.
		if (list != null && list.size() != 0) {
			hotwordView.setHotwords(list);
			hotwordView.setVisibility(View.VISIBLE);
			if (refreshPending) {
				refreshPending = false;
				hotwordView.refresh();
			}
		} else {
			hotwordView.setVisibility(View.GONE);
		}
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any refresh spin still running when the view leaves the window.
		refreshIcon.clearAnimation();
		super.onDetachedFromWindow();
	}
	
}
