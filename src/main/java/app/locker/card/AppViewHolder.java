package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The card of an app in the locker's list.
 */
public final class AppViewHolder extends TextCardHolder {

    public AppViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
