package com.wx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Stand-in for the widget library's list row (outside code, not served): an icon, a title over a
 * summary, and a switch at the end once enableSwitch() is called; the title is the layout's
 * android:title unless the code sets one.
 */
public class ListItem extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private Switch toggle;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
        title.setText(a.getText(0));
        a.recycle();
        summary = new TextView(context);
        texts.addView(title);
        texts.addView(summary);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void enableSwitch() {
        if (toggle == null) {
            toggle = new Switch(getContext());
            toggle.setOnCheckedChangeListener(checkedListener);
            addView(toggle);
        }
    }

    public void setCheckedAnim(boolean checked) {
        if (toggle != null) {
            toggle.setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
        if (toggle != null) {
            toggle.setOnCheckedChangeListener(listener);
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSummary() {
        return summary;
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public void setSummaryText(CharSequence text) {
        summary.setText(text);
    }
}
