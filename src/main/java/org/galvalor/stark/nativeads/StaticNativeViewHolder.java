/*
 * Binds a native ad layout to its subviews. fromViewBinder looks up each id from a ViewBinder
 * inside the given root view and collects the non-null title, text, call-to-action, image and
 * media views into viewList, which callers read through getViewList. If any lookup finds a view of
 * the wrong type, the cast fails and the shared EMPTY_VIEW_HOLDER is returned instead.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.view.MediaView;

public class StaticNativeViewHolder {

    public View mainView;

    public TextView titleView;

    public TextView textView;

    public TextView callToActionView;

    public ImageView mainImageView;

    public ImageView iconImageView;

    public ViewGroup adChoiceViewGroup;

    public MediaView mediaView;

    public String defaultCallToAction;

    private List<View> viewList = new ArrayList<>();
    /**
     * Single shared fallback instance whose view fields all stay null, so callers get null for
     * every view after a failed bind.
     */
    static final StaticNativeViewHolder EMPTY_VIEW_HOLDER = new StaticNativeViewHolder();

    /**
     * Instances come only from fromViewBinder or from EMPTY_VIEW_HOLDER.
     */
    private StaticNativeViewHolder() {}

    public List<View> getViewList() {
        return viewList;
    }

    public void clearList() {
        // Empties only the list; the view fields keep their references.
        viewList.clear();
    }

    public static StaticNativeViewHolder fromViewBinder(final View view, final ViewBinder viewBinder) {
        StaticNativeViewHolder staticNativeViewHolder = new StaticNativeViewHolder();
        staticNativeViewHolder.mainView = view;

        // findViewById returns null for a missing id, so an absent view becomes a null field
        // rather than an error; only a type mismatch reaches the catch.
        try {
            staticNativeViewHolder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            staticNativeViewHolder.textView = (TextView) view.findViewById(viewBinder.textId);
            staticNativeViewHolder.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
            staticNativeViewHolder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            staticNativeViewHolder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
            staticNativeViewHolder.adChoiceViewGroup = (ViewGroup) view.findViewById(viewBinder.adChoiceViewGroupId);
            // The default call-to-action text is copied from the binder, not looked up in the
            // view.
            staticNativeViewHolder.defaultCallToAction = viewBinder.defaultCallToAction;
            staticNativeViewHolder.mediaView = (MediaView) view.findViewById(viewBinder.mediaViewId);


            // Views are added in the order title, text, call to action, main image, icon and
            // media; the AdChoices group is never added.
            if (staticNativeViewHolder.titleView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.titleView);
            }
            if (staticNativeViewHolder.textView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.textView);
            }
            if (staticNativeViewHolder.callToActionView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.callToActionView);
            }
            if (staticNativeViewHolder.mainImageView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.mainImageView);
            }
            if (staticNativeViewHolder.iconImageView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.iconImageView);
            }
            if (staticNativeViewHolder.mediaView != null) {
                staticNativeViewHolder.getViewList().add(staticNativeViewHolder.mediaView);
            }

            return staticNativeViewHolder;
        } catch (ClassCastException exception) {
            // The partly filled holder is discarded in favour of the shared empty one.
            return EMPTY_VIEW_HOLDER;
        }
    }

}
