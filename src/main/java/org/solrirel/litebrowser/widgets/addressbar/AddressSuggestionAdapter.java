/*
 * Feeds the address-bar suggestion list by merging three caller-supplied lists into one capped
 * list of rows. Each setter replaces its list and rebuilds shownItems in the fixed order bhItems,
 * searchItems, items. Rows highlight the first match of the current input in the title. A tap on a
 * row's add area passes the row's URL, or its title when the URL is null, to the UI controller.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.solrirel.R;
import org.solrirel.litebrowser.main.IUiController;

public class AddressSuggestionAdapter extends BaseAdapter {
    private IUiController uiController;

    private Context context;
    private ArrayList<AddressSuggestionItem> items;
    private ArrayList<AddressSuggestionItem> bhItems;
    private ArrayList<AddressSuggestionItem> searchItems;
    /**
     * The rows shown: bookmarks and history, then search records, then the online suggestions,
     * at most mMaxListNumber.
     */
    private final ArrayList<AddressSuggestionItem> shownItems = new ArrayList<AddressSuggestionItem>();

    private LayoutInflater inflater;
    private String inputKey;
    /**
     * Cap on shown rows. setInitMode switches it between 100 and 5, and the new cap only applies
     * at the next refresh, since setInitMode does not rebuild the list.
     */
    int mMaxListNumber = 100;

    public AddressSuggestionAdapter(final Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    //初始化UiController
    public void setMainUiController(final IUiController controller) {
        uiController = controller;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public AddressSuggestionItem getItem(final int position) {
        // Positions past the end give null instead of throwing; getView and the click listener
        // both check for null.
        return shownItems.size() <= position ? null : shownItems.get(position);
    }

    public void setInitMode(final boolean isInit) {
        if (isInit) {
            mMaxListNumber = 100;
        } else {
            mMaxListNumber = 5;
        }
    }

    public void setInputKeyStr(final String inputKey) {
        this.inputKey = inputKey;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        AppendClickListener viewTag = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_address_suggestion_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.urlView = (TextView) convertView.findViewById(R.id.url);
            viewHolder.addLayout = (FrameLayout) convertView.findViewById(R.id.add_suggestion_layout);

            //TAG#1 --------- position 在每个 ITEM 中唯一
            viewTag = new AppendClickListener();
            viewHolder.addLayout.setOnClickListener(viewTag);

            convertView.setTag(viewHolder);
            // The listener is stored as a keyed tag under the add layout's id, so a recycled row
            // can find it again alongside its ViewHolder.
            convertView.setTag(viewHolder.addLayout.getId(), viewTag);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewTag = (AppendClickListener) convertView.getTag(viewHolder.addLayout.getId());
        }

        //TAG#2 --------- position 在每个 ITEM 中唯一
        if (viewTag != null) {
            // A recycled row keeps one listener, so its position must be refreshed on every bind
            // or a tap would act on the row's earlier item.
            viewTag.position = position;
        }

        final AddressSuggestionItem item = getItem(position);
        if (item != null) {
            final TextView tv = viewHolder.titleView;
            final String inputKey_ = inputKey;
            String showTitle = item.title;
            // Only the first occurrence is coloured, and the match is case-sensitive. Example:
            // title "weather today" with key "the" gives start 3 and end 6.
            if (inputKey_ != null && showTitle.contains(inputKey_)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(showTitle);
                int start = showTitle.indexOf(inputKey_);
                int end = start + inputKey_.length();
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_list_item_match)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            } else {
                tv.setText(showTitle);
            }
            if (!TextUtils.isEmpty(item.url)) {
                viewHolder.urlView.setVisibility(View.VISIBLE);
                viewHolder.urlView.setText(item.url);
            } else {
                viewHolder.urlView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * A null list is ignored and the previous results stay. The list object itself is kept, not
     * copied, so later changes the caller makes to it show up at the next refresh.
     */
    public void setFilterResultList(final ArrayList<AddressSuggestionItem> items) {
        if (items != null) {
            this.items = items;
            refreshShownItems();
        }
    }

    /**
     * Passing null removes this group from the shown rows.
     */
    public void setBHSuggestionList(final ArrayList<AddressSuggestionItem> items) {
        bhItems = items;
        refreshShownItems();
    }

    public void setSearchSuggestionList(final ArrayList<AddressSuggestionItem> items) {
        searchItems = items;
        refreshShownItems();
    }

    /**
     * Each source list is taken in order until the cap is reached. Example: with a cap of 5, 3
     * bhItems and 4 searchItems, all 3 bhItems and the first 2 searchItems are shown and no filter
     * results.
     */
    private void refreshShownItems() {
        shownItems.clear();
        for (ArrayList<AddressSuggestionItem> list : Arrays.asList(bhItems, searchItems, items)) {
            if (list != null) {
                for (int i = 0; i < list.size() && shownItems.size() < mMaxListNumber; i++) {
                    shownItems.add(list.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        TextView titleView;
        TextView urlView;
        FrameLayout addLayout;//use for add address text
    }

    /**
     * 一个ITEM 中 包含多个触发事件时 构造该类型便于确定对应事件
     * 主要的两个 TAG 为 1、2
     */
    private final class AppendClickListener implements View.OnClickListener {
        /**
         * Row position set by getView and read when the add area is tapped.
         */
        int position = 0;

        @Override
        public final void onClick(final View view) {
            AddressSuggestionItem item = getItem(position);
            if (item != null && uiController != null) {
                String gotoUrl = item.url != null ? item.url : item.title;
                if (gotoUrl != null) {
                    uiController.onSuggestionAppend(gotoUrl);
                }
            }
        }
    }
}
