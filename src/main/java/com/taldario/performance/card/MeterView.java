/*
 * Draws a round gauge: a filled disc in the middle, a full ring as the track, and an arc from
 * twelve o'clock that sweeps meterPercent of the circle clockwise. setMeterPercent drops the
 * cached gradient, so onDraw rebuilds it for the new value. RoundProgressView calls it directly
 * and on every animation frame. Geometry comes from the smaller of width and height, so the gauge
 * fills the top-left square of the view.
 */
package com.taldario.performance.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.locker.sdk.R;

import app.ui.DimenHelper;

public class MeterView extends View {

    private static final int trackColor = Color.parseColor("#1affffff");
    private static final int transparentColor = Color.parseColor("#00000000");
    private static final int gradientStartColor = Color.parseColor("#15bff1");
    private static final int gradientEndColor = Color.parseColor("#6fffe3");

    private static final int greenColor = Color.parseColor("#89FF00");
    private static final int redColor = Color.parseColor("#FF4242");
    private static final int yellowColor = Color.parseColor("#FFED00");

    private float meterPercent = 0.3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF ovalRect = new RectF();

    LinearGradient gradient;

    /**
     * Track stroke width: 4dp converted to pixels once in the constructor.
     */
    private int strokeWidth;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DimenHelper.dp2px(context, 4.0F);
    }


    /**
     * Expects 0 to 1; the gradient is cleared because its length depends on this value.
     */
    public void setMeterPercent(@FloatRange(from = 0, to = 1)float percent) {
        this.meterPercent = percent;
        gradient = null;
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient == null) {
            // Vertical gradient from the top down to height times percent, clamped beyond; e.g.
            // height 200 at 0.5 spans 0 to 100, and everything lower takes the end colour.
            gradient = new LinearGradient(0, 0, 0, getHeight() * meterPercent,
                    new int[]{gradientStartColor, gradientEndColor},
                    null,
                    Shader.TileMode.CLAMP);
        }

        //遮住中心圆
        int radius = Math.min(getWidth(), getHeight());
        float ovalMargin = getContext().getResources().getDimension(R.dimen.meter_view_oval_width);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        paint.setShader(null);
        // Disc radius example: size 200, stroke 8 px and margin 6 px give 100 minus (8 + 6) times
        // 2, which is 72.
        canvas.drawCircle(radius/2, radius/2, (radius / 2) - (strokeWidth + ovalMargin)* 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int arcStroke = strokeWidth;

        // Inset by half the stroke because a stroke is centred on its path; without it the ring's
        // outer half would be clipped at the view's edges.
        int left = arcStroke/2 + 0;
        int top = arcStroke/2 + 0;
        int right = radius - arcStroke/2;
        int bottom = radius - arcStroke/2;

        float alignLeft = left + (arcStroke + ovalMargin);
        float alignTop = top + (arcStroke + ovalMargin);
        float alignRight = right - (arcStroke + ovalMargin);
        float alignBottom = bottom - (arcStroke + ovalMargin);
        ovalRect.set(alignLeft, alignTop, alignRight, alignBottom);

        paint.setColor(transparentColor);
        canvas.drawArc(ovalRect, 0, 360, false, paint);

        ovalRect.set(left, top, right, bottom);
        paint.setColor(trackColor);
        canvas.drawArc(ovalRect, 0, 360, false, paint);

        int color;
        // Examples: 0.5 picks green, 0.6 yellow, 0.8 red.
        if (meterPercent <= 0.5f) {
            color = greenColor;
        } else if (meterPercent <= 0.75f) {
            color = yellowColor;
        } else {
            color = redColor;
        }
        // The arc starts at -90 degrees, the top; 0.25 sweeps 90 degrees and ends at three
        // o'clock.
        float sweepAngle = meterPercent * 360f ;
        paint.setStrokeWidth(arcStroke + ovalMargin);
        paint.setColor(color);
        paint.setShader(gradient);
        canvas.drawArc(ovalRect, -90, sweepAngle, false, paint);
    }
}
