/*
 * Compound view showing one search engine's badge. The constructor inflates its own layout and
 * finds the icon and colour views. refreshView then loads the icon from the engine's download URL
 * through Glide and paints the background view with the engine's parsed colour.
 */
package org.solrirel.litebrowser.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import org.solrirel.R;
import org.solrirel.searchprotocol.lib.SEInfo;

public class SearchEngineSlipView extends LinearLayout{
	private SearchEngineView engineView = null;
	private ImageView iconView = null;
	private Context context;
	
	public SearchEngineSlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.lite_search_engine_slip, this);
		// A hardware layer lets animations of this view reuse a cached GPU texture instead of
		// redrawing the children each frame.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		engineView = (SearchEngineView) findViewById(R.id.search_engine_color);
		iconView = (ImageView) findViewById(R.id.search_engine);
	}
	
	/**
	 * The constructor's context must be an Activity or the cast throws. Nothing is loaded while
	 * that activity is finishing, so no Glide request is tied to an activity that is going away.
	 */
	public final void refreshView(SEInfo info){
		Activity activity = (Activity)context;
		if(!activity.isFinishing()){
			Glide.with(activity).load(info.iconDownloadUrl).into(iconView);
			int rgb = SearchUtils.parseBgColor(info.color);
			engineView.init(rgb, rgb);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops any animation still attached when the view leaves the window.
		clearAnimation();
	}

}
