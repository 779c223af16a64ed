package com.taldario.loadingpage.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * The close button drawn at the bottom of the battery surface: a ring of the given radius,
 * centered across, whose bottom sits bottomMargin above the bottom edge. The page closes when a
 * press starts inside its square.
 */
final class TouchArea implements AnimationEffect {
    float width;
    float height;
    float radius;
    float bottomMargin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setup(@NonNull Context context, @NonNull AnimationConfig config) {
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public boolean prepare(@NonNull AnimationConfig config, int width, int height) {
        this.width = width;
        this.height = height;
        return true;
    }

    /** Never animates. */
    @Override
    public boolean draw(Canvas canvas) {
        canvas.drawCircle(width / 2, height - bottomMargin - radius, radius, paint);
        return false;
    }

    @Override
    public boolean advance(@NonNull AnimationConfig config) {
        return false;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean pause() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void reset() {
    }
}
