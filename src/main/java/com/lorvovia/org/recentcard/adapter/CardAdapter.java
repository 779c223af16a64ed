/*
 * Binds a list of RecentCard items into grid cells made of a rounded icon, a title and a label
 * layout. getView inflates or reuses a cell through a ViewHolder tag, sets the thumbnail, then
 * styles the cell by displayMode. Mode 0 sizes the icon from the screen width and adds a call-type
 * corner badge, mode 2 adds a shadow, mode 3 uses a fixed icon size, and other modes get only a
 * thumbnail and title.
 */
package com.lorvovia.org.recentcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovia.org.common.DisplayUtil;
import com.lorvovia.org.recentcard.view.RoundRectImageView;
import com.lorvovia.recentcard.R;

import java.util.List;

public final class CardAdapter extends BaseAdapter {
    /**
     * Fixed icon edge for display mode 3: 70 dp, converted to pixels once.
     */
    private final int welcomeSize;

    /**
     * A quarter of the screen width left over after 166 dp: with a 1080 px screen and 166 dp
     * converting to 498 px, each icon is (1080 - 498) / 4 = 145 px.
     */
    private final int iconSize;

    private Context context;

    /**
     * Chooses the per-cell styling in getView and stays fixed for the adapter's lifetime.
     */
    private int displayMode;

    private LayoutInflater inflater;

    private List<RecentCard> items;


    public CardAdapter(Context context, List<RecentCard> items, int displayMode) {
        this.items = items;
        this.context = context;
        this.displayMode = displayMode;
        inflater = LayoutInflater.from(context);

        iconSize = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 166)) / 4;

        welcomeSize = DisplayUtil.dpToPx(context, 70);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new cell is inflated and its child views are cached in a ViewHolder tag; a recycled
        // cell reuses that tag instead of looking the views up again.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.grid_layout_child_view, null);
            holder = new ViewHolder();

            holder.icon = (RoundRectImageView) convertView.findViewById(R.id.child_view_icon);

            holder.title = (TextView) convertView.findViewById(R.id.child_view_title);

            holder.labelLayout = (LinearLayout)convertView.findViewById(R.id.image_label_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecentCard current = items.get(position);
        if (null != current) {
            // A null thumbnail leaves the icon untouched, so a recycled cell keeps the image it
            // showed before.
            if (null != current.thumbnail) {
                holder.icon.setIcon(current.thumbnail);
            }

            Resources res = null;

            switch (displayMode) {
                case 0: {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            holder.icon.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;

                    Drawable typeDrawable = null;
                    res = context.getResources();
                    // Only the four CallLog call types get a badge; any other type passes null to
                    // setCornerIndicator.
                    switch (current.type) {
                        case CallLog.Calls.INCOMING_TYPE:
                            typeDrawable = res.getDrawable(R.drawable
                                    .recent_card_call_log_incoming_type);
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            typeDrawable = res.getDrawable(R.drawable
                                    .recent_card_call_log_outgoing_type);
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            typeDrawable = res.getDrawable(R.drawable
                                    .recent_card_call_log_missed_type);
                            break;
                        case CallLog.Calls.REJECTED_TYPE:
                            typeDrawable = res.getDrawable(R.drawable
                                    .recent_card_call_log_rejected_type);
                            break;
                        default:
                            break;
                    }
                    holder.icon.setLayoutParams(params);
                    holder.icon.setCornerIndicator(typeDrawable);

                    holder.title.setTextColor(context.getResources().getColor(R.color
                            .recent_card_call_log_text_color));
                    holder.icon.setPhotoType(1);
                    // Adds 14 dp of top padding to the label layout in this mode only; other modes
                    // do not reset it.
                    holder.labelLayout.setPadding(0,DisplayUtil.dpToPx(context, 14),0,0);
                }
                    break;
                // Mode 2 keeps the layout's icon size and changes only the photo type and shadow.
                case 2: {
                    holder.icon.setPhotoType(2);

                    holder.icon.setNeedShadowEffect(true);
                    break;
                }
                // Mode 3 resizes the icon to welcomeSize and uses its own text colour, but adds no
                // badge or shadow.
                case 3: {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            holder.icon.getLayoutParams();
                    params.width = welcomeSize;
                    params.height = welcomeSize;
                    holder.icon.setLayoutParams(params);
                    holder.icon.setPhotoType(2);

                    holder.title.setTextColor(context.getResources().getColor(R.color
                            .recent_card_welcome_image_below_text_color));
                }
                default:
                    break;
            }

            // A null or empty title clears the title view's text and leaves its visibility untouched.
            if (!TextUtils.isEmpty(current.title)) {
                holder.title.setText(current.title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText("");
            }
        }
        return convertView;
    }

    /** child view holder. */
    final class ViewHolder {
        RoundRectImageView icon;
        TextView title;
        LinearLayout labelLayout;
    }
}
