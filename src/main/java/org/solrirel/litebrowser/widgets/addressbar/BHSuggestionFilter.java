/*
 * Builds address-bar suggestions from one combined bookmark and history query. performFiltering
 * runs on the Filter's worker thread and turns each matching row into an AddressSuggestionItem.
 * publishResults then hands that list to the adapter on the UI thread. A null or empty query skips
 * the query entirely, so the results carry no values and a count of 0.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import org.solrirel.litebrowser.bookmark.BookmarksHelper;

public class BHSuggestionFilter extends Filter {
	public final static boolean DEBUG = false;
	
	private Context context;
	private AddressSuggestionAdapter adapter;
	
	public BHSuggestionFilter(Context context, AddressSuggestionAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence query) {
		FilterResults results = new FilterResults();
		if (query != null) {
			String queryStr = query.toString();
			if (!TextUtils.isEmpty(queryStr)) {
				ArrayList<AddressSuggestionItem> bhItems = new ArrayList<AddressSuggestionItem>();
				Cursor cursor = null;
				try {
					// Any exception from the query or while reading rows is swallowed, so the list
					// keeps whatever rows were read before the failure; the cursor is still closed
					// in finally.
					cursor =  BookmarksHelper.filterBookmarkHistory(context, queryStr);
					if (cursor != null && cursor.getCount() > 0) {
						int titleIndex = cursor.getColumnIndex("title");
						int urlIndex = cursor.getColumnIndex("url");
						int isBookmarkIndex = cursor.getColumnIndex("bookmark");
						int faviconIndex = cursor.getColumnIndex("favicon");
						int touchiconIndex = cursor.getColumnIndex("touchicon_url");
						
						while (cursor.moveToNext()) {
							AddressSuggestionItem item = new AddressSuggestionItem();
							item.title = cursor.getString(titleIndex);
							item.url = cursor.getString(urlIndex);
							item.favicon = cursor.getBlob(faviconIndex);
							item.touchiconUrl = cursor.getString(touchiconIndex);
							
							// A bookmark column value of 1 gives type 1; every other value,
							// including 0 for a history-only row, gives type 2.
							int isBookmarkValue = cursor.getInt(isBookmarkIndex);
							if (isBookmarkValue == 1) {
								item.type = 1;
							} else {
								item.type = 2;
							}
							
							bhItems.add(item);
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
				
				// The list is never null here, but it may be empty when the query matched nothing
				// or failed before the first row.
				results.values = bhItems;
				results.count = bhItems.size();
			}
		}
		
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (adapter != null) {
			if (results != null) {
				// For a null or empty query results.values was never set, so the adapter receives
				// null rather than an empty list.
				adapter.setBHSuggestionList((ArrayList<AddressSuggestionItem>) results.values);
			}
		}
	}

}
