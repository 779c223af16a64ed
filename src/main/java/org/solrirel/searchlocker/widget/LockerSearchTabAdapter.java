/*
 * A RecyclerView adapter for horizontal channel tabs built from SEChannelInfo entries. initData
 * keeps only channels whose isNative is not 1 and marks the one at source index 0 as selected.
 * Clicking a tab moves the selection there, refreshes the list and notifies the item listener.
 * When there are four tabs or fewer, each tab is at least an equal share of the screen width.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.SEChannelInfo;

public class LockerSearchTabAdapter extends RecyclerView.Adapter<LockerSearchTabAdapter.TabViewHolder> {

    private List<LockerTypeSearchInfo> channelInfos = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener = null;

    public LockerSearchTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.locker_search_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        final LockerTypeSearchInfo info = channelInfos.get(position);
        holder.nameText.setText(info.getChannelName());
        // Spreads up to four tabs across the screen. For example, 1080 px and 3 tabs give a 360 px
        // minimum each. With more than four tabs the minimum is reset to 0, because recycled
        // holders may still carry an earlier width.
        if (channelInfos.size() <= 4) {
            int theMinWidth = context.getResources().getDisplayMetrics().widthPixels / channelInfos.size();
            if (theMinWidth > 0) {
                holder.rootView.setMinimumWidth(theMinWidth);
            }
        } else {
            holder.rootView.setMinimumWidth(0);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the clicked position as selected and clears all the others.
                for (int i = 0; i < channelInfos.size(); i++) {
                    if (i == position) {
                        channelInfos.get(i).setIsSelect(true);
                    } else {
                        channelInfos.get(i).setIsSelect(false);
                    }
                    notifyDataSetChanged();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info, position);
                }
            }
        });
        // The selection state drives both the root's selected state and the underline.
        if (info.isSelect) {
            holder.rootView.setSelected(true);
            holder.typeLine.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setSelected(false);
            holder.typeLine.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return channelInfos.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public final void initData(List<SEChannelInfo> list) {
        // Replaces earlier data instead of appending to it.
        if (channelInfos != null) {
            channelInfos.clear();
        }

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isNative != 1) {
                // The selected flag follows the source index, not the tab position, so if the
                // first source channel is native, no tab starts out selected.
                LockerTypeSearchInfo lockerTypeSearchInfo = new LockerTypeSearchInfo(i, i == 0 ? true : false);
                lockerTypeSearchInfo.setChannelName(list.get(i).channelName);
                lockerTypeSearchInfo.setSeChannelInfo(list.get(i));
                channelInfos.add(lockerTypeSearchInfo);
            }
        }
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LockerTypeSearchInfo indo, int position);
    }

    static final class TabViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        View typeLine;

        public TabViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.channel_root);
            typeLine = view.findViewById(R.id.channel_type_line);
            nameText = (TextView) view.findViewById(R.id.channel_name);
        }
    }
}
