/*
 * Renders one product, then that product's credit history, then further products, all from a list
 * of ProductHistoryModel. getDataCount adds the size of the first model's historyModels to the
 * base count and caches it in historyCount. getDataViewType and onBindDataViewHolder rely on that
 * cache being current. For example, 3 models whose first has 4 history entries give 7 rows: 0 is a
 * product, 1 to 4 are history, and 5 and 6 are products. Product rows attach a
 * ProductClickListener that opens the point detail page.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.ProductHistoryModel;
import org.ellalor.credit.entity.ProductModel;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.utils.JumpHelper;

public class ProductHistoryAdapter extends LoadMoreAdapter<List<ProductHistoryModel>> {

    /**
     * This value is set only inside getDataCount and read by the view-type and bind methods.
     */
    int historyCount = 0;
    private final int yellowColor;
    private final int greenColor;

    public ProductHistoryAdapter(Context context, RecyclerView recyclerView, boolean showPreLoad) {
        super(context, recyclerView, showPreLoad);
        // Both colors are resolved once from the inherited resources and reused on every bind.
        yellowColor = resources.getColor(R.color.credit_yellow_color);
        greenColor = resources.getColor(R.color.credit_text_green);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductModel product = null;
        switch (getDataViewType(position)) {
            case 18: // history row
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                // History row n shows entry n-1, because row 0 is the product header.
                CreditHistoryModel itemModel = data.get(0).historyModels.get(position - 1);
                historyViewHolder.titleView.setText(itemModel.name);
                historyViewHolder.timeView.setText(CreditUtils.formatDate(itemModel.timestamp));
                StringBuilder score = new StringBuilder();
                // Status 2 shows the credit as stored, in green. Any other status prefixes "+" and
                // uses yellow, so credit 10 with status 1 shows "+10".
                switch (itemModel.status) {
                    case 2:
                        score.append(itemModel.credit);
                        historyViewHolder.scoreView.setTextColor(greenColor);
                        break;
                    default:
                        score.append("+").append(itemModel.credit);
                        historyViewHolder.scoreView.setTextColor(yellowColor);
                        break;
                }
                historyViewHolder.scoreView.setText(score);
                break;
            case 19: // product row
                ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                // Only the first row shows the arrow, with the "more" text, for the first model's
                // product.
                if (position == 0) {
                    product = data.get(0).product;
                    productViewHolder.nameView.setText(product.name);
                    productViewHolder.arrowView.setVisibility(View.VISIBLE);
                    productViewHolder.arrowView.setText(R.string.default_more);
                } else {
                    // Later product rows map to models by subtracting historyCount: with 4 history
                    // rows, position 5 reads data.get(1).
                    int index = position - historyCount;
                    if (index > 0) {
                        product = data.get(index).product;
                        productViewHolder.nameView.setText(product.name);
                        productViewHolder.arrowView.setVisibility(View.GONE);
                    }
                }
                // The listener is attached even when product stays null, and it ignores clicks in
                // that case.
                productViewHolder.itemView.setOnClickListener(new ProductClickListener(product));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Only types 18 and 19 get a holder; any other type yields null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 19:
                View productView = inflater.inflate(R.layout.cd_item_product, parent, false);
                holder = new ProductViewHolder(productView);
                break;
            case 18:
                View historyView = inflater.inflate(R.layout.cd_item_text_content, parent, false);
                holder = new HistoryViewHolder(historyView);
                break;
        }
        return holder;
    }

    @Override
    public int getDataCount() {
        int count = super.getDataCount();
        // The cache is reset on every call so an old history size never carries over to new data.
        historyCount = 0;
        // A zero or negative base count is clamped to zero, and no history is added.
        if (count <= 0) {
            count = 0;
        } else {
            ProductHistoryModel model = data.get(0);
            if (model != null && model.historyModels != null) {
                historyCount = model.historyModels.size();
                count += historyCount;
            }
        }
        return count;
    }

    @Override
    public int getDataViewType(int position) {
        if (position == 0) {
            return 19;
        }

        ProductHistoryModel model = data.get(0);
        // The bounds check uses historyCount, so it is only correct after getDataCount has run for
        // the same data.
        if (model != null && model.historyModels != null && position > 0 && position <= historyCount) {
            return 18;
        }

        // Every position past the history block is a product row.
        return 19;
    }

    private class ProductClickListener implements View.OnClickListener {

        ProductModel product;

        public ProductClickListener(ProductModel model) {
            product = model;
        }

        @Override
        public void onClick(View v) {
            // Clicks on a row without a product do nothing.
            if (product != null) {
                try {
                    if (TextUtils.equals(context.getPackageName(), product.packageName)) {
                        JumpHelper.showPointDetail(context, true);
                    } else {
                        JumpHelper.showPointDetail(context, true);
                    }
                } catch (Exception e) {
                    // If opening the detail page throws, the market page for the product's package
                    // is opened instead.
                    JumpHelper.goMarket(context, product.packageName);
                }
            }
        }
    }

    /**
     * Caches the name and arrow views of a product row for binding.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView arrowView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            arrowView = (TextView) Utils.findView(itemView, R.id.credit_product_arrow_right);
            nameView = (TextView) Utils.findView(itemView, R.id.credit_product_name_tv);
        }
    }
}
