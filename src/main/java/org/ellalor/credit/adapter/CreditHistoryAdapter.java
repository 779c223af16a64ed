/*
 * Binds CreditModel rows inside LoadMoreAdapter, reading the data, resources and inflater fields
 * that class provides. Credit history rows are disabled and show a signed, colored score; exchange
 * rows stay enabled and show a success text. Each row's click goes through
 * HistoryItemClickListener to the ItemClickListener set here.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditModel;
import org.ellalor.credit.utils.CreditUtils;

public class CreditHistoryAdapter<T extends CreditModel> extends LoadMoreAdapter<List<T>> {

    /**
     * Custom row layout; it stays 0 unless the layoutRes constructor is used, and 0 means the
     * default layout.
     */
    int layoutRes;

    ItemClickListener listener;

    public interface ItemClickListener<T extends CreditModel> {
        void onItemClick(T tag, int index);
    }

    /**
     * Field initializers run after the superclass constructor returns, so the resources field must
     * already be set by LoadMoreAdapter's constructor.
     */
    int yellowColor = resources.getColor(R.color.credit_yellow_color);
    int greenColor = resources.getColor(R.color.credit_text_green);

    public CreditHistoryAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, false);
    }

    /**
     * Choosing a custom layout also turns load-more on.
     */
    public CreditHistoryAdapter(Context context, RecyclerView recyclerView, int layoutRes) {
        this(context, recyclerView, true);
        this.layoutRes = layoutRes;
    }

    public CreditHistoryAdapter(Context context, RecyclerView recyclerView, boolean enableLoadMore) {
        super(context, recyclerView, enableLoadMore);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final T tag = data.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.titleView.setText(tag.name);
        viewHolder.timeView.setText(CreditUtils.formatDate(tag.timestamp));
        if (tag instanceof CreditHistoryModel) {
            // History rows are disabled but still get a click listener below.
            viewHolder.itemView.setEnabled(false);
            StringBuilder builder = new StringBuilder();
            CreditHistoryModel model = (CreditHistoryModel) tag;
            switch (model.status) {
                // Status 2 shows the credit as stored, in green; any other status adds a plus
                // sign, in yellow. A credit of 10 shows "10" for status 2 and "+10" otherwise.
                case 2:
                    builder.append(tag.credit);
                    viewHolder.scoreView.setTextColor(greenColor);
                    break;
                default:
                    builder.append("+").append(tag.credit);
                    viewHolder.scoreView.setTextColor(yellowColor);
            }
            viewHolder.scoreView.setText(builder);
        } else if (tag instanceof CreditExchangeModel) {
            viewHolder.itemView.setEnabled(true);
            viewHolder.scoreView.setText(R.string.exchanged_success);
        }
        viewHolder.itemView.setOnClickListener(new HistoryItemClickListener(this, tag, position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // A positive custom layout wins; otherwise the default text-content layout is inflated.
        if (layoutRes > 0) {
            return new HistoryViewHolder(inflater.inflate(layoutRes, parent, false));
        }
        return new HistoryViewHolder(inflater.inflate(R.layout.cd_item_text_content, parent, false));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


}
