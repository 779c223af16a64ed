/*
 * Shows a paged goods list on top of LoadMoreAdapter. setData converts each incoming list through
 * CreditUtils.buildPreSaleGoods with the flag false before passing it to the base class. When
 * getLoadState() returns 2, getDataCount reports one extra row, and getDataViewType marks that
 * last row as type 18, a full-width footer. Every other row is type 17 and is bound like a
 * GoodsAdapter card, with clicks going to GoodsListClickListener, which reads listContext and
 * loggedIn.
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
 * 商品列表adapter
 *
 */
public class GoodsListAdapter extends LoadMoreAdapter<List<GoodsModel>> {

    Context listContext;
    int padding;
    int itemWidth;
    boolean loggedIn;
    private LayoutInflater listInflater;

    public GoodsListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, true);
        this.listContext = context;
        // The same sizing as GoodsAdapter: 8dp of padding, and half the screen width minus two
        // paddings for each item.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, listContext.getResources().getDisplayMetrics());
        itemWidth = (listContext.getResources().getDisplayMetrics().widthPixels - 2 * padding) / 2;
        listInflater = LayoutInflater.from(listContext);
        // This login snapshot is read by GoodsListClickListener for its analytics flag.
        loggedIn = EllalorAccountManager.isLogined(listContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 17: // goods item
                View view = listInflater.inflate(R.layout.cd_item_single_goods, parent, false);
                holder = new GoodsViewHolder(view);
                break;
            case 18: // "load more" footer
                View moreFooter = listInflater.inflate(R.layout.cd_item_store_more_continue, parent, false);
                // The width is replaced with MATCH_PARENT so the footer spans the list rather than
                // taking the layout's own width.
                moreFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new MoreViewHolder(this, moreFooter);
                break;
            // An unexpected view type still gets a goods card, so a holder is always returned.
            default:
                holder = new GoodsViewHolder(listInflater.inflate(R.layout.cd_item_single_goods, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are left unbound. The position check stops goods binding for any position
        // past the loaded items.
        int viewType = getDataViewType(position);
        if (viewType == 18) {
            //IGNORE
        } else if (position <= data.size() - 1) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            GoodsModel item = data.get(position);
            // Image loading runs only with a registered loader. Its exceptions are swallowed so
            // the text and badge are still set.
            if (AccountSDK.getLoadImageHandler() != null) {
                try {
                    Drawable placeholder = listContext.getResources().getDrawable(R.drawable.cd_store_list_place);
                    AccountSDK.getLoadImageHandler().loadRoundImage(listContext, viewHolder.goodsImg, item.img, placeholder);
                } catch (Exception e) {
                }
            }
            viewHolder.goodsName.setText(CreditUtils.buildTagText(listContext.getResources(), item.tag, item.name));
            viewHolder.goodsScore.setText(String.valueOf(item.credit));
            // Pre-sale cards are dimmed and get no click listener. Other cards get a sold-out
            // badge unless left > 0 and complete <= 0. They also get full alpha and a new click
            // listener, which resets whatever a recycled holder carried.
            if (item.isPreSale) {
                viewHolder.preSaleImg.setVisibility(View.VISIBLE);
                viewHolder.goodsImg.setAlpha(0.2f);
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.preSaleImg.setImageResource(R.drawable.cd_ic_pre_sale);
                if (CreditUtils.isRTL()) {
                    viewHolder.preSaleImg.setRotation(90);
                }
            } else {
                if (item.left > 0 && item.complete <= 0) {
                    viewHolder.preSaleImg.setVisibility(View.GONE);
                } else {
                    viewHolder.preSaleImg.setVisibility(View.VISIBLE);
                    viewHolder.preSaleImg.setImageResource(R.drawable.cd_ic_sold_out);
                    if (CreditUtils.isRTL()) {
                        viewHolder.preSaleImg.setRotation(90);
                    }
                }
                viewHolder.goodsImg.setAlpha(1.0f);
                viewHolder.itemView.setOnClickListener(new GoodsListClickListener(this, item));
            }
        }
    }

    @Override
    public void setData(List<GoodsModel> items) {
        // The false flag here differs from GoodsAdapter, which passes true for the same
        // conversion.
        super.setData(CreditUtils.buildPreSaleGoods(listContext, items, false));
    }

    @Override
    public int getDataViewType(int position) {
        int loadState = getLoadState();
        // For example, with 20 loaded items in state 2 the count is 21, so position 20 is the
        // footer (type 18) and positions 0 to 19 are type 17.
        if (loadState == 2 && position == getDataCount() - 1) {
            return 18;
        }
        return 17;
    }

    @Override
    public int getDataCount() {
        int count = super.getDataCount();
        int loadState = getLoadState();
        // an extra footer row is shown in load state 2
        if (loadState == 2) {
            count += 1;
        }
        return count;
    }
}
