/*
 * Moving circles for a booster animation, each drawn where its latest update leaves it. Every draw
 * first advances the particle along y by speed times the sine of its angle and nudges the angle
 * with a random step. A particle that leaves the padded bounds respawns just above the top edge at
 * a random x. The Builder fills sizes from the screen and dp values, then picks a random position,
 * angle, speed and radius, returning a SpecialBoosterParticle when useSpecialParticle is set.
 */
package com.taldario.loadingpage.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;

import ad.callback.AppUtils;
import org.uma.utils.UMaCommonUtils;

public class BoosterParticle {

    protected final Paint paint;
    protected final float radius;

    private final int width;

    protected final Point position;
    private float angle;
    public float speed;

    private final TimelineRefresher random;

    private final double leftBound;
    private final double rightBound;
    private final double topBound;
    private final double bottomBound;

    protected BoosterParticle(int maxWidth, int maxHeight, TimelineRefresher random, Point position, float angle, float speed, float radius, Paint paint) {
        this.width = maxWidth;
        this.random = random;
        this.position = position;
        this.speed = speed;
        this.radius = radius;
        this.paint = paint;// 粒子画笔
        this.angle = angle;

        // The bounds pad the area by half a radius, so a circle only respawns once it is mostly
        // off screen. The bottom bound is the height divided by sin 45°; for a height of 1000 that
        // is about 1414 plus the half radius.
        rightBound = width + radius / 2;
        bottomBound = maxHeight / Math.sin(Math.toRadians(45)) + radius / 2;
        leftBound = topBound = -radius / 2;
    }

    public void draw(Canvas canvas) {
        update();
        canvas.drawCircle(position.x, position.y, radius, paint);
    }

    protected final void update() {
        double pointerX = position.x;
        // Only y changes here, since pointerX is the current x.
        double pointerY = position.y + speed * Math.sin(angle);
        angle += random.nextInRange(-25, 25) / 1000;
        position.set((int)pointerX, (int)pointerY);

        boolean normalPosition = position.x > leftBound
                && position.x < rightBound
                && position.y > topBound
                && position.y < bottomBound;
        // On respawn the particle restarts half a radius above the top. Its angle lies within 0.05
        // rad of π/2 when nextFloat gives 0..1, so sin(angle) stays near 1 and the particle falls
        // almost straight down.
        if (!normalPosition) {
            position.x = random.nextInt(width);
            position.y = (int) (-radius / 2);
            angle = random.nextFloat() * 25f / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
        }
    }

    public static final class Builder {
        public int width;
        public int height;
        public int smallSize;
        public int largeSize;
        public int spacing;
        public int offset;
        public Paint paint;
        public TimelineRefresher random;
        public boolean useSpecialParticle;

        public Builder(@NonNull Context context) {
            // The fields start at zero, so this block sets the defaults; callers may overwrite the
            // public fields before build().
            if (width == 0) {
                width = AppUtils.getScreenWidth(context);
                height = AppUtils.getScreenHeight(context);
                largeSize = UMaCommonUtils.dip2px(context, 33);
                smallSize = UMaCommonUtils.dip2px(context, 3);
                spacing = UMaCommonUtils.dip2px(context, 8);
                offset = UMaCommonUtils.dip2px(context, 6);
            }
        }

        public final BoosterParticle build() {
            if (random == null) {
                this.random = new TimelineRefresher();
            }
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }

            int x;
            int y;

            // A zero size would leave nothing to pick a random start from, so a fixed start of
            // (10, 5) is used.
            if (width != 0 && height != 0) {
                x = random.nextInt(width);
                y = random.nextInt(height);
            } else {
                x = 10;
                y = 5;
            }
            Point position = new Point(x, y);
            float angle = random.nextFloat() * 25f / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
            // Speed is picked between offset (6 dp) and spacing (8 dp), and radius between 3 dp
            // and 33 dp.
            float speed = random.nextInRange(offset, spacing);
            float radius = random.nextInRange(smallSize, largeSize);
            if (useSpecialParticle) {
                return new SpecialBoosterParticle(width, height, random, position, angle, speed, radius, paint);
            } else {
                return new BoosterParticle(width, height, random, position, angle, speed, radius, paint);
            }
        }
    }
}
