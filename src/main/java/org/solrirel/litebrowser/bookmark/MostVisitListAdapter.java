/*
 * Feeds a flat list of most-visited entries into a list view, with each row showing the entry's
 * decoded favicon (or a default icon) and its URL. setHistoryList replaces the held items and
 * notifies the view, and getCount, getItem and getView then read from that copy. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;

public class MostVisitListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the entries; it stays null until the first non-empty list arrives,
     * and getCount reports that as 0.
     */
    private ArrayList<MostVisitHistoryItem> items;

    public MostVisitListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MostVisitHistoryItem getItem(int position) {
        // A position at or past the end, or no list yet, gives null.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is none to recycle, and the ViewHolder kept in its
        // tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lite_home_most_visit_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MostVisitHistoryItem item = getItem(position);
        if (item != null) {
            Bitmap bitmap = null;
            // The favicon bytes are decoded on every getView call; a failed decode or an exception
            // falls through to the default icon.
            if (item.favicon != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(item.favicon, 0,
                            item.favicon.length);
                } catch (Exception e) {
                }
            }
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.lite_default_icon);
            }
            // The text line shows the URL, not the page title.
            holder.title.setText(item.url);
        }
        return convertView;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen; null or empty input clears it, and the view is notified in every case.
     */
    public void setHistoryList(List<MostVisitHistoryItem> items) {
        if (this.items == null) {
            if (items != null && items.size() > 0) {
                this.items = new ArrayList<>(items);
            }
        } else {
            this.items.clear();
            if (items != null && items.size() > 0) {
                for (MostVisitHistoryItem item : items) {
                        this.items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView title;
    }

}
