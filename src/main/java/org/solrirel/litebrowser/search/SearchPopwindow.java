/*
 * Shows the search-engine picker as two popups anchored to the address bar: a full-screen
 * translucent dim layer and a fixed-width engine list dropped below the bar. showOverflowMenu
 * builds both popups lazily and sets a fresh adapter on every call. closeOverflowMenu dismisses
 * both and drops them, so the next show rebuilds them. A dismissed popup, a touch on the menu
 * background, back or menu keys, and an engine pick all lead to closeOverflowMenu. The last three
 * also refocus the address bar with empty text.
 */
package org.solrirel.litebrowser.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.widgets.addressbar.BrowserAddressBar;
import org.solrirel.searchprotocol.lib.SEInfo;

public class SearchPopwindow {
	public static final boolean DEBUG = false;
	private static final String logTag = SearchPopwindow.class.getSimpleName();
	
	private Context context;
	private ListView listView;
	private SearchEngineAdapter adapter;
	private PopupWindow overflowMenu;
	private PopupWindow dimLayer;
	private BrowserAddressBar addressBar;
	
	/**
	 * Same engines in the same order as the current adapter, so onItemClick can map a position
	 * back to an engine.
	 */
	private List<SEInfo> seList = new ArrayList<SEInfo>();

	public SearchPopwindow(Context context) {
		this.context = context;
	}
	
	/**
	 * False once the popups are dropped; they are created and cleared together.
	 */
	public final boolean isShowing(){
		if(overflowMenu != null && dimLayer != null){
			return overflowMenu.isShowing() || dimLayer.isShowing();
		}else{
			return false;
		}
	}
	
	/**
	 * Also runs from both popups' dismiss listeners, so it is re-entered. Each popup is dismissed
	 * only while still showing, and both fields end up null either way.
	 */
	public final void closeOverflowMenu() {
		if (overflowMenu != null && overflowMenu.isShowing()) {
			try {
				overflowMenu.dismiss();
			} catch (Exception e) {
				// nothing
			}
		}
		overflowMenu = null;
		if (dimLayer != null && dimLayer.isShowing()) {
			try {
				dimLayer.dismiss();
			} catch (Exception e) {
				// nothing
			}
		}
		dimLayer = null;
	}
	
