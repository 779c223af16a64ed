/*
 * Builds a vertical title bar: a spacer exactly as tall as the status bar, then a RelativeLayout
 * row holding a back image, an optional title, an optional right view and an optional middle view.
 * The constructor reads the title, view layouts and background from XML attributes, computes
 * sizes, then calls initLayout, which depends on those fields. Without an XML background, colors
 * and the back icon come from UIController attribute lookups, with built-in resources as
 * fallbacks. The title TextView exists only when a non-empty title was given at inflation, and
 * setTitle writes into that view.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.model.UIController;

public class Titlebar extends LinearLayout {

    UIController uiController;
    String title;
    /**
     * Height of the title row in pixels, from a dimension resource; also used as the middle view's
     * height.
     */
    int height = 0;
    private TextView titleView;
    Drawable background;
    private ImageView backImg;
    View.OnClickListener backClickListener;
    private View rightView;
    private View middleView;
    Resources resources;
    int screenWidth;
    /**
     * Row height plus status bar height, applied as the bar's minimum height.
     */
    int totalHeight;

    public Titlebar(@NonNull Context context) {
        this(context, null);
    }

    public Titlebar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CreditTitlebar);
        if (ta.hasValue(R.styleable.CreditTitlebar_credit_title)) {
            // The title attribute may be a literal string or a reference. A string is read
            // directly; otherwise the resource id is resolved, and id 0 leaves title null.
            if (ta.peekValue(R.styleable.CreditTitlebar_credit_title).type == TypedValue.TYPE_STRING) {
                title = ta.getString(R.styleable.CreditTitlebar_credit_title);
            } else {
                int id = ta.getResourceId(R.styleable.CreditTitlebar_credit_title, 0);
                if (id > 0) {
                    title = getResources().getString(id);
                }
            }
        }
        int res = ta.getResourceId(R.styleable.CreditTitlebar_credit_right_view, -1);
        if (res != -1) {
            // -1 marks an absent attribute. Inflating without a parent usually leaves the root
            // without layout params, so initLayout creates them when they are missing.
            rightView = inflate(context, res, null);
        }

        res = ta.getResourceId(R.styleable.CreditTitlebar_credit_middle_view, -1);
        if (res != -1) {
            middleView = inflate(context, res, null);
        }
        // Null when the attribute is absent, which selects the theme-color fallback in initLayout.
        background = ta.getDrawable(R.styleable.CreditTitlebar_credit_titlebar_background);

        ta.recycle();

        resources = getResources();
        uiController = UIController.getInstance();
        height = resources.getDimensionPixelOffset(R.dimen.credit_titlebarHeight);
        totalHeight = height + Utils.getStatusHeight(getContext());
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Must run last, because it reads title, the inflated views, background, height and
        // totalHeight set above.
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        setMinimumHeight(totalHeight);
        View statusView = new View(getContext());
        // The spacer is sized to the status bar, so the title row starts below that area and
        // shares its background.
        LinearLayout.LayoutParams statusLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getStatusHeight(getContext()));
        addView(statusView, statusLayoutParams);

        RelativeLayout contentView = new RelativeLayout(getContext());
        contentView.setMinimumHeight(resources.getDimensionPixelOffset(R.dimen.credit_titlebarHeight));
        if (background != null) {
            contentView.setBackgroundDrawable(background);
            statusView.setBackgroundDrawable(background);
        } else {
            // findAttr results are treated as resource ids, and anything not positive falls back
            // to the built-in color.
            int bgColor = uiController.findAttr(16);
            contentView.setBackgroundResource(bgColor > 0 ? bgColor : R.color.credit_text_black);
            statusView.setBackgroundResource(uiController.findAttr(9) > 0 ? uiController.findAttr(9)
                    : R.color.credit_text_black);
        }
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);

        // init Back button
        int resId = uiController.findAttr(17);
        if (resId <= 0) {
            resId = R.drawable.credit_back;
        }
        // 10dp converted to pixels; at density 2 this is 20px, giving the back image 40px left
        // padding and 20px on the other sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if (resId > 0) {
            backImg = new ImageView(getContext());
            backImg.setId(R.id.credit_titlebar_back_img);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backImg.setPadding(padding * 2, padding, padding, padding);
            backImg.setImageResource(resId);
            contentView.addView(backImg, backParams);

            // The back image and the title share the same listener type.
            backImg.setOnClickListener(new TitlebarClickListener(this));
        }

        // middle view
        if (!TextUtils.isEmpty(title)) {
            resId = uiController.findAttr(18);
            titleView = new TextView(getContext());
            titleView.setId(R.id.credit_titlebar_middle_tv);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The title sits right of the back image; on API 17 and above END_OF is added so
            // right-to-left layouts mirror it.
            titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_back_img);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titleParams.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_back_img);
            }
            titleView.setText(title == null ? "" : title);
            // Here resId is a color resource from the theme lookup; without one the text is white.
            titleView.setTextColor(resId > 0 ? resources.getColor(resId) : Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.credit_title_text_size));
            contentView.addView(titleView, titleParams);
            titleView.setOnClickListener(new TitlebarClickListener(this));
        }

        if (rightView != null) {
            rightView.setId(R.id.credit_titlebar_right);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            if (rightParams == null) {
                rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Pinned to the right edge (end edge on API 17 and above) and vertically centered.
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            contentView.addView(rightView, rightParams);
        }

        if (middleView != null) {
            // Fills the row height and stretches across the gap between its neighbors.
            RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            middleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Anchors after the title when one exists, otherwise after the back image.
            if (titleView != null) {
                middleParams.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_middle_tv);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    middleParams.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_middle_tv);
                }
            } else {
                middleParams.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_back_img);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    middleParams.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_back_img);
                }
            }

            if (rightView != null) {
                // Stops before the right view so the two do not overlap.
                middleParams.addRule(RelativeLayout.LEFT_OF, R.id.credit_titlebar_right);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    middleParams.addRule(RelativeLayout.START_OF, R.id.credit_titlebar_right);
                }
            }
            contentView.addView(middleView, middleParams);
        }
    }

    public void setOnBackImgClickListener(final View.OnClickListener listener) {
        // Only stores the listener; the click listeners built in initLayout receive this titlebar,
        // not this value.
        backClickListener = listener;
    }

    public void setTitle(int resId) {
        // Non-positive ids are ignored.
        if (resId > 0) {
            title = resources.getString(resId);
            setTitle(title);
        }
    }


    public void setTitle(final String title) {
        if (title != null) {
            // Null is ignored, so the current text stays.
            this.title = title;
            titleView.setText(title);
        }
    }

    public View getRightView() {
        return rightView;
    }
}
