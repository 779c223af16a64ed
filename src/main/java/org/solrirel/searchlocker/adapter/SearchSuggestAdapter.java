package org.solrirel.searchlocker.adapter;

import android.content.Context;

import org.solrirel.searchlocker.R;

/**
 * Suggestions of the result page's search view: one per row, with a search icon and an up arrow.
 */
public class SearchSuggestAdapter extends SuggestAdapter {

    public SearchSuggestAdapter(Context context, int maxCount) {
        super(context, maxCount);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.locker_web_suggest_item;
    }
}
