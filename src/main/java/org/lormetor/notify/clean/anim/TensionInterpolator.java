package org.lormetor.notify.clean.anim;

import android.animation.TimeInterpolator;

/**
 * Runs past the end value and settles back; tension sets how far.
 */
public class TensionInterpolator implements TimeInterpolator {
    public float tension = 2.0f;

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
