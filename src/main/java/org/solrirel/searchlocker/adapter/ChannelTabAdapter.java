package org.solrirel.searchlocker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.listener.ItemClickListener;
import org.solrirel.searchlocker.model.ChannelTab;

/**
 * Channel tabs of the result page; a click hands the tab to the listener.
 */
public class ChannelTabAdapter extends RecyclerView.Adapter<ChannelTabAdapter.ChannelViewHolder> {
    private final Context context;
    private List<ChannelTab> tabs = new ArrayList<>();
    private ItemClickListener listener;

    public ChannelTabAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChannelTab> tabs, ItemClickListener listener) {
        this.tabs = tabs;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.locker_item_search_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        final ChannelTab tab = tabs.get(position);
        holder.nameText.setText(tab.channelInfo != null ? tab.channelInfo.channelName : "");
        holder.rootView.setSelected(tab.selected);
        holder.typeLine.setVisibility(tab.selected ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(tab);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView nameText;
        final View typeLine;

        ChannelViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.locker_channel_root);
            nameText = (TextView) view.findViewById(R.id.channel_name);
            typeLine = view.findViewById(R.id.channel_type_line);
        }
    }
}