	/**
	 * Returns true only when this call built the popups. The adapter may rewrite preferIndex on
	 * the SEInfo objects in the given list.
	 */
	public final boolean showOverflowMenu(final BrowserAddressBar addressBar,Context context, List<SEInfo> list) {
		this.addressBar = addressBar;
		boolean isFirst = false;
		//添加dim layer
		if (overflowMenu == null) {
			isFirst = true;
			View contentView = LayoutInflater.from(context).inflate(R.layout.lite_search_overflow_menu, null);
			listView = (ListView) contentView.findViewById(org.solrirel.R.id.listview);
			int menuWidth = context.getResources().getDimensionPixelSize(R.dimen.lite_search_overflow_menu_width);
			overflowMenu = new PopupWindow(contentView, menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			overflowMenu.setAnimationStyle(R.style.lite_overflow_menu_anim_style);
			overflowMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			overflowMenu.setTouchable(true);
			overflowMenu.setFocusable(true);
			overflowMenu.setOutsideTouchable(false);
			// Touches that no list row consumes reach the content view, close the picker and
			// refocus the address bar. Returning true consumes them.
			overflowMenu.getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public final boolean onTouch(View view, MotionEvent event) {
					closeOverflowMenu();
					if (SearchPopwindow.this.addressBar != null) {
						SearchPopwindow.this.addressBar.performAddressFocus("");
					}
					return true;
				}
			});
			
			listView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public final boolean onKey(View view, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_MENU) {
						closeOverflowMenu();
						if (SearchPopwindow.this.addressBar != null) {
							SearchPopwindow.this.addressBar.performAddressFocus("");
						}
					}
					// Returning false leaves the key event to default handling after the picker
					// has closed.
					return false;
				}
			});
			View viewDimmedLayer = new View(context);
			viewDimmedLayer.setFocusableInTouchMode(true);
			overflowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public final void onDismiss() {
					closeOverflowMenu();
				}
			});
			int w = LinearLayout.LayoutParams.MATCH_PARENT;
			int h = LinearLayout.LayoutParams.MATCH_PARENT;
			dimLayer = new PopupWindow(viewDimmedLayer, w, h, false);
			dimLayer.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			dimLayer.setTouchable(true);
			dimLayer.setAnimationStyle(R.style.lite_dim_layer_anim_style);
			dimLayer.setBackgroundDrawable(new ColorDrawable(0x70000000));

			dimLayer.setOutsideTouchable(true);
			// However the dim layer is dismissed, this listener closes the menu too.
			dimLayer.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public final void onDismiss() {
					closeOverflowMenu();
				}
			});
		}
		
		// Refilled before the adapter is set, so positions keep matching seList.
		seList.clear();
		seList.addAll(list);
		
		adapter = new SearchEngineAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		try {
			// The dim layer is shown first, so the menu's window is added after it and sits above
			// the dim. If either show throws, both popups are closed and dropped, and isFirst is
			// still returned.
			dimLayer.showAtLocation(addressBar, Gravity.NO_GRAVITY, 0, 0);
			overflowMenu.showAsDropDown(addressBar);
		} catch (Exception e) {
			try {
				closeOverflowMenu();
			} catch (Exception e1) {
				// nothing
			}
		}
		
		return isFirst;
		
	}
	
	
	private final class SearchEngineAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<SEInfo> items = new ArrayList<SEInfo>();
		
		public SearchEngineAdapter(List<SEInfo> list){
			if(items != null){
				items.clear();
				items.addAll(list);
				normalizePreferIndex();
			}
		}
		
		/**
		 * Forces a single preferred engine when there are several or none: the first becomes 1 and
		 * the rest 0. For example, [0,1,1] becomes [1,0,0] and [0,0] becomes [1,0], while [0,1,0]
		 * is left alone. An empty list is untouched. The objects are shared, so the caller's
		 * SEInfo instances change too.
		 */
		private void normalizePreferIndex(){
			int count = 0;
			int other = 0;
			for(SEInfo info:items){
				if(info.preferIndex == 1){
					count++;
				}else{
					other ++;
				}
			}
			if(count > 1 || other == items.size()){
				for(int i=0; i<items.size(); i++){
					if(i == 0){
						items.get(i).preferIndex = 1;
					}else{
						items.get(i).preferIndex = 0;
					}
				}
			}
		}
		
		@Override
		public final int getCount() {
			synchronized (items) {
				return (items == null) ? 0 : items.size();
			}
		}
		
		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public final long getItemId(int position) {
			return position;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row caches its child views in a ViewHolder tag, and a
			// reused row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lite_search_grid_item, null);
				holder = new ViewHolder();
				holder.engineBg = (SearchEngineView) convertView.findViewById(R.id.item_bg);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_imageView);
				holder.title = (TextView) convertView.findViewById(R.id.item_textView);
				holder.check = convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SEInfo info = items.get(position);
			Glide.with((Context)context).load(Uri.parse(info.iconDownloadUrl)).into(holder.icon);
			holder.title.setText(info.name);
			int rgb = SearchUtils.parseBgColor(info.color);
			holder.engineBg.init(rgb, rgb);
			
			// With an empty saved engine key, the preferred engine gets the check mark; otherwise,
			// the row whose key matches the saved one does.
			String currentHandSearchEngine = SearchUtils.getSEKeyNew(context);
			if("".equals(currentHandSearchEngine)){
				if(info.preferIndex == 1){
					holder.check.setVisibility(View.VISIBLE);
				}else{
					holder.check.setVisibility(View.INVISIBLE);
				}
			}else{
				if(SearchUtils.isKeyEquals(currentHandSearchEngine, info.key)){
					holder.check.setVisibility(View.VISIBLE);
				}else{
					holder.check.setVisibility(View.INVISIBLE);
				}
			}
			
			return convertView;
		}
		
		private final class ViewHolder {
			SearchEngineView engineBg;
            ImageView icon;
            TextView title;
            View check;
        }

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SEInfo info = seList.get(position);
			SearchUtils.refreshConfig(context, info);
			
			if (addressBar != null) {
				addressBar.performAddressFocus("");
				addressBar.refreshAddressBar();
				addressBar.showSearchEngAnim();
			}
			closeOverflowMenu();
		}
		
	}

}
