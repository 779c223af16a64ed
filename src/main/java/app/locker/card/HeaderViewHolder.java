package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The card of the charging header in the locker's list.
 */
public final class HeaderViewHolder extends TextCardHolder {

    public HeaderViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
