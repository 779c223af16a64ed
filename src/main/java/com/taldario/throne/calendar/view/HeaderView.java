/*
 * Calendar header layout with a left button, a right button and a title text. Each button click
 * comes back to onClick, which picks the listener by view id and calls it only if one is set.
 * setTitle returns the view so calls can be chained.
 */
package com.taldario.throne.calendar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.throne.calendar.R;

public final class HeaderView extends RelativeLayout implements View.OnClickListener {
    private ImageView rightButton;
    private ImageView leftButton;
    private TextView titleView;

    public HeaderView(Context context) {
        this(context, null, 0);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the layout's children to this view and
        // returns it, so the lookups below search those children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_calender_header_view, this);
        rightButton = (ImageView) root.findViewById(R.id.right_button);
        leftButton = (ImageView) root.findViewById(R.id.left_button);
        titleView = (TextView) root.findViewById(R.id.date_title);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    public final HeaderView setTitle(@Nullable String title){
        titleView.setText(title);
        invalidate();
        return this;
    }

    @Override
    public final void onClick(View v) {

        // The view registers itself on both buttons, so the id decides which listener runs; a
        // click with no listener set is dropped.
        if (v.getId() == R.id.right_button) {
            if (rightListener != null)
                rightListener.onRightClick();
        } else if (v.getId() == R.id.left_button) {
            if (leftListener != null)
                leftListener.onLeftClick();
        }
    }

    public interface RightClickListener{
        void onRightClick();
    }
    public interface LeftClickListener{
        void onLeftClick();
    }
    @Nullable
    LeftClickListener leftListener;
    @Nullable
    RightClickListener rightListener;
}
