package com.taldario.loadingpage.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost animation: particles fall while it runs. Once the page sets animationDone, the next
 * frame tells the listener that the animation has ended.
 */
public class BoosterAnimView extends View {

    public interface BoosterAnimDetectionListener {
        void onBoosterAnimationEnd();
    }

    public volatile boolean animationDone;
    private BoosterAnimDetectionListener listener;
    private final List<BoosterParticle> particles = new ArrayList<>();
    private boolean running;
    /** One frame: redraw, or end once the page has marked the animation done. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (animationDone) {
                running = false;
                if (listener != null) {
                    listener.onBoosterAnimationEnd();
                }
                return;
            }
            invalidate();
            postOnAnimation(this);
        }
    };

    public BoosterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BoosterParticle.Builder builder = new BoosterParticle.Builder(context);
        builder.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        builder.paint.setColor(0x66FFFFFF);
        for (int i = 0; i < 16; i++) {
            builder.useSpecialParticle = i % 4 == 0;
            particles.add(builder.build());
        }
    }

    public void setBoosterAnimDetectionListener(BoosterAnimDetectionListener listener) {
        this.listener = listener;
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animationDone) {
            running = true;
            postOnAnimation(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BoosterParticle particle : particles) {
            particle.draw(canvas);
        }
    }
}
