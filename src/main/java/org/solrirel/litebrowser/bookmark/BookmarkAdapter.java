/*
 * Feeds a ListView with bookmark rows and tracks their checked state for multi-select editing.
 * setBookmarkList gives the adapter a list of items to hold. getView binds each item's favicon,
 * title and url, and shows a checkbox area only in edit mode. A tap on that area flips the item's
 * isChecked flag and tells the callback whether any or all items are now checked. selectAllItem
 * and deleteSelectedItem both act on that flag. Deletion removes checked entries from storage
 * through BrowserDataManager and from the list, then redraws the rows.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserDataManager;

/**
 * Bookmark adapter. 
 */
public class BookmarkAdapter extends BaseAdapter {
    /**
     * Kept so deleteSelectedItem can reach BrowserDataManager.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null: checkbox taps are then ignored, and deletions go unreported.
     */
    private IHistoryItemClickCallback callback;
    /**
     * Stays null until the first non-null setBookmarkList call, so getCount reports 0 until then.
     */
    private ArrayList<BookmarkItem> bookmarks;
    
    /**
     * When true, getView shows each row's select area with its checkbox state.
     */
    private boolean editMode;

    public BookmarkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    
    public void setCallback(IHistoryItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public BookmarkItem getItem(int position) {
        // A position at or past the end yields null instead of throwing, and getView then skips
        // binding.
        if (bookmarks != null && bookmarks.size() > position) {
            return bookmarks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        CheckClickListener listener = null;
        
        // For a fresh row, the child views are looked up once and cached in the holder, and one
        // listener is attached to the select area for the row's lifetime.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_bookmark_item,
                                           parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            
            holder.selectBtnLayout = (FrameLayout) convertView.findViewById(
                                                            R.id.select_btn_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            
            listener = new CheckClickListener();
            
            holder.selectBtnLayout.setOnClickListener(listener);
            
            convertView.setTag(holder);
            // The listener is stored as a keyed tag under the select layout's resource id, so a
            // recycled row can fetch it back alongside the holder.
            convertView.setTag(holder.selectBtnLayout.getId(), listener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            listener = (CheckClickListener) convertView.getTag(holder.selectBtnLayout.getId());
        }
        
        if (listener != null) {
            // A recycled row may now show a different item, so the listener's position is updated
            // on every bind; otherwise a tap would toggle the item the row showed before.
            listener.position = position;
        }
        
        BookmarkItem item = getItem(position);
        
        if (item != null) {
            Bitmap bitmap = null;
            if (item.favicon != null) {
                // decodeByteArray returns null for bytes it cannot decode, and that case falls
                // through to the default icon below.
                bitmap = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            }
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.lite_default_icon);
            }
            
            String title       = item.title;
            String url         = item.url;
            
            holder.title.setText(title);
            
            // A null or empty url hides the url line, leaving only the title.
            if (!TextUtils.isEmpty(url)) {
                holder.url.setVisibility(View.VISIBLE);
                holder.url.setText(url);
            } else {
                holder.url.setVisibility(View.GONE);
            }
            
            if (editMode) {
                holder.selectBtnLayout.setVisibility(View.VISIBLE);
                
                // The checkbox image is set on every bind because a recycled row may still show
                // another item's state.
                if (item.isChecked) {
                    holder.selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    holder.selectIcon.setImageResource(
                                R.drawable.lite_checkbox_uncheck_bg_dark);
                    holder.selectIcon.clearColorFilter();
                }
            } else {
                holder.selectBtnLayout.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }
    
    /**
     * Set the bookmarkList.
     */
    public void setBookmarkList(ArrayList<BookmarkItem> bookmarks) {
        // The first non-null call copies the items into a new list. Later calls clear and refill
        // that same list. For example, a call with 3 items and then a call with null leaves an
        // empty list, and getCount returns 0.
        if (this.bookmarks == null) {
            if (bookmarks != null) {
                this.bookmarks = new ArrayList<>(bookmarks);
            }
        } else {
            this.bookmarks.clear();
            if (bookmarks != null && bookmarks.size() > 0) {
                for (BookmarkItem item : bookmarks) {
                    this.bookmarks.add(item);
                }
            }
        }
        
        notifyDataSetChanged();
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
    
    public void selectAllItem(boolean selected) {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        } else {
            for (BookmarkItem item : bookmarks) {
                item.isChecked = selected;
            }
            notifyDataSetChanged();
        }
    }
    
    public void deleteSelectedItem() {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        } else {
            // The loop walks backwards so each removal only shifts entries already visited. With 3
            // items, removing index 2 and then index 1 leaves index 0 in place.
            for (int i = bookmarks.size() - 1; i >= 0; i--) {
                BookmarkItem item = bookmarks.get(i);
                // A checked item with a null url is neither deleted nor removed.
                if (item.isChecked && item.url != null) {
                    BrowserDataManager.getInstance(context)
                                      .deleteSingleBookmark(item.url);
                    // remove(Object) matches with equals, which BookmarkItem does not override, so
                    // this exact instance is removed.
                    bookmarks.remove(item);
                    if (callback != null) {
                        callback.onBookmarkDelete(item.url);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
    
    private static final class ViewHolder {
        ImageView  icon;
        TextView   title;
        TextView   url;
        
        FrameLayout selectBtnLayout;
        ImageView   selectIcon;
    }
    
    /**
     * Handles taps on a row's select area. The same instance is reused across the binds of one
     * row.
     */
    private final class CheckClickListener implements View.OnClickListener {
        int position = 0;

        @Override
        public final void onClick(View v) {
            BookmarkItem item = getItem(position);
            // Without a callback, the tap is ignored and the checkbox is not toggled.
            if (item == null || callback == null) {
                return;
            }
            item.isChecked = !item.isChecked;
            // v is the clicked select layout, so the search covers only that row's checkbox.
            View selectImageView = v.findViewById(R.id.select);   
            if (selectImageView instanceof ImageView) {
                if (item.isChecked) {
                    ((ImageView) selectImageView).setImageResource(
                                R.drawable.lite_checkbox_on);
                } else {
                    ((ImageView) selectImageView).setImageResource(
                                R.drawable.lite_checkbox_uncheck_bg_dark);
                    ((ImageView) selectImageView).clearColorFilter();
                }
            }
            
            // Checking an item always reports that a selection exists. It then reports "all
            // checked" only if no item is left unchecked. For example, with 3 items and 2 already
            // checked, checking the third calls onCheckedChanged(true).
            if (item.isChecked) {
                if (bookmarks == null || bookmarks.isEmpty()) {
                    callback.onCheckedChanged(false);
                    return;
                }
                callback.onBookmarkSelect(true);
                
                for (BookmarkItem k : bookmarks) {
                    if (!k.isChecked) {
                        callback.onCheckedChanged(false);
                        return;
                    }
                }
                callback.onCheckedChanged(true);
            } else {
                // This counts the unchecked items. A count equal to the list size means nothing is
                // selected any more.
                int count = 0;
                for (BookmarkItem k : bookmarks) {
                    if (!k.isChecked) {
                        ++count;
                    }
                }
                if (count == bookmarks.size()) {
                    callback.onBookmarkSelect(false);
                }
                callback.onCheckedChanged(false);
            }
        }
    }
}
