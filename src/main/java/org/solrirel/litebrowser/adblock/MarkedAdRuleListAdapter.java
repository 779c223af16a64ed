/*
 * Binds a caller-owned list of MarkedAdRuleListItem to list rows that show the host, a combined
 * marked and blocked count, and a selection icon. The list is kept by reference, so the activity's
 * changes appear after notifyDataSetChanged. Rows are recycled through a ViewHolder stored as each
 * view's tag.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.solrirel.R;

public class MarkedAdRuleListAdapter extends BaseAdapter {

	public static final boolean DEBUG = false;
	
	private Context context;
	private List<MarkedAdRuleListItem> items;

	public MarkedAdRuleListAdapter(Context context, List<MarkedAdRuleListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}
	
	@Override
	public MarkedAdRuleListItem getItem(int position) {
		// Out-of-range positions return null, and both getView and the activity's click handler
		// check for it.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int id) {
		// The position itself serves as the id.
		return id;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.marked_ad_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.web_site);
			holder.countView = (TextView) view.findViewById(R.id.marked_and_block_ad_count);
			holder.selectView = (ImageView) view.findViewById(R.id.select);
			view.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder, so findViewById is not repeated.
			holder = (ViewHolder) view.getTag();
		}
		
		MarkedAdRuleListItem item = getItem(position);
		if(item != null) {
			holder.nameView.setText(item.hostStr);
			// Both counts go into the string resource as text arguments, with the marked count
			// first.
			String combineCount = context.getString(R.string.adblock_marked_and_block_ad_count, String.valueOf(item.markedAdCount), String.valueOf(item.blockAdCount));
			holder.countView.setText(combineCount);
			
			// The icon is set on every bind, because a recycled view may still show another item's
			// state.
			if (item.isChecked) {
				holder.selectView.setImageResource(R.drawable.data_clean_item_select);
			} else {
				holder.selectView.setImageResource(R.drawable.data_clean_item_unselect);
			}
		}
		return view;
	}
	
	private static final class ViewHolder {
		TextView nameView;
		TextView countView;
		ImageView selectView;
	}
	
	public static class MarkedAdRuleListItem {

		String hostStr;
		int markedAdCount;
		int blockAdCount;
		boolean isChecked;
		
		void init(String hostStr, int markedAdCount, int blockAdCount, boolean isChecked) {
			this.hostStr = hostStr;
			this.markedAdCount = markedAdCount;
			this.blockAdCount= blockAdCount;
			this.isChecked = isChecked;
		}
		
	}
}
