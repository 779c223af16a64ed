/*
 * Binds a fixed goods list into two-column cards. The constructor converts the incoming list once
 * through CreditUtils.buildPreSaleGoods with the flag true. onBindViewHolder fills each
 * GoodsViewHolder with the image, the tagged name and the credit price, then shows a pre-sale
 * badge, a sold-out badge or no badge. Only items that are not pre-sale get a GoodsClickListener,
 * which reads this adapter's context and loggedIn fields on click. Login state is read once at
 * construction, so a later login is not seen until a new adapter is created.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.utils.CreditUtils;

/**
 * Adapter for a fixed list of goods
 *
 */
public class GoodsAdapter extends RecyclerView.Adapter {

    Context context;
    int padding;
    int itemWidth;
    boolean loggedIn;
    List<GoodsModel> goods;
    private LayoutInflater inflater;

    public GoodsAdapter(List<GoodsModel> data, Context context) {
        // The list is converted only here, so any change to the caller's list after construction
        // never reaches the adapter.
        this.goods = CreditUtils.buildPreSaleGoods(context, data, true);
        this.context = context;
        // padding is 8dp converted to pixels. itemWidth is half of the screen width left after two
        // paddings: on a 1080px screen at density 3, padding is 24 and itemWidth is (1080 - 48) /
        // 2 = 516.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - 2 * padding) / 2;
        inflater = LayoutInflater.from(context);
        // This snapshot is the login flag that GoodsClickListener reports in its analytics event.
        loggedIn = EllalorAccountManager.isLogined(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cd_item_single_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        GoodsModel item = goods.get(position);
        // The image is loaded only when a loader is registered. Any exception from it is
        // swallowed, so the name, score and badge below are still bound.
        if (AccountSDK.getLoadImageHandler() != null) {
            try {
                Drawable placeholder = context.getResources().getDrawable(R.drawable.cd_store_list_place);
                AccountSDK.getLoadImageHandler().loadRoundImage(context, viewHolder.goodsImg, item.img, placeholder);
            } catch (Exception e) {
            }
        }

        viewHolder.goodsName.setText(CreditUtils.buildTagText(context.getResources(), item.tag, item.name));
        viewHolder.goodsScore.setText(String.valueOf(item.credit));

        // Pre-sale items get a badge and a 20% image alpha. The click listener is cleared because
        // the holder may be recycled from an item that had one.
        if (item.isPreSale) {
            viewHolder.preSaleImg.setVisibility(View.VISIBLE);
            viewHolder.goodsImg.setAlpha(0.2f);
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.preSaleImg.setImageResource(R.drawable.cd_ic_pre_sale);
            if (CreditUtils.isRTL()) {
                viewHolder.preSaleImg.setRotation(90);
            }
        } else {
            // The badge is hidden only when stock remains and complete is zero or less. For
            // example, left=0 or complete=1 both show the sold-out badge.
            if (item.left > 0 && item.complete <= 0) {
                viewHolder.preSaleImg.setVisibility(View.GONE);
            } else {
                viewHolder.preSaleImg.setVisibility(View.VISIBLE);
                viewHolder.preSaleImg.setImageResource(R.drawable.cd_ic_sold_out);
                if (CreditUtils.isRTL()) {
                    viewHolder.preSaleImg.setRotation(90);
                }
            }
            // Full alpha is restored because a recycled holder may still be dimmed from a pre-sale
            // item.
            viewHolder.goodsImg.setAlpha(1.0f);
            viewHolder.itemView.setOnClickListener(new GoodsClickListener(this,item));
        }
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return goods == null ? 0 : goods.size();
    }
}
