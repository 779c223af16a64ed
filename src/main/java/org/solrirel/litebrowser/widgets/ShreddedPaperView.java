/*
 * Draws a burst of small white squares that fly apart sideways and rise while fading, as a
 * one-shot effect started by startAnimation. startAnimation marks the view running and builds an
 * AnimatorSet whose three ValueAnimators write the horizontal step, vertical step and alpha into
 * fields. onDraw reads those fields on every frame, moves each shred, draws it and calls
 * invalidate to ask for the next frame. When the horizontal animator ends, isRunning turns false
 * and onDraw stops drawing and asking for frames.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.mopub.common.util.Dips;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.solrirel.R;

public class ShreddedPaperView extends View {

    /**
     * Spacing between shreds, computed per view from its own width and paper count.
     */
    private int paperSpacing = 30;

    private int paperWidth;
    private int paperCount;
    private int paperLength;

    /**
     * Zero until the first running onDraw caches the measured size; later size changes are not
     * picked up.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private List<PaperShred> papers = new ArrayList<>();

    private Paint paint;
    private int startDelay;
    private int horizontalStep;
    private int verticalStep;
    private boolean isRunning = false;
    // 透明度
    private float paperAlpha = 255f;
    private AnimatorSet animatorSet;
    //横向属性动画
    public ValueAnimator animator;
    //纵向属性动画
    public ValueAnimator verticalAnimator;
    //透明度属性动画
    public ValueAnimator alphaAnimator;


    public ShreddedPaperView(Context context) {
        this(context, null);
    }

    public ShreddedPaperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShreddedPaperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShreddedPaperView,
                defStyleAttr, 0);
        // The width attribute is in pixels and falls back to 8 dp when absent or zero; paperCount
        // defaults to 30 and must be nonzero, because onDraw divides the width by it.
        paperWidth = a.getDimensionPixelOffset(R.styleable.ShreddedPaperView_paperWidth, 0); // 默认为8dp
        paperCount = a.getInteger(R.styleable.ShreddedPaperView_paperCount, 30); // 默认为30张纸屑
        paperLength = a.getInteger(R.styleable.ShreddedPaperView_paperCount, 1300); // 默认为1300

        // 将dp转换为px
        if (paperWidth == 0) {
            paperWidth = Dips.dipsToIntPixels(8, context);
        }
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning) {
            return;
        }
        // First running frame: cache the size and spread the shreds evenly; for example, a 1080 px
        // wide view with 30 shreds gets a spacing of 36.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            paperSpacing = viewWidth / paperCount;
            getPapers();
        }
        PaperShred paperShred;
        for (PaperShred paper : papers) {
            paperShred = paper;
            // Shreds starting in the left half drift left and the rest drift right; with speedX 2
            // and horizontalStep 5, a shred moves 10 px per frame.
            if (paperShred.positionX < viewWidth / 2) {
                paperShred.positionX -= paperShred.speedX * horizontalStep;
            } else {
                paperShred.positionX += paperShred.speedX * horizontalStep;
            }
            // Moves the shred up, since y decreases: speedY of 1 to 3 times a verticalStep of 6 to
            // 10 gives 6 to 30 px per frame.
            paperShred.positionY -= paperShred.speedY * verticalStep;
            //将每个碎纸片用paint画出
            canvas.drawRect(paperShred.positionX, paperShred.positionY,
                    paperShred.positionX + paperWidth, paperShred.positionY + paperWidth, paint);

            // Set after the draw call, so each alpha value takes effect from the next square
            // drawn.
            paint.setAlpha(Math.round(paperAlpha));
        }

        // Asks for another frame for as long as isRunning stays true.
        invalidate();
    }

    /**
     * Rebuilds every shred. Shred i starts at paperSpacing * i plus a random 0 to 39 px, at a
     * random height from 70% up to just under 90% of the view height, with speedX 1 or 2 and
     * speedY 1 to 3. For a 1000 px high view, y lies in 700..899. The view must be at least 5 px
     * high, or the bound passed to nextInt is 0 and it throws.
     */
    private void getPapers() {
        papers.clear();
        for (int i = 0; i < paperCount; i++) {
            PaperShred paper = new PaperShred();
            Random random = new Random();
            //横向位置随机偏移
            int offsetX = random.nextInt(40);
            //上下位置随机
            int offsetY = random.nextInt((int) (viewHeight * 0.2)) + (int) (viewHeight * 0.7);

            paper.positionX = offsetX + paperSpacing * i;
            paper.positionY = offsetY;
            paper.speedX = random.nextInt(2) + 1;
            paper.speedY = random.nextInt(3) + 1;
            papers.add(paper);
        }
    }

    /**
     * Cancels and clears only the animators that are still running; clearing isRunning makes the
     * next onDraw return without drawing.
     */
    public void recycle() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        if (verticalAnimator != null && verticalAnimator.isRunning()) {
            verticalAnimator.cancel();
            verticalAnimator = null;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        isRunning = false;
    }

    /**
     * Cancels an earlier set before starting over, and resets both steps to 0 so a frame drawn
     * before the first update leaves the shreds in place. If the size is not yet known, the shreds
     * are created on the first draw.
     */
    public void startAnimation(long duration) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        isRunning = true;
        horizontalStep = 0;
        verticalStep = 0;

        if (viewWidth > 0) {
            getPapers();
        }
        initAnimator(duration);
    }

    public void initAnimator(long duration) {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        //横向移动
        animator = ValueAnimator.ofFloat(3f, 7f).setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rounded to whole pixels per unit of speed: values run from 3 to 7 and grow
                // faster over time under the accelerate interpolator.
                horizontalStep = (int) Math.round((Float) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only this animator's end turns drawing off.
                isRunning = false;
            }
        });

        //纵向移动
        verticalAnimator = ValueAnimator.ofFloat(6f, 10f).setDuration(duration);
        verticalAnimator.setInterpolator(new AccelerateInterpolator());
        verticalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                verticalStep = (int) Math.round((Float) animation.getAnimatedValue());
            }
        });

        //透明度变化
        alphaAnimator = ValueAnimator.ofFloat(255f, 0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paperAlpha = (float) animation.getAnimatedValue();
            }
        });

        // The three animators run in parallel for the set's duration.
        animatorSet.playTogether(animator, verticalAnimator, alphaAnimator);
        animatorSet.setStartDelay(startDelay);

        animatorSet.start();
        invalidate();
    }

    public boolean isAnim() {
        return isRunning;
    }

    /**
     * 碎纸片实例
     */
    private static final class PaperShred {
        int speedX;
        int positionX;
        int speedY;
        int positionY;
    }
}
