/*
 * Abstract card contract: subclasses supply a full view, a view with actions and a small view,
 * bind caller data and a native ad, and react to being shown and dismissed. The base class keeps
 * the context exactly as passed in and does not switch to the application context.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.welberia.callshow.model.CallerInfo;
import org.galvalor.stark.nativeads.NativeAd;

public abstract class CardModule {
    protected Context context;

    public CardModule(Context context) {
        this.context = context;
    }

    public abstract View getCardView();

    public abstract View getCardViewWithActions(final View.OnClickListener cardViewClickLisnener,
                                                final View.OnClickListener actionViewClickLisnener,
                                                final View.OnClickListener closeClickListener);

    public abstract View getSmallView();

    public abstract void bindData(CallerInfo info);

    public abstract void bindNativeAd(NativeAd ad);

    public abstract void onShow();

    public abstract void onDismiss();
}
