/*
 * Row holder for a goods item. It finds the image, name, score and pre-sale tag views once, when
 * the row view is created, so binding code can set them through public fields without repeated
 * lookups.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;

public class GoodsViewHolder extends RecyclerView.ViewHolder {
    public ImageView goodsImg;
    public TextView goodsName;
    public TextView goodsScore;
    public ImageView preSaleImg;//预售标签

    public GoodsViewHolder(View itemView) {
        super(itemView);
        goodsImg = (ImageView) Utils.findView(itemView, R.id.goods_img);
        goodsName = (TextView) Utils.findView(itemView, R.id.good_name_tv);
        goodsScore = (TextView) Utils.findView(itemView, R.id.goods_score_tv);
        preSaleImg = (ImageView) Utils.findView(itemView, R.id.pre_sale_img);//预售标签
    }
}
