/*
 * Computes points along a cubic Bezier curve for a property animator. The animator supplies the
 * start and end values, and the two control points fixed at construction shape the path between
 * them.
 */
package org.ellalor.booster.credit;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF mPointF1;
    private PointF mPointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        mPointF1 = pointF1;
        mPointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF pointF0, PointF pointF3) {
        float oneMinusFraction = 1f - fraction;
        PointF pointF = new PointF();
        // The four Bernstein weights sum to 1. At fraction 0.5 they are 1/8, 3/8, 3/8 and 1/8,
        // while fraction 0 returns the start point and fraction 1 returns the end point.
        pointF.x = (oneMinusFraction) * (oneMinusFraction) * (oneMinusFraction) * (pointF0.x)
                + 3 * (mPointF1.x) * (oneMinusFraction) * (oneMinusFraction) * fraction
                + 3 * (mPointF2.x) * fraction * fraction * (oneMinusFraction)
                + (pointF3.x) * fraction * fraction * fraction;
        pointF.y = (oneMinusFraction) * (oneMinusFraction) * (oneMinusFraction) * (pointF0.y)
                + 3 * (mPointF1.y) * (oneMinusFraction) * (oneMinusFraction) * fraction
                + 3 * (mPointF2.y) * fraction * fraction * (oneMinusFraction)
                + (pointF3.y) * fraction * fraction * fraction;
        return pointF;
    }
}
