/*
 * Shows a junk-cleaning card in one of two layouts: a guide asking for accessibility access, or a
 * result listing the apps that were cleaned. bind reads the system accessibility state on every
 * call and chooses the layout from that state, the model's cleaned flag and the holder's clicked
 * flag. A tap on the action button sets clicked and reports the adapter position to the model's
 * listener. Because clicked is never reset, later binds of this holder show the result layout
 * unless access is still missing.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.PermissionTextUtils;
import com.guide.permission.ui.PermissionHelper;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.JunkPermissionModel;
import com.obvabex.accessibility.monitor.AccessibilityMonitor;

import java.util.Locale;

public final class JunkPermissionHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private PermissionHelper permissionHelper;
    private View layoutBefore;
    private View layoutAfter;
    private TextView titleView;
    private TextView afterTitleView;
    private TextView textBeforeView;
    private View actionView;

    private boolean accessibilityEnabled;
    private boolean accessibilityGranted;
    private boolean guideShown;
    /**
     * Set only by onClick and never cleared, so it persists across binds of different models in
     * the same holder.
     */
    private boolean clicked;

    private JunkPermissionModel model;

    public JunkPermissionHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        permissionHelper = null;

        layoutBefore = itemView.findViewById(R.id.junk_permission_guide_layout_before);
        layoutAfter = itemView.findViewById(R.id.junk_permission_guide_layout_after);

        titleView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_title);
        afterTitleView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_after_title);
        textBeforeView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_text_before);
        actionView = itemView.findViewById(R.id.junk_result_permission_guide_btn);
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (model != null && model.listener != null) {
            // Set only when a listener exists, so a tap on a model without one does not switch the
            // card to the result layout.
            clicked = true;
            model.listener.onGuideClick(getAdapterPosition(), model);
        }
    }

    @Override
    public final void bind(CardModel m) {
        if (m == null) return;
        guideShown = false;
        // Read fresh on each bind, so returning from system settings and rebinding reflects the
        // new permission state.
        accessibilityEnabled = AccessibilityMonitor.isSystemEnabled();
        accessibilityGranted = AccessibilityMonitor.isPermissionGranted(context);
        model = (JunkPermissionModel) m;
        String combinedAppNames = PermissionTextUtils.formatNames(model.appNames);
        // The result branch reads indexes 0 and 1 of this array, so it must have at least two
        // elements whenever that branch is reached.
        String[] appNames = PermissionTextUtils.splitNames(model.appNames);
        // Checked in order. Accessibility enabled but not granted shows the plain guide text.
        // Otherwise an unclicked, uncleaned card shows the permission-on text. For example,
        // enabled and granted with cleaned false and no tap yet lands in the second branch.
        if (!guideShown && accessibilityEnabled && !accessibilityGranted) {
            showGuide(combinedAppNames, R.string.permission_desc_to_clean_system_cache);
        } else if (!clicked && !model.cleaned) {
            showGuide(combinedAppNames, R.string.permission_desc_to_clean_system_cache_permission_on);
        } else {
            layoutBefore.setVisibility(View.GONE);
            layoutAfter.setVisibility(View.VISIBLE);
            final String formatString = context.getString(R.string.junk_cleaned2);
            // The first two name parts follow a colon, and the result is substituted into the
            // junk_cleaned2 format.
            String summaryText = ": " + appNames[0] + appNames[1];
            String afterTitle = String.format(Locale.US, formatString, summaryText);
            setVisibleText(afterTitleView, afterTitle);
        }
    }

    /**
     * Shows the guide layout, hides the result layout, and fills the description format resource
     * with the combined app names.
     */
    private void showGuide(final String combinedAppNames, final int textResId) {
        // An empty model title hides the title view instead of showing blank space.
        if (TextUtils.isEmpty(model.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            setVisibleText(titleView, model.title);
        }

        // show guide ui
        layoutBefore.setVisibility(View.VISIBLE);
        layoutAfter.setVisibility(View.GONE);
        final String textFormatString = context.getString(textResId);
        String tag = String.format(Locale.US, textFormatString, combinedAppNames);
        setVisibleText(textBeforeView, tag);
    }

    /**
     * Null or empty text leaves the view's visibility and text unchanged, so a view hidden earlier
     * stays hidden.
     */
    private static void setVisibleText(final TextView textView, final CharSequence text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
