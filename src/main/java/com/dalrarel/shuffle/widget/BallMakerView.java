/*
 * Draws a looping burst from a point below the screen centre. Translucent wedge-shaped ripples
 * sweep across an upward fan, fading in and out, while pale coloured balls fly outward at random
 * upward angles. Two self-rescheduling handler messages spawn ripples and balls at random
 * intervals while running is true, and taps add extra balls. onDraw positions every item from
 * wall-clock time, drops expired ones and keeps invalidating until both lists are empty; stop ends
 * the loops and clears everything.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalrarel.shuffle.util.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

public class BallMakerView extends View {

    private static final java.util.Random random = new Random();

    private int centerX = 0;
    private int startY;
    private int maxRadius = 0;

    private ArrayList<Dot> dots = new ArrayList<>();
    private ArrayList<Ripple> ripples = new ArrayList<>();

    /**
     * Gates both the rescheduling in animHandler and the balls added by taps; the loops start only
     * when a first MSG_RIPPLE or MSG_DOT message is sent.
     */
    boolean running = false;

    public BallMakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The origin row is half the display height plus 35 dp, taken from the screen rather than
        // from the view's own height.
        startY = dm.heightPixels / 2 + DensityUtil.dp2px(getContext(), 35);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running){
                    dots.add(new Dot(startY));
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = ripples.size();
        for (int i = 0; i < size; i++) {
            Ripple ripple = ripples.get(i);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis > ripple.endTime) {
                continue;
            }
            // Fraction of the lifetime elapsed: a 2000 ms ripple that is 500 ms old has progress
            // 0.25.
            float progress = (float) (currentTimeMillis - ripple.startTime) / (ripple.endTime - ripple.startTime);
            float alphaScale = 0.3f;
            // Fades in over the first 30% and out over the last 30%: progress 0.15 gives alpha
            // 127, 0.85 also gives 127, and the middle stays at 255.
            if (progress < alphaScale) {
                ripple.paint.setAlpha((int) (255f * progress / 0.3));
            } else if (progress > (1 - alphaScale)) {
                ripple.paint.setAlpha((int) (255f * (1 - progress) / 0.3));
            } else {
                ripple.paint.setAlpha(255);
            }
            // The wedge start moves from -156° toward -26° minus the sweep, so the far edge
            // reaches -26° at the end; with sweep 10 at progress 0.5 the wedge starts at -96°.
            canvas.drawArc(ripple.bounds, ripple.startAngle + (ripple.endAngle - ripple.startAngle - ripple.sweep) * progress, ripple.sweep, true, ripple.paint);
        }

        // Walks backwards so that removing an item never shifts one not yet visited.
        for (int i = size - 1; i >= 0; i--) {
            Ripple ripple = ripples.get(i);
            boolean needRemove = System.currentTimeMillis() > ripple.endTime;
            if (needRemove) {
                ripples.remove(ripple);
            }
        }

        int dotsSize = dots.size();
        for (int i = 0; i < dotsSize; i++) {
            Dot dot = dots.get(i);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis > dot.endTime) {
                continue;
            }

            float progress = (float) (currentTimeMillis - dot.startTime) / (dot.endTime - dot.startTime);
            int curX = (int) ((dot.endX - dot.startX) * progress) + dot.startX;
            int curY = (int) ((dot.endY - dot.startY) * progress) + dot.startY;
            canvas.drawCircle(curX, curY, dot.radius, dot.paint);
        }

        for (int i = dotsSize - 1; i >= 0; i--) {
            Dot dot = dots.get(i);
            boolean needRemove = System.currentTimeMillis() > dot.endTime;
            if (needRemove) {
                dots.remove(dot);
            }
        }

        // 要做动画就必须加上这个
        if (!ripples.isEmpty() || !dots.isEmpty()) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.centerX = getMeasuredWidth() / 2;
        // Balls travel this far so they reach the farther of the side edge and the origin row's
        // distance from the top; a 1080-wide view with startY 1065 gives 1065. Until measure runs,
        // centerX and maxRadius are 0 and new balls stay in place.
        this.maxRadius = Math.max(centerX, startY);
    }

    public final void stop() {
        // Pending spawn messages are removed and both lists emptied, so the next onDraw draws
        // nothing and stops re-invalidating.
        running = false;
        animHandler.removeMessages(MSG_RIPPLE);
        animHandler.removeMessages(MSG_DOT);
        ripples.clear();
        dots.clear();
    }

    private static final int MSG_RIPPLE = 1;
    private static final int MSG_DOT = 2;
    Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RIPPLE:
                    // The ripple square's side is the larger of view width or height plus 80 dp,
                    // so the wedge reaches past the edges.
                    int size = DensityUtil.dp2px(getContext(), 80);
                    ripples.add(new Ripple(getWidth() + size, getHeight() + size, startY));
                    invalidate();

                    if (running) {
                        // Next ripple in 500 to just under 2000 ms.
                        sendMessageDelayed(obtainMessage(MSG_RIPPLE), 500 + (int) (random.nextFloat() * 1500f));
                    }
                    break;
                case MSG_DOT:
                    dots.add(new Dot(startY));
                    invalidate();
                    if (running) {
                        // Next ball in 250 to just under 750 ms.
                        sendMessageDelayed(obtainMessage(MSG_DOT), 250 + (int) (random.nextFloat() * 500f));
                    }
                    break;
            }
        }
    };

    final class Ripple {
        long startTime;
        long endTime;
        RectF bounds = new RectF();
        Paint paint = new Paint();
        private RadialGradient gradient = null;

        float startAngle = -156f;
        float endAngle = -26f;
        float sweep;

        public Ripple(int width, int height, int startY) {
            startTime = System.currentTimeMillis();
            // Lifetime is 2000 or 3000 ms.
            endTime = startTime + (2 + random.nextInt(2)) * 1000;

            // Wedge width is 5 to 14 degrees.
            sweep = random.nextInt(10) + 5;
            int w = Math.max(width, height);
            int left = centerX - w / 2;
            int right = centerX + w / 2;
            int top = startY - w / 2;
            int bottom = startY + w / 2;
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;
            // The gradient shares the arc's centre and radius, so it is opaque at the origin and
            // transparent at the rim.
            gradient = new RadialGradient(centerX, startY, w / 2, new int[]{0xFFFFEFBF, 0x00FFEFBF}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    final class Dot {
        long startTime;
        long endTime;
        int startX;
        int startY;
        int endX;
        int endY;
        int radius;
        Paint paint = new Paint();

        public Dot(int startY) {
            // Angle between -156° and -27° in radians; because y grows downward, this is an upward
            // fan.
            double angle = Math.PI * (random.nextInt(Math.abs(130)) - 156) / 180;
            startTime = System.currentTimeMillis();
            // Radius is 3 to 18 dp; the lifetime below is 2000 to 4000 ms.
            radius = DensityUtil.dp2px(getContext(), (3 + random.nextInt(16)));
            endTime = startTime + (2 + random.nextInt(3)) * 1000;
            startX = centerX;
            // Raised by the radius so the ball's bottom starts on the origin row.
            this.startY = startY - radius;
            // Alpha 51 to 253, any hue, saturation at most 0.25 and full value, which gives pale
            // tints.
            paint.setColor(Color.HSVToColor(random.nextInt(203) + 51, new float[]{(float) random.nextInt(360), random.nextFloat() * 0.25f, 1.0f}));
            endX = (int) (startX + Math.cos(angle) * maxRadius);
            endY = (int) (this.startY + Math.sin(angle) * maxRadius);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }
}
