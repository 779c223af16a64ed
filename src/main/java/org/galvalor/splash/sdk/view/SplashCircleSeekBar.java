package org.galvalor.splash.sdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.galvalor.splash.sdk.util.ViewUtils;

/**
 * Round "Skip" button: a filled disc with a progress ring drawn from 12 o'clock.
 */
public class SplashCircleSeekBar extends View {

  /**
   * 圆弧进度条画笔
   */
  private Paint arcPaint = new Paint();
  /**
   * 圆心画笔
   */
  private Paint centerPaint = new Paint();
  /**
   * 文字的画笔
   */
  private Paint textPaint = new Paint();

  /**
   * 进度条半径
   */
  private int radius;
  /**
   * 圆弧的宽度
   */
  private int arcWidth;
  /**
   * 控件中心点的y轴
   */
  private int centerY;
  /**
   * 控件中心点的x轴
   */
  private int centerX;
  /**
   * 画圆弧的范围的外接矩形
   */
  private RectF arcBounds;
  /**
   * 进度信息
   */
  private float sweepAngle;
  /**
   * 倒计时的计时时长
   */
  public long duration;
  /**
   * The countdown's sweep animation, set up and run by the splash screen
   */
  public ValueAnimator animator;
  /**
   * 跳过的监听接口
   */
  private OnSeekBarListener listener;
  /**
   * context
   */
  private Context context;

  /**
   *
   * @param context 上下文
   * @param attrs 还没要啥属性
   */
  public SplashCircleSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    // todo 以后需要自己的定制的话,可以在这改
    //进度条的颜色
    arcPaint.setColor(Color.parseColor("#FFFFFFFF"));
    //↓为了减少锯齿和舒服点
    arcPaint.setAntiAlias(true);
    arcPaint.setDither(true);
    //中间的颜色
    centerPaint.setColor(Color.parseColor("#8e000000"));
    //↓为了减少锯齿和舒服点
    centerPaint.setAntiAlias(true);
    centerPaint.setDither(true);

    //文字
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(Color.parseColor("#FFFFFFFF"));
    textPaint.setSubpixelText(true);
    //↓为了减少锯齿和舒服点
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    // Text size is 12 dp from ViewUtils, in pixels.
    textPaint.setTextSize(ViewUtils.getDensityPadding(this.context));

    // Default countdown is 5000 ms.
    duration = 5000;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    //画中间的圆心
    canvas.drawCircle(centerX, centerY, radius, centerPaint);
    //画外围的圆环
    canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
    //画跳过
    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
    // Centers the text box vertically: height 100, top -30, bottom 8 gives baseline 61.
    int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    canvas.drawText("Skip", getMeasuredWidth() / 2, baseline, textPaint);

  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    //确定中心点,半径,画笔宽度等信息
    int height = getMeasuredHeight();
    int width = getMeasuredWidth();
    centerY = height / 2;
    centerX = width / 2;
    // 120x120 px gives radius 60 and ring width 10.
    radius = Math.min(width, height) / 2;
    arcWidth = radius * 1 / 6;
    arcPaint.setStrokeWidth(arcWidth);
    arcPaint.setStyle(Paint.Style.STROKE);
    //外接矩形
    arcBounds = new RectF();
    // Bounds are inset by the ring width, 10 to 110 for that size; the stroke is centered on this
    // rectangle.
    arcBounds.set(centerX - radius + arcWidth, centerY - radius + arcWidth,
        centerX + radius - arcWidth, centerY + radius - arcWidth);
  }

  //--------------------------------------------------------------------------对外可用的接口

  /**
   * 设置圆弧的宽度
   *
   * @param arcWidth 想要设置的宽度
   */
  @SuppressWarnings("unused") public void setArcWidth(int arcWidth) {
    // onMeasure recomputes arcWidth, so a value set here lasts only until the next measure.
    this.arcWidth = arcWidth;
  }

  /**
   * 设置跳过背景色
   *
   * @param colorInt 想要设置的颜色值
   */
  @SuppressWarnings("unused") public void setCenterPaintColor(int colorInt) {
    centerPaint.setColor(colorInt);
  }

  /**
   * 设置倒计时的监听
   *
   * @param listener the listener instance
   */
  public void setCircleSeekBarListener(OnSeekBarListener listener) {
    this.listener = listener;
  }

  @Override public void setOnClickListener(OnClickListener l) {
    super.setOnClickListener(l);
  }

  /**
   * 设置倒计时画笔颜色
   *
   * @param colorInt 想要设置的颜色值
   */
  @SuppressWarnings("unused") public void setSeekBarPaintColor(int colorInt) {
    arcPaint.setColor(colorInt);
  }

  /**
   * 设置Timer的动画秒数 (如果需要动画的化)
   *
   * @param duration 动画的持续时长
   */
  @SuppressWarnings("unused") public void setTimeAnimator(long duration) {
    // Takes seconds and stores milliseconds: 3 becomes 3000.
    this.duration = duration * 1000;
  }

  /**
   * The arc left of the countdown, in degrees (360 full, 0 over).
   */
  public void setSweepAngle(float sweepAngle) {
    this.sweepAngle = sweepAngle;
    invalidate();
  }

  /**
   * Tells the listener the countdown is over.
   */
  public void notifyCountdownFinished() {
    if (listener != null) {
      listener.onCountdownFinished();
    }
  }

  /**
   * 跳过的监听
   */
  public interface OnSeekBarListener {
    void onCountdownFinished();
  }
}
