package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The card of the battery in the locker's list.
 */
public final class BatteryViewHolder extends TextCardHolder {

    public BatteryViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
