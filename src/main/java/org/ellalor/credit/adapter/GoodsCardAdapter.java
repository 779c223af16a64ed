/*
 * Lists goods as selectable cards, with one card selected at a time. When showRedeem is set and
 * the list is non-empty, a redeem cell (type 17) follows the cards. GoodsCardClickListener moves
 * the selection, and GoodsRedeemClickListener forwards redeem taps to clickListener.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.utils.CreditUtils;

/**
 * 商品卡片（VIP）列表适配器
 */
public class GoodsCardAdapter extends RecyclerView.Adapter {

    List<GoodsModel> goods;
    int layoutRes;
    Context context;

    /**
     * Index of the selected card; it starts at the first card.
     */
    int selectedPosition = 0;
    private boolean showRedeem;

    public GoodsCardAdapter(Context context, List<GoodsModel> goods) {
        this(context, goods, R.layout.cd_item_vip_card);
    }

    public GoodsCardAdapter(Context context, List<GoodsModel> goods, int layoutRes) {
        this(context, goods, layoutRes, false);
    }

    public GoodsCardAdapter(Context context, List<GoodsModel> goods, int layoutRes, boolean showRedeem) {
        this.context = context;
        this.goods = goods;
        this.layoutRes = layoutRes;
        this.showRedeem = showRedeem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 17 is the redeem cell and 18 is a goods card; any other type yields null.
        switch (viewType) {
            case 17:
                holder = new GoodsRedeemViewHolder(this, LayoutInflater.from(context).inflate(R.layout.cd_item_vip_list_redeem, parent, false));
                break;
            case 18:
                holder = new GoodsCardViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 17:
                holder.itemView.setOnClickListener(new GoodsRedeemClickListener(this));
                break;
            case 18:
                final GoodsModel model = goods.get(position);
                GoodsCardViewHolder cardViewHoldr = (GoodsCardViewHolder) holder;
                cardViewHoldr.scoreView.setText(String.valueOf(model.credit));
                // The validity is shown in months via CreditUtils.formatTimeToMonth.
                cardViewHoldr.timeNumView.setText(String.valueOf(CreditUtils.formatTimeToMonth(model.validity)));
                // Only the card at selectedPosition is drawn selected, so changing the selection
                // requires rebinding both the old and the new position.
                cardViewHoldr.layoutView.setSelected(position == selectedPosition);
                cardViewHoldr.itemView.setOnClickListener(new GoodsCardClickListener(this, position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        int size = goods == null ? 0 : goods.size();
        // Three goods with showRedeem give 4 rows; an empty or null list gives 0 even with
        // showRedeem.
        return size > 0 ? showRedeem ? size + 1 : size : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the redeem cell, and only when showRedeem is set.
        return showRedeem && position == getItemCount() - 1 ? 17 : 18;
    }

    class GoodsCardViewHolder extends RecyclerView.ViewHolder {

        View layoutView;
        TextView timeNumView;
        TextView timeUnitView;
        TextView scoreView;

        public GoodsCardViewHolder(View view) {
            super(view);
            layoutView = Utils.findView(view, R.id.vip_img_layout);
            timeNumView = (TextView) Utils.findView(view, R.id.vip_time_num_tv);
            timeUnitView = (TextView) Utils.findView(view, R.id.vip_time_unit_tv);
            scoreView = (TextView) Utils.findView(view, R.id.score_tv);
        }
    }

    /**
     * Receives redeem-cell clicks; it is set directly by package code, and a null value makes
     * those clicks do nothing.
     */
    View.OnClickListener clickListener;

    /**
     * Returns null when the list is null or the index is past its end, for example after the list
     * shrank.
     */
    public GoodsModel getSelectedGoods() {
        return goods != null && selectedPosition < goods.size() ? goods.get(selectedPosition) : null;
    }

}
