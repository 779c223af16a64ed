/*
 * Shows a card that asks for accessibility access and changes once access is granted. Each bind
 * checks the system switch and the app's permission. Without both, it sets the guide texts and, on
 * the first qualifying bind only, adds one icon view per URL plus a placeholder when at most one
 * icon is shown. With both, it sets the granted texts and plays a staggered slide-in animation
 * once. The iconsLoaded and animated flags belong to the holder and are never reset. Taps on the
 * action button go to the model's listener with the adapter position.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.android.commonlib.image.options.DefaultImageOptions;
import com.android.commonlib.image.options.ImageOptions;
import com.android.commonlib.util.SystemInfoUtils;
import com.guide.permission.ui.PermissionHelper;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.PermissionGuideModel;
import com.obvabex.accessibility.monitor.AccessibilityMonitor;

import java.util.List;

public final class PermissionGuideHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;

    private View guideLayout;
    private TextView actionButton;
    private TextView titleView;
    private TextView textView;
    private ViewGroup imageContainer;
    private AdLoader imageLoader;
    private ImageOptions imageOptions;

    private PermissionHelper permissionHelper;

    /**
     * Once true, later binds add no more icons, so rebinding does not append duplicates, and a
     * later model's URLs are not shown in this holder.
     */
    private boolean iconsLoaded;
    /**
     * Holder-level, so the granted animation plays at most once for the life of this view holder.
     */
    private boolean animated;

    private PermissionGuideModel model;


    public PermissionGuideHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        permissionHelper = null;

        guideLayout = itemView.findViewById(R.id.top_permission_guide_layout);
        actionButton = (TextView) itemView.findViewById(R.id.boost_result_top_guide_btn);
        titleView = (TextView) itemView.findViewById(R.id.top_permission_guide_layout_title);
        textView = (TextView) itemView.findViewById(R.id.top_permission_guide_layout_text);
        imageContainer = (ViewGroup) itemView.findViewById(R.id.top_permission_guide_layout_image);
        imageLoader = AdLoader.getInstance(context);
        imageOptions = new DefaultImageOptions();
        actionButton.setOnClickListener(this);
    }

    @Override
    public final void bind(CardModel m) {
        if (m == null) return;
        boolean isAccessibilitySysEnabled = AccessibilityMonitor.isSystemEnabled();
        boolean hasAccessibilityAuth = AccessibilityMonitor.isPermissionGranted(context);
        // Access counts as granted only when the system accessibility switch is on and the app
        // holds the permission; either one alone shows the guide.
        boolean isGranted = isAccessibilitySysEnabled && hasAccessibilityAuth;

        model = (PermissionGuideModel) m;
        if (!isGranted) {
            titleView.setText(model.title);
            textView.setText(context.getString(R.string.boost_result_permission_guide_text));
            actionButton.setText(context.getString(R.string.applock_permission_guide_continue_text));
            List<String> iconUrls = model.iconUrls;

            // A null or empty URL list, or a missing container, leaves the container's visibility
            // and children untouched and does not set iconsLoaded, so a later bind can still add
            // the icons.
            if (iconsLoaded || (iconUrls == null || iconUrls.isEmpty() || imageContainer == null))
                return;

            iconsLoaded = true;
            imageContainer.setVisibility(View.VISIBLE);

            // Icons are 36 dp square with 6 dp on each side, converted to pixels with dp2px.
            final int mSize = SystemInfoUtils.dp2px(context, 36.0F);
            final int mPadding = SystemInfoUtils.dp2px(context, 6.0F);

            // One LayoutParams instance is shared by every icon added below, so all icons have the
            // same size and margins.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(mSize, mSize);

            lp.leftMargin = mPadding;
            lp.rightMargin = mPadding;

            for (String url : iconUrls) {
                final ImageView ivIcon = new ImageView(context);
                ivIcon.setLayoutParams(lp);
                imageContainer.addView(ivIcon);
                if (imageLoader != null)
                    imageLoader.displayImage(ivIcon, url, imageOptions);
            }

            // The count includes any children already in the container. One URL and an empty
            // container give one icon plus the dots placeholder, while three URLs give three icons
            // and no dots.
            if (imageContainer.getChildCount() <= 1) {
                final ImageView ivIcon = new ImageView(context);
                ivIcon.setImageResource(R.drawable.app_placeholder_dots);
                ivIcon.setLayoutParams(lp);
                imageContainer.addView(ivIcon);
            }
        } else {
            titleView.setText(context.getString(R.string.permission_granted));
            textView.setText(context.getString(R.string.boost_result_top_permission_text_after));
            actionButton.setText(context.getString(R.string.hibernate_now_btn_text));

            if (!animated) {
                if (titleView != null && textView != null
                        && actionButton != null
                        && guideLayout != null
                        && imageContainer != null) {

                    // Alpha is zeroed right away so the views stay hidden during the 500 ms start
                    // delay.
                    titleView.setAlpha(0f);
                    textView.setAlpha(0f);
                    imageContainer.setAlpha(0f);
                    actionButton.setAlpha(0f);

                    // Integer arithmetic on the layout width. A 1080-pixel layout starts 810 px to
                    // the left, while an unmeasured layout of width 0 gives 0, so the views only
                    // fade in.
                    float PIXELS_X = -(guideLayout.getWidth() * 3 / 4);

                    AnimatorSet titleXSet = new AnimatorSet();
                    titleXSet.playTogether(
                            ObjectAnimator.ofFloat(titleView, View.TRANSLATION_X, PIXELS_X, 0),
                            ObjectAnimator.ofFloat(titleView, View.ALPHA, 0, 1f)
                    );
                    // All four sets start together after the delay, and their durations grow by
                    // 100 ms from 300 to 600. The title therefore settles at 800 ms and the button
                    // at 1100 ms after start().
                    titleXSet.setDuration(300);

                    AnimatorSet textXSet = new AnimatorSet();
                    textXSet.playTogether(
                            ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, PIXELS_X, 0),
                            ObjectAnimator.ofFloat(textView, View.ALPHA, 0, 1f)
                    );
                    textXSet.setDuration(400);

                    AnimatorSet imageXSet = new AnimatorSet();
                    imageXSet.playTogether(
                            ObjectAnimator.ofFloat(imageContainer, View.TRANSLATION_X, PIXELS_X, 0),
                            ObjectAnimator.ofFloat(imageContainer, View.ALPHA, 0, 1f)
                    );
                    imageXSet.setDuration(500);

                    AnimatorSet actionXSet = new AnimatorSet();
                    actionXSet.playTogether(
                            ObjectAnimator.ofFloat(actionButton, View.TRANSLATION_X, PIXELS_X, 0),
                            ObjectAnimator.ofFloat(actionButton, View.ALPHA, 0, 1f)
                    );
                    actionXSet.setDuration(600);

                    AnimatorSet titleXSet2 = new AnimatorSet();
                    titleXSet2.playTogether(
                            titleXSet,
                            textXSet,
                            imageXSet,
                            actionXSet
                    );
                    titleXSet2.setStartDelay(500);
                    titleXSet2.start();
                }
                // Set even when a view is null and nothing ran, so no animation is attempted on
                // later binds.
                animated = true;
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (model != null && model.listener != null) {
            // Passes the holder's current adapter position so the listener can find this card in
            // the list.
            model.listener.onGuideClick(getAdapterPosition(), model);
        }
    }
}
