package com.taldario.loadingpage.boost;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * A falling particle drawn as a ring instead of a filled circle.
 */
final class SpecialBoosterParticle extends BoosterParticle {

    private final Paint ringPaint;

    SpecialBoosterParticle(int maxWidth, int maxHeight, TimelineRefresher random, Point position, float angle, float speed, float radius, Paint paint) {
        super(maxWidth, maxHeight, random, position, angle, speed, radius, paint);
        ringPaint = new Paint(paint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(Math.max(1f, radius / 6));
    }

    @Override
    public void draw(Canvas canvas) {
        update();
        canvas.drawCircle(position.x, position.y, radius, ringPaint);
    }
}
