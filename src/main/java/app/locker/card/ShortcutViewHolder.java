package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;

import app.model.CardEntry;
import app.model.PredictionEntry;

/**
 * The charge-complete card: how long the charge is predicted to take.
 */
public final class ShortcutViewHolder extends TextCardHolder {

    public ShortcutViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void bind(CardEntry data) {
        super.bind(data);
        if (data instanceof PredictionEntry) {
            title.setText(R.string.card_charge_complete_title);
            long minutes = Math.max(1L, ((PredictionEntry) data).total / 60000L);
            summary.setText(context.getString(R.string.card_charge_complete_summary, (int) minutes));
        }
    }
}
