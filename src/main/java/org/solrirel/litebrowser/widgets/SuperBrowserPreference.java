/*
 * Builds a settings row from layout attributes: a title, an optional summary, an icon, a
 * right-hand image, a divider and an optional switch, plus a drop-down spinner that callers can
 * attach later. Toggling the switch goes through checkedListener into trySetChecked. That method
 * asks an optional OnPreferenceChecker whether the new state is allowed and flips the switch back
 * if not. The outer listener set by setOnCheckedChangeListener then hears the state that was kept.
 * The checker can be set from code or built by reflection from a class name given in the layout
 * attributes.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.widgets.SwitchBar;
import org.uma.proguard.IKeepInProguard;

public class SuperBrowserPreference extends LinearLayout {

    private TextView titleView, summaryView;
    private SwitchBar switchBar;
    private ImageView rightArrowView;
    private ImageView iconView;
    private View dividerView;
    private LinearLayout contentLayout;
    private View hotPointView;
    private TextView newVersionView;
    private View spinnerView;
    private SpinnerHelper spinnerHelper;
    /**
     * Outer listener; it is told of a toggle only after the checker has ruled, and it receives the
     * state that stuck.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Optional veto on switch changes; null means every change is accepted.
     */
    private OnPreferenceChecker preferenceChecker;
    private Context context;
    /**
     * Internal listener set on the switch. Example: the user turns the switch on and the checker
     * returns false, so trySetChecked sets it back off and the outer listener receives false
     * rather than true.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            boolean ischecked = isChecked;
            if (trySetChecked(isChecked)) {
                ischecked = isChecked;
            } else {//沒有设置成功 还原开关状态
                ischecked = !isChecked;
            }
            // The outer listener is optional; with none set, the check and any revert still
            // happen.
            if (switchBar != null && checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, ischecked);
            }
        }
    };

    public SuperBrowserPreference(final Context context, final AttributeSet atts) {
        super(context, atts);
        // The attribute array must stay open until every read below is done; it is recycled at the
        // end of the constructor.
        TypedArray ta = context.obtainStyledAttributes(atts, R.styleable.Preference);
        // The row layout is inflated into this LinearLayout before any findViewById call, since
        // those views come from it.
        inflate(context, R.layout.preference, this);
        this.context = context;
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        switchBar = (SwitchBar) findViewById(R.id.switch1);

        rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        iconView = (ImageView) findViewById(R.id.icon);
        dividerView = findViewById(R.id.divider);
        spinnerView = findViewById(R.id.spinner);
        contentLayout = (LinearLayout) findViewById(R.id.layout);

        // A resource id of 0 means the attribute is absent, so the layout's own text is kept.
        final int title = ta.getResourceId(R.styleable.Preference_preferenceTitle, 0);
        if (title > 0) {
            titleView.setText(title);
        }

        // A colour of 0 is read as unset and leaves the layout's colour in place.
        final int titleColor = ta.getColor(R.styleable.Preference_titleColor, 0);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        final int summary = ta.getResourceId(R.styleable.Preference_preferenceSummary, 0);
        // Padding depends on whether a summary exists: with one the content gets 17dp left, 16dp
        // right and 16dp top and bottom; without one the top and bottom shrink to 8dp.
        int padding_left = UIUtils.dip2px(context, 17);
        int padding_right = UIUtils.dip2px(context, 16);
        int padding_top = UIUtils.dip2px(context, 8);
        int padding_bottom = UIUtils.dip2px(context, 16);
        if (summary > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
            contentLayout.setPadding(padding_left, padding_bottom, padding_right, padding_bottom);
        } else {
            contentLayout.setPadding(padding_left, padding_top, padding_right, padding_top);
        }

        final int summaryColor = ta.getColor(R.styleable.Preference_summaryColor, 0);
        if (summaryColor != 0) {
            summaryView.setTextColor(summaryColor);
        }

        // The switch is hidden unless the attribute asks for it, but its listener is attached
        // either way.
        final boolean showSwitch = ta.getBoolean(R.styleable.Preference_showSwitch, false);
        switchBar.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        switchBar.setOnCheckedChangeListener(checkedListener);
        switchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

            }
        });

        ta.getBoolean(R.styleable.Preference_hideDivider, false);

        // The icon view is only made visible when a drawable is given.
        final Drawable iconDrawable = ta.getDrawable(R.styleable.Preference_preferenceIcon);
        if (iconDrawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(iconDrawable);
        }

        // Reflection is skipped in the layout editor preview (isInEditMode) and whenever no switch
        // is shown.
        if (showSwitch && !isInEditMode()) {
            final String checkerClass = ta.getNonResourceString(R.styleable.Preference_preferenceChecker);
            if (!TextUtils.isEmpty(checkerClass)) {
                try {
                    // The named class must be loadable by this class's loader, have a public
                    // no-argument constructor and implement OnPreferenceChecker. If any step
                    // fails, the exception is swallowed and no checker is set, so every toggle is
                    // accepted.
                    final Class<?> clazz = getClass().getClassLoader().loadClass(checkerClass);
                    final Constructor<?> constructor = clazz.getConstructor(new Class<?>[] {});
                    final OnPreferenceChecker prefChecker = (OnPreferenceChecker) constructor.newInstance();
                    setOnPreferenceChecker(prefChecker);
                } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException
                        | InvocationTargetException | InstantiationException | IllegalAccessException e)  { }
            }
        }
        final Drawable rightImg = ta.getDrawable(R.styleable.Preference_rightImg);
        if (rightImg != null) {
            rightArrowView.setVisibility(View.VISIBLE);
            rightArrowView.setImageDrawable(rightImg);
        }

        ta.getBoolean(R.styleable.Preference_nightModePref, false);
        findViewById(R.id.root_view).setBackgroundResource(R.drawable.selector_bg);
        titleView.setTextColor(-1);
        summaryView.setTextColor(-1);
        rightArrowView.setColorFilter(-8882056, PorterDuff.Mode.MULTIPLY);
        dividerView.setBackgroundColor(436207616);

        ta.recycle();
    }

    /**
     * Applies a requested state and returns whether it was accepted. With a checker, its answer
     * decides: true keeps the requested state, false sets the opposite. With no checker, the
     * requested state is applied and true is returned. Used both for user toggles and for
     * setChecked.
     */
    protected boolean trySetChecked(final boolean checked) {
        boolean allowSetChecked = true;
        if (switchBar != null && preferenceChecker != null) {
            allowSetChecked = preferenceChecker.onPreferenceChanged(getContext(), checked);
            if (!allowSetChecked) { // 没有设置成功 则还原
                switchBar.setChecked(!checked);
            } else {
                switchBar.setChecked(checked);
            }
        } else {
            switchBar.setChecked(checked);
        }
        return allowSetChecked;
    }

    public void setHotPointVibility(final int visibility) {
        if (hotPointView != null) {
            hotPointView.setVisibility(visibility);
        }
    }

    public void setOnPreferenceChecker(final OnPreferenceChecker checker) {
        preferenceChecker = checker;
    }

    public void setChecked(final boolean checked) {
        trySetChecked(checked);
    }

    /**
     * Reports false when the row has no switch view.
     */
    public boolean isChecked() {
        return switchBar != null ? switchBar.isChecked() : false;
    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setTitle(final CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleColor(final int color) {
        titleView.setTextColor(color);
    }

    public void setRightArrowColor(final int color) {
        rightArrowView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Ids of 0 or below are ignored, leaving the summary as it was. A valid id shows the summary
     * and sets the same padding the constructor uses when a summary attribute is present.
     */
    public void setSummary(final int resId) {
        if (summaryView != null) {
            if (resId > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(resId);

                int padding_left = UIUtils.dip2px(context, 17);
                int padding_right = UIUtils.dip2px(context, 16);
                int padding_top = UIUtils.dip2px(context, 16);
                contentLayout.setPadding(padding_left, padding_top, padding_right, padding_top);
            }
        }
    }

    /**
     * Null or empty text is ignored rather than clearing the summary; clearSummary does the
     * clearing.
     */
    public void setSummary(final CharSequence text) {
        if (summaryView != null) {
            if (!TextUtils.isEmpty(text)) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(text);

                int padding_left = UIUtils.dip2px(context, 17);
                int padding_right = UIUtils.dip2px(context, 16);
                int padding_top = UIUtils.dip2px(context, 16);
                contentLayout.setPadding(padding_left, padding_top, padding_right, padding_top);
            }
        }
    }

    /**
     * Each call builds a new SpinnerHelper, replacing any earlier one, and reveals the spinner
     * view.
     */
    public void showSpinner(final int textId,
            final int popWidth, final AdapterView.OnItemClickListener listener) {
        spinnerHelper = new SpinnerHelper(getContext(), textId,
                popWidth, listener);
        spinnerView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing until showSpinner has created a helper; the offset is passed on to the helper.
     */
    public void performSpinnerClick(final int dropDownHorizontalOffset) {
        if (spinnerView != null && spinnerHelper != null) {
            spinnerHelper.show(spinnerView, dropDownHorizontalOffset);
        }
    }

    public void dissmissSpinner() {
        if (spinnerHelper != null) {
            spinnerHelper.dismiss();
        }
    }

    /**
     * Keeps the switch's enabled state in step with the row's.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (switchBar != null) {
            switchBar.setEnabled(enabled);
        }
    }

    /**
     * Asks the spinner helper to dismiss when the row leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dissmissSpinner();
    }

    public SwitchBar getSwitch() {
        return switchBar;
    }

    public void clearSummary() {
        if (summaryView != null) {
            summaryView.setVisibility(View.GONE);
            summaryView.setText("");
        }
    }

    public void refreshNewVersionView(final boolean isHavaNewVersion) {
        if (newVersionView != null) {
            if (true == isHavaNewVersion) {
                newVersionView.setVisibility(View.VISIBLE);
            } else {
                newVersionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null drawable leaves the current icon and its visibility unchanged.
     */
    public void setIconView(final Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        }
    }

    public void setDividerVisibility(final int visibility) {
        if (dividerView != null) {
            dividerView.setVisibility(visibility);
        }
    }

    /**
     * Implementations return true to accept viewChecked as the new switch state, or false to have
     * the switch reverted; they are called with the view's context.
     */
    public interface OnPreferenceChecker extends IKeepInProguard {
        boolean onPreferenceChanged(Context context, boolean viewChecked);
    }
}
