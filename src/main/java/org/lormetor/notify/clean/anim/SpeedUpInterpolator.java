package org.lormetor.notify.clean.anim;

import android.animation.TimeInterpolator;

/**
 * Starts slowly and keeps speeding up.
 */
public class SpeedUpInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
