package org.solrirel.searchlocker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superman.suggestion.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.widget.LockerSearchSuggestView;

/**
 * Up to maxCount suggestions for the typed word. A click searches the suggestion; where the item
 * has an up arrow, the arrow puts the suggestion into the input instead.
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {
    protected final Context context;
    private final int maxCount;
    private final List<SuggestionResult> results = new ArrayList<>();
    private LockerSearchSuggestView.OnSuggestClickListener suggestClickListener;
    private LockerSearchSuggestView.OnSuggestTextUpClickListener textUpClickListener;

    public SuggestAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    protected int getItemLayout() {
        return R.layout.locker_suggest_item;
    }

    public void setOnSuggestClickListener(LockerSearchSuggestView.OnSuggestClickListener listener) {
        suggestClickListener = listener;
    }

    public void setOnSuggestTextUpClickListener(LockerSearchSuggestView.OnSuggestTextUpClickListener listener) {
        textUpClickListener = listener;
    }

    public void setSuggestResults(List<SuggestionResult> list, String inputWord) {
        results.clear();
        if (list != null) {
            for (SuggestionResult result : list) {
                if (results.size() >= maxCount) {
                    break;
                }
                results.add(result);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestViewHolder(LayoutInflater.from(context).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestViewHolder holder, int position) {
        final String word = results.get(position).title;
        holder.textView.setText(word);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suggestClickListener != null) {
                    suggestClickListener.onSuggestClick(word);
                }
            }
        });
        if (holder.upView != null) {
            holder.upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textUpClickListener != null) {
                        textUpClickListener.onSuggestTextUpClick(word);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static final class SuggestViewHolder extends RecyclerView.ViewHolder {
        final View itemLayout;
        final TextView textView;
        final View upView;

        SuggestViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.sl_locker_suggest_item_layout);
            textView = (TextView) view.findViewById(R.id.locker_suggest_item_tv);
            upView = view.findViewById(R.id.locker_suggest_item_icon_up_imv);
        }
    }
}
