package com.ui.widget.accessories;

import android.view.animation.ScaleAnimation;

/**
 * A pulse around a point of the view: it grows to 120% and back (with a reverse repeat).
 */
public class PulseAnimation extends ScaleAnimation {

    public PulseAnimation(float pivotX, float pivotY) {
        super(1f, 1.2f, 1f, 1.2f, pivotX, pivotY);
    }
}
