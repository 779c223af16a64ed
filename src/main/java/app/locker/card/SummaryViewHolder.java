package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;

import app.model.CardEntry;
import app.model.CounterItem;

/**
 * The low-battery card: the level the battery has fallen to.
 */
public final class SummaryViewHolder extends TextCardHolder {

    public SummaryViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void bind(CardEntry data) {
        super.bind(data);
        if (data instanceof CounterItem) {
            title.setText(R.string.card_low_battery_title);
            summary.setText(context.getString(R.string.card_low_battery_summary, ((CounterItem) data).count));
        }
    }
}
