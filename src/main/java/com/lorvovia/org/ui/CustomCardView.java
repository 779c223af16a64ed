/*
 * CardView preset with no elevation, compat padding on, and children and padding left unclipped.
 */
package com.lorvovia.org.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class CustomCardView extends CardView {


    public CustomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getLayoutParams();
        getContext();
        setClipChildren(false);
        setClipToPadding(false);
        setUseCompatPadding(true);
        setCardElevation(0);
    }

}
