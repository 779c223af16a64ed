/*
 * Builds search-history suggestions from stored search records. performFiltering runs the query
 * even for an empty or null query, treating both as an empty string. It stops after 100 rows and
 * puts records of the common-string type ahead of all others. publishResults passes the list to
 * the adapter's search suggestion list.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import org.solrirel.litebrowser.search.SearchRecordHelper;
import org.solrirel.litebrowser.search.SearchRecordType;

public class SHSuggestionFilter extends Filter {
	
	private Context context;
	private AddressSuggestionAdapter adapter;
	/**
	 * Reset at the start of every filtering pass and never null, so the query always receives a
	 * string.
	 */
	private String currentQuery = "";
	
	public SHSuggestionFilter(Context context, AddressSuggestionAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence query) {
		FilterResults results = new FilterResults();
		currentQuery = "";
		if (query != null) {
			currentQuery = query.toString();
		}
		
		if (TextUtils.isEmpty(currentQuery)) {
			currentQuery = "";
		}
		
		ArrayList<AddressSuggestionItem> list = new ArrayList<AddressSuggestionItem>();
		ArrayList<AddressSuggestionItem> searchHistoryItems = new ArrayList<AddressSuggestionItem>();
		Cursor cursor = null;
		try {
			cursor = SearchRecordHelper.filterSearchHistory(context, currentQuery);
			if (cursor != null && cursor.getCount() > 0) {
				int titleIndex = cursor.getColumnIndex("content");
				int recordTypeIndex = cursor.getColumnIndex("type");
				
				int count = 0;
				// Stops after 100 rows have been made into items, however many rows the cursor
				// holds.
				while (cursor.moveToNext() && count < 100) {
					AddressSuggestionItem item = new AddressSuggestionItem();
					item.title = cursor.getString(titleIndex);
					int type = cursor.getInt(recordTypeIndex);
					
					// Common-string records are tagged type 3 and go straight into list; all
					// others keep the item's default type and wait in searchHistoryItems.
					if (type == SearchRecordType.SearchRecordType_CommonString.ordinal()) {
						item.type = 3;
						
						list.add(item);
					} else {
						searchHistoryItems.add(item);
					}
					
					count++;
				}
				
				//常用搜索之后追加其余搜索记录
				for (int i = 0; i < searchHistoryItems.size(); i++) {
					// Appending after the loop keeps each group in cursor order, e.g. rows H1, C1,
					// H2 (C a common string) give C1, H1, H2.
					list.add(searchHistoryItems.get(i));
				}
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					
				}
			}
		}
		
		// On any exception the list keeps what was read and grouped before it, which may be
		// nothing; the list itself is never null.
		results.values = list;
		results.count = list.size();
		
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (adapter != null) {
			if (results != null) {
				// The list is replaced on each pass, and an empty list is passed when nothing
				// matched.
				adapter.setSearchSuggestionList((ArrayList<AddressSuggestionItem>) results.values);
			}
		}
	}

}
