package com.taldario.throne.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.throne.card.R;

/**
 * A throne card's title row: its icon and title, and on the right an icon or a word the user can
 * tap (ThroneCardTitleStyle attributes).
 */
public class ThroneCardTitle extends LinearLayout {
    private final View rightPart;

    public ThroneCardTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_throne_card_title, this);
        ImageView icon = (ImageView) findViewById(R.id.iv_title_icon);
        TextView title = (TextView) findViewById(R.id.tv_title);
        ImageView rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        TextView rightTitle = (TextView) findViewById(R.id.tv_right_title);
        rightPart = findViewById(R.id.ll_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThroneCardTitleStyle);
        try {
            Drawable iconDrawable = a.getDrawable(R.styleable.ThroneCardTitleStyle_throne_card_icon);
            icon.setImageDrawable(iconDrawable);
            icon.setVisibility(iconDrawable == null ? GONE : VISIBLE);
            title.setText(a.getString(R.styleable.ThroneCardTitleStyle_throne_card_title));
            Drawable right = a.getDrawable(R.styleable.ThroneCardTitleStyle_throne_card_right_icon);
            rightIcon.setImageDrawable(right);
            rightIcon.setVisibility(right == null ? GONE : VISIBLE);
            rightTitle.setText(a.getString(R.styleable.ThroneCardTitleStyle_throne_card_right_title));
        } finally {
            a.recycle();
        }
    }

    public void setRightClickListener(OnClickListener listener) {
        rightPart.setOnClickListener(listener);
    }
}
