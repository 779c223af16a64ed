/*
 * Draws a round skip button: a filled translucent circle, a stroked arc that starts at the top and
 * sweeps clockwise by sweepAngle degrees, and the word "SKIP" centred in the view. onMeasure works
 * out the centre, radius, stroke width and arc bounds, and onDraw then reads them. The public
 * animator and duration fields, plus the package-private sweepAngle and listener, are left for
 * other code to drive. CircleSeekBarAnimatorListener reads listener to report the end of the
 * countdown.
 */
package org.brilaria.popupad.module.scene.popup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleSeekBar extends View {
    /**
     * Arc length in degrees; 0 draws no arc and 360 closes the ring.
     */
    float sweepAngle;
    public long duration;
    private Paint seekBarPaint=new Paint();
    private Paint centerPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF arcRect;
    private int centerX;
    private int centerY;
    private int radius;
    private int arcWidth;
    public ValueAnimator animator;
    /**
     * Called through CircleSeekBarAnimatorListener when an animation ends; may stay null.
     */
    SeekBarListener listener;
    private Context context;

    public CircleSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Sets up colours and flags only; stroke width and style depend on size and are set in
     * onMeasure.
     */
    private void initPaints() {
        //progressbarPaint
        seekBarPaint.setColor(Color.parseColor("#FFFFFFFF"));
        seekBarPaint.setAntiAlias(true);
        seekBarPaint.setDither(true);
        //centerPaint
        centerPaint.setColor(Color.parseColor("#8e000000"));
        centerPaint.setAntiAlias(true);
        seekBarPaint.setDither(true);
        //textPaint
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(25);

        // Default countdown length until setTimeAnimator replaces it.
        duration = 4000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        // The start angle of -90 puts the arc's start at 12 o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcRect, -90, sweepAngle, false, seekBarPaint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // This places the text box vertically centred by baseline: if the height is 100, top is
        // -23 and bottom is 6, then y = (100 - 6 - 23) / 2 + 23 = 35 + 23 = 58.
        int y = (this.getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText("SKIP",getMeasuredWidth()/2,y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高
        int mHeight = getHeight();
        int mWidth = getWidth();
        //计算圆心
        centerY = mHeight / 2;
        centerX = mWidth / 2;
        //计算半径
        radius = Math.min(mWidth, mHeight) / 2;
        //计算弧线宽度
        arcWidth = radius * 1 / 6;
        // The stroke is one sixth of the radius. For a 120x120 view, radius = 60 and arcWidth =
        // 10, so arcRect spans 10..110 and the stroke, centred on that edge, runs from 5 to 15
        // pixels in from the border.
        seekBarPaint.setStrokeWidth(arcWidth);
        seekBarPaint.setStyle(Paint.Style.STROKE);
        //设置矩形(形状为椭圆)的大小
        arcRect = new RectF();
        int arcMarginLR = arcWidth;
        int arcMarginTB = arcWidth;
        int left = centerX - radius + arcMarginLR;
        int top = centerY - radius + arcMarginTB;
        int right = centerX + radius - arcMarginLR;
        int bottom = centerY + radius - arcMarginTB;
        arcRect.set(left,top,right,bottom);
    }

    //设置圆弧宽度
    public void setArcWidth(int width)
    {
        arcWidth = width;
    }
    //设置进度圆弧颜色
    public void setSeekBarPaintColor(int color) {
        seekBarPaint.setColor(color);
    }
    //设置圆心颜色
    public void setCenterPaintColor(int color) {
        centerPaint.setColor(color);
    }
    //设置seekBar监听器
    public void setCircleSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }
    //设置倒计时时间
    public void setTimeAnimator(long s) {
        duration = s;
    }


    //CircleSeekBar监听器
    public interface SeekBarListener{
        void onFinish();
    }

    /**
     * Only delegates to View, so click handling is unchanged.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
