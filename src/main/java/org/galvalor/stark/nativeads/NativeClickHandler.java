/*
 * Puts one click callback on a view and on every view nested inside it, so a tap anywhere in an ad
 * layout reaches the delegate's handleClick with the view that was tapped. clearOnClickListener
 * removes it through the same tree and makes those views non-clickable.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.List;

import org.galvalor.stark.netconfig.Preconditions;

public class NativeClickHandler {
    private final Context context;

    public NativeClickHandler(final Context context) {
        Preconditions.checkNotNull(context);
        // Keeps the application context rather than the one passed in, so the handler holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
    }

    public void setOnClickListener(final View view, final NativeAdDelegate delegate) {
        // A null view or delegate makes checkNotNull return false and nothing is attached.
        if (!Preconditions.NullCheck.checkNotNull(view, "Cannot set click listener on a null view") ||
                !Preconditions.NullCheck.checkNotNull(delegate, "Cannot set click listener with a null ClickInterface")) {
            return;
        }

        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                delegate.handleClick(clickedView);
            }
        };

        attachListener(view, onClickListener);
    }

    public void setOnClickListener(final List<View> views, final NativeAdDelegate delegate) {
        if (!Preconditions.NullCheck.checkNotNull(views, "Cannot set click listener on a null view") ||
                !Preconditions.NullCheck.checkNotNull(delegate, "Cannot set click listener with a null ClickInterface")) {
            return;
        }

        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                delegate.handleClick(clickedView);
            }
        };

        // An empty list attaches nothing. One listener instance is shared by all views, and each
        // element must be non-null because only the list itself is checked.
        if (!views.isEmpty() && views.size() > 0) {
            for (View view : views) {
                attachListener(view, onClickListener);
            }
        }
    }

    public void clearOnClickListener(View view) {
        if (null == view) {
            return;
        }

        view.setOnClickListener(null);
        // On Android, setting a click listener makes a view clickable, so removing the listener
        // alone would leave it intercepting taps.
        view.setClickable(false);

        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            for (int index = 0; index < viewgroup.getChildCount(); index++) {
                clearOnClickListener(viewgroup.getChildAt(index));
            }
        }
    }

    /**
     * Recurses depth-first, so nested layouts at any depth get the same listener and each child
     * replaces any listener it had before.
     */
    private void attachListener(View view, OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int index = 0; index < parent.getChildCount(); index++) {
                attachListener(parent.getChildAt(index), onClickListener);
            }
        }
    }
}
