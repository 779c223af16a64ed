/*
 * Backs an expandable list where each group is a date label and each child is a history row;
 * groupDates and childItems are parallel lists matched by index. setHistoryList replaces both
 * lists, and getGroupView and getChildView bind recycled rows through holder objects. Each child
 * row carries two click listeners whose positions are rewritten on every bind. In edit mode rows
 * show a checkbox: toggling it tells the callback whether every item is checked, selectAllItem
 * sets all of them at once, and deleteSelectedItem removes checked items through
 * BrowserDataManager and drops groups that become empty.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserDataManager;

/**
 * Rows are identified by position rather than stable ids, so each method that changes the data
 * calls notifyDataSetChanged afterwards.
 */
public class HistoryAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groupDates;
    private ArrayList<ArrayList<HistoryItem>> childItems;
    private LayoutInflater inflater;
    private Context context;
    /**
     * When true, child rows show the selection checkbox; it changes only through setEditMode.
     */
    private boolean editMode = false;
    /**
     * Both click listeners do nothing while this is null, so the checkbox and bookmark buttons
     * stay inert until setCallback is called.
     */
    private IHistoryItemClickCallback callback;

    public HistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallback(IHistoryItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return groupDates == null ? 0 : groupDates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range positions and null groups count as zero children instead of throwing.
        if (childItems != null && childItems.size() > groupPosition
                && childItems.get(groupPosition) != null) {
            return childItems.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        if (groupDates != null && groupDates.size() > groupPosition) {
            return groupDates.get(groupPosition);
        }
        return null;
    }

    /**
     * Returns null for an out-of-range position or a null group instead of throwing; the click
     * listeners rely on this to ignore positions that no longer exist.
     */
    @Override
    public HistoryItem getChild(int groupPosition, int childPosition) {
        if (childItems != null && childItems.size() > groupPosition && childItems.get(groupPosition) != null
                && childItems.get(groupPosition).size() > childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they shift when items are removed and cannot be stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_history_date_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = (TextView) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String date_str = groupDates.get(groupPosition);
        holder.dateView.setText(date_str);

        // The divider appears above every group except the first.
        if (groupPosition > 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Binds one history row, reusing convertView when the list supplies it.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BookmarkClickListener bookmarkClickListener = null;
        SelectClickListener selectClickListener = null;

        // A new row gets its own pair of listeners, stored as view tags keyed by the button
        // layouts' ids so a recycled row can find them again. setTag with a key requires a
        // resource id, which getId supplies here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_history_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.urlView = (TextView) convertView.findViewById(R.id.url);
            holder.bookmarkLayout = (FrameLayout) convertView.findViewById(R.id.bookmark_layout);
            holder.bookmarkIcon = (ImageView) convertView.findViewById(R.id.bookmark);
            bookmarkClickListener = new BookmarkClickListener();
            holder.bookmarkLayout.setOnClickListener(bookmarkClickListener);

            holder.selectLayout = (FrameLayout) convertView.findViewById(R.id.select_btn_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            selectClickListener = new SelectClickListener();
            holder.selectLayout.setOnClickListener(selectClickListener);
            convertView.setTag(holder);
            convertView.setTag(holder.bookmarkLayout.getId(), bookmarkClickListener);
            convertView.setTag(holder.selectLayout.getId(), selectClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            bookmarkClickListener = (BookmarkClickListener) convertView.getTag(holder.bookmarkLayout.getId());
            selectClickListener = (SelectClickListener) convertView.getTag(holder.selectLayout.getId());
        }

        // A recycled row may have shown another item, so both listeners get the current positions
        // before any click can use them.
        if (null != bookmarkClickListener) {
            bookmarkClickListener.groupPosition = groupPosition;
            bookmarkClickListener.childPosition = childPosition;
        }

        if (null != selectClickListener) {
            selectClickListener.groupPosition = groupPosition;
            selectClickListener.childPosition = childPosition;
        }

        HistoryItem historyItem = getChild(groupPosition, childPosition);
        if (historyItem != null) {
            Bitmap favicon = null;
            // The favicon bytes are decoded on every bind; bytes that fail to decode give null,
            // and the default icon is shown instead.
            if (historyItem.favicon != null) {
                favicon = BitmapFactory.decodeByteArray(historyItem.favicon, 0, historyItem.favicon.length);
            }

            if (null != favicon) {
                holder.iconView.setImageBitmap(favicon);
            } else {
                holder.iconView.setImageResource(R.drawable.lite_default_icon);
            }
            holder.titleView.setText(historyItem.title);
            if (!TextUtils.isEmpty(historyItem.url)) {
                holder.urlView.setVisibility(View.VISIBLE);
                holder.urlView.setText(historyItem.url);
            } else {
                holder.urlView.setVisibility(View.GONE);
            }

            // Both branches set the color filter explicitly, because a recycled ImageView keeps
            // the filter of the item it showed before.
            if (historyItem.isBookmark) {
                holder.bookmarkIcon.setImageResource(R.drawable.lite_bookmark_icon_active);
                holder.bookmarkIcon.clearColorFilter();
            } else {
                holder.bookmarkIcon.setImageResource(R.drawable.lite_bookmark_icon);
                holder.bookmarkIcon.setColorFilter(context.getResources().getColor(R.color.lite_black_text),
                        PorterDuff.Mode.MULTIPLY);
            }

            // In edit mode the checkbox reflects isChecked; outside it the layout is hidden, but
            // isChecked keeps its value.
            if (editMode) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                if (historyItem.isChecked) {
                    holder.selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                    holder.selectIcon.setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    holder.selectIcon.clearColorFilter();
                }
            } else {
                holder.selectLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static final class GroupViewHolder {
        TextView dateView;
        TextView dividerView;
    }

    private static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView urlView;
        FrameLayout bookmarkLayout;
        ImageView bookmarkIcon;
        FrameLayout selectLayout;
        ImageView selectIcon;
    }

    /**
     * Toggles the checked state of the item at the stored position and redraws the checkbox inside
     * the clicked layout without a full refresh.
     */
    private final class SelectClickListener implements View.OnClickListener {
        int groupPosition = 0;
        int childPosition = 0;

        @Override
        public final void onClick(View view) {
            HistoryItem item = getChild(groupPosition, childPosition);
            // Without a callback the click is ignored entirely, so the check state does not change
            // either.
            if (item != null && callback != null) {
                item.isChecked = !item.isChecked;
                View selectIcon = view.findViewById(R.id.select);
                if (selectIcon instanceof ImageView) {
                    if (item.isChecked) {
                        ((ImageView) selectIcon).setImageResource(R.drawable.lite_checkbox_on);
                        ((ImageView) selectIcon).setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ((ImageView) selectIcon).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        ((ImageView) selectIcon).clearColorFilter();
                    }
                }
                // Checking an item reports true only when every non-empty group is fully checked,
                // while unchecking always reports false. Example: groups {a✓, b✓}, {}, {c✓} give
                // true, but {a✓}, {c} give false.
                if (item.isChecked) {
                    if (childItems == null || childItems.isEmpty()) {
                        callback.onCheckedChanged(false);
                    } else {
                        // empty groups are skipped when checking whether all items are selected
                        boolean isAllSelected = true;
                        for (ArrayList<HistoryItem> array : childItems) {
                            if (array != null && !array.isEmpty()) {
                                boolean selected = true;
                                for (HistoryItem historyItem : array) {
                                    if (!historyItem.isChecked) {
                                        selected = false;
                                        break;
                                    }
                                }

                                if (!selected) {
                                    isAllSelected = false;
                                    break;
                                }
                            }
                        }
                        callback.onCheckedChanged(isAllSelected);
                    }
                } else {
                    callback.onCheckedChanged(false);
                }
            }
        }
    }

    /**
     * Flips the bookmark state of the item at the stored position.
     */
    private final class BookmarkClickListener implements View.OnClickListener {
        int groupPosition = 0;
        int childPosition = 0;

        @Override
        public final void onClick(View view) {
            HistoryItem item = getChild(groupPosition, childPosition);
            if (item != null && callback != null) {
                boolean isBookmark = !item.isBookmark;
                // The callback receives the URL and the state being switched to before the flag
                // flips, so it sees the target value, for example false when a bookmark is being
                // removed.
                callback.onUpdateBookmark(item.url, isBookmark);
                item.isBookmark = !item.isBookmark;
                // The icon is redrawn directly in the clicked layout, so the change shows without
                // notifyDataSetChanged.
                View bookmarkIcon = view.findViewById(R.id.bookmark);
                if (bookmarkIcon instanceof ImageView) {
                    if (item.isBookmark) {
                        ((ImageView) bookmarkIcon).setImageResource(R.drawable.lite_bookmark_icon_active);
                        ((ImageView) bookmarkIcon).clearColorFilter();
                    } else {
                        ((ImageView) bookmarkIcon).setImageResource(R.drawable.lite_bookmark_icon);
                        ((ImageView) bookmarkIcon).setColorFilter(context.getResources().getColor(R.color.lite_black_text),
                                PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
        }
    }

    /**
     * Both outer lists are copied, but the inner child lists stay shared with the caller because
     * the ArrayList copy constructor is shallow. A null argument leaves the old list emptied (or
     * still null), so that side then counts as zero.
     */
    public void setHistoryList(ArrayList<String> groupList, ArrayList<ArrayList<HistoryItem>> childList) {
        if (groupDates != null) {
            groupDates.clear();
        }

        if (groupList != null) {
            groupDates = new ArrayList<>(groupList);
        }

        if (childItems != null && childItems.size() > 0) {
            for (ArrayList<HistoryItem> itemList : childItems) {
                if (itemList != null) {
                    itemList.clear();
                }
            }
            childItems.clear();
        }
        if (childList != null) {
            childItems = new ArrayList<>(childList);
        }

        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the checkboxes appear or vanish at once; check states are kept.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Gives every item the same isChecked value; nothing is refreshed when there are no child
     * lists.
     */
    public void selectAllItem(boolean selectAll) {
        if (childItems != null && !childItems.isEmpty()) {
            for (ArrayList<HistoryItem> array : childItems) {
                if (array != null && !array.isEmpty()) {
                    for (HistoryItem item : array) {
                        item.isChecked = selectAll;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes checked items, calling deleteSingleHistory for each before removing it from the
     * list. A checked item with a null URL is neither deleted nor removed.
     */
    public void deleteSelectedItem() {
        if (null == childItems || childItems.isEmpty()) {
            return;
        }
        // Walking groups and items from the end means removals never shift indices still to be
        // visited, and groupDates loses the same index so it stays parallel with childItems.
        // Example: with groups A{x✓} and B{y}, B is visited first, then A empties and is removed
        // at index 0, and B becomes index 0.
        for (int i = childItems.size() - 1; i >= 0; i--) {
            ArrayList<HistoryItem> array = childItems.get(i);
            if (array != null && !array.isEmpty()) {
                for (int j = array.size() - 1; j >= 0; j--) {
                    HistoryItem item = array.get(j);
                    if (item.isChecked && item.url != null) {
                        BrowserDataManager.getInstance(context).deleteSingleHistory(item.url);
                        array.remove(item);
                    }
                }

                if (array.isEmpty()) {
                    childItems.remove(i);
                    if (groupDates != null && groupDates.size() > i) {
                        groupDates.remove(i);
                    }
                }
            } else {
                // Null or empty groups are removed too, along with their date label.
                childItems.remove(i);
                if (groupDates != null && groupDates.size() > i) {
                    groupDates.remove(i);
                }
            }
        }

        notifyDataSetChanged();
    }
}
