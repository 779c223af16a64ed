package org.ellalor.account.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.LocalCountry;

/**
 * One row a country; a tapped row is handed to the listener.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionHolder> {

    public interface OnRegionSelectedListener {
        void onRegionSelected(int position, LocalCountry localCountry);
    }

    private final Context context;
    private final List<LocalCountry> regions;
    private OnRegionSelectedListener listener;

    public RegionAdapter(Context context, List<LocalCountry> regions) {
        this.context = context;
        this.regions = regions;
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionHolder(LayoutInflater.from(context).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(final RegionHolder holder, int position) {
        holder.nameView.setText(regions.get(position).mName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onRegionSelected(index, regions.get(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    static class RegionHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        RegionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.region_name_tv);
        }
    }
}
