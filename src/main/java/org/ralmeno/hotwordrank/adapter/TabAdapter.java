package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.holder.TabHolder;
import org.ralmeno.hotwordrank.model.TabItem;

/**
 * Category tabs: the selected one in selectedColor with its bottom line, the others in
 * normalColor.
 */
public class TabAdapter extends RecyclerView.Adapter<TabHolder> {
    private final Context context;
    public int normalColor = Integer.MAX_VALUE;
    public int selectedColor = -1;
    public TabSelectCallback callback;
    public List<TabItem> items = new ArrayList<>();

    public TabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.layout_hotword_rank_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        TabItem item = items.get(position);
        holder.normalColor = normalColor;
        holder.selectedColor = selectedColor;
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(item.selected ? selectedColor : normalColor);
        holder.bottomLine.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        holder.tabLayout.setOnClickListener(new TabHolder.TabClickListener(holder, callback, position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
