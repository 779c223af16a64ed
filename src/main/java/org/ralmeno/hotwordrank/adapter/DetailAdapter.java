package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.holder.RankItemHolder;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

/**
 * The ranked details of one category. The first three ranks get their own circles, the rest
 * normalNumBackground; a detail with an image shows it.
 */
public class DetailAdapter extends RecyclerView.Adapter<RankItemHolder> {
    private final Context context;
    public int dividerColor = 436207615;
    public int rankTextColor = -1;
    public int normalNumBackground = R.drawable.shape_search_hot_board_circle;
    public RankCallback callback;
    public List<TopRankDetail> details = new ArrayList<>();
    public String categoryId;

    public DetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_hotword_rank_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RankItemHolder holder, int position) {
        TopRankDetail detail = details.get(position);
        holder.dividerColor = dividerColor;
        holder.rankTextColor = rankTextColor;
        if (position == 0) {
            holder.rankBackground = holder.circleDrawable1;
        } else if (position == 1) {
            holder.rankBackground = holder.circleDrawable2;
        } else if (position == 2) {
            holder.rankBackground = holder.circleDrawable3;
        } else {
            holder.rankBackground = context.getResources().getDrawable(normalNumBackground);
        }
        holder.ordinalText.setText(String.valueOf(position + 1));
        holder.ordinalText.setBackground(holder.rankBackground);
        holder.titleText.setText(detail.getText());
        holder.titleText.setTextColor(rankTextColor);
        holder.divider.setBackgroundColor(dividerColor);
        holder.symbolView.setVisibility(TextUtils.isEmpty(detail.getTag()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(detail.getImageUrl())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(detail.getImageUrl()).listener(new RankItemHolder.ImageLoadListener(holder)).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new RankItemHolder.ItemClickListener(holder, callback, detail, categoryId, position));
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }
}
