package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The card of a tip in the locker's list.
 */
public final class TipViewHolder extends TextCardHolder {

    public TipViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
