/*
 * Draws a bitmap scaled to cover its bounds and clipped to a circle, rounded rectangle or plain
 * rectangle, with an optional corner indicator and a translucent pressed overlay. onMeasure does
 * the layout work: it sizes the drawing rect, places the indicator in the bottom-right corner, and
 * builds a BitmapShader whose matrix centre-crops the icon into the rect. onDraw then fills the
 * chosen shape with that shader, so icon and size changes show only after a measure pass. The
 * pressed overlay is driven by dispatchSetPressed and only when the shadow effect is enabled.
 */
package com.lorvovia.org.recentcard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorvovia.org.common.DisplayUtil;
import com.lorvovia.recentcard.R;

public class RoundRectImageView extends View {


    private static final Boolean DEBUG = false;

    private Context context;

    /**
     * Carries the bitmap shader built in onMeasure; every shape in onDraw is filled with it.
     */
    private Paint fillPaint;
    private Paint shadowPaint;

    private boolean pressed;
    private boolean needShadowEffect;

    private int roundRectRadius;

    private RectF rect;

    private Bitmap icon;
    /**
     * 1 draws a circle, 2 a rounded rectangle, any other value a plain rectangle.
     */
    private int photoType;

    private BitmapShader shader;
    private Matrix matrix = new Matrix();

    private Rect indicatorBounds;
    private Drawable cornerIndicator;
    private int indicatorSize;

    private boolean outlineSquare;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent black, drawn over the shape while pressed.
        shadowPaint.setColor(0x2f000000);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyleAttr, 0);
        int type = array.getInteger(R.styleable.RoundRectImageView_roundShapeType, 0);
        // Only 1 and 2 are kept from the attribute; anything else falls back to the plain
        // rectangle type 0.
        if (type > 0 && type < 3) {
            photoType = type;
        } else {
            photoType = 0;
        }
        rect = new RectF();
        indicatorBounds = new Rect();
        // Default indicator side is 16dp and default corner radius is 10dp, both converted to
        // pixels.
        indicatorSize = DisplayUtil.dpToPx(getContext(), 16);
        roundRectRadius = DisplayUtil.dpToPx(this.context, 10);
        if (DEBUG) Log.v("RoundRectImageView", "alex init<> mIndicatorSize " + indicatorSize);
        try {
            array.recycle();
        } catch (Exception e) {
            if (DEBUG) Log.e("RoundRectImageView", "error!", e);
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (DEBUG) Log.d("RoundRectImageView", " dispatchSetPressed() pressed = [" + pressed + "]");
        // When the effect is off, the pressed flag is never set, so no overlay is drawn.
        if (!needShadowEffect) {
            return;
        }
        if (pressed) {
            this.pressed = true;
            invalidate();
        } else {
            this.pressed = false;
            invalidate();
        }

    }

    /**
     * 外形是否是方形的，true 为是，false 默认为 false
     */
    public void setOutlineSquare(boolean outlineSquare) {
        this.outlineSquare = outlineSquare;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (DEBUG) {
            Log.v("RoundRectImageView", "robin onMeasure modeWidth =" + modeWidth +
                    " width " + specWidth + " modeHeight " + modeHeight + " height " + specHeight);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height equals width when outlineSquare is set or the height spec size is 0; otherwise
        // the spec height is used.
        int height = !outlineSquare && specHeight != 0 ? MeasureSpec.getSize(heightMeasureSpec) : width;
        rect.set(0, 0, width, height);
        // Indicator occupies an indicatorSize square in the bottom-right corner of the measured
        // area.
        indicatorBounds.set(width - indicatorSize, height - indicatorSize, width, height);
        if (null != cornerIndicator) {
            cornerIndicator.setBounds(indicatorBounds);
        }
        int imageWidth = 0;
        int imageHeight = 0;
        float scale = 0f;
        float translateX = 0f;
        float translateY = 0f;
        if (null != icon) {
            imageWidth = icon.getWidth();
            imageHeight = icon.getHeight();
        }

        // Compares aspect ratios by cross-multiplying: an icon wider than the view fills the
        // height and is centred horizontally, otherwise it fills the width. E.g. a 200x100 icon in
        // a 100x100 view: 20000 > 10000, so scale is 1 and translateX is (100 - 200) * 0.5 = -50.
        if (imageWidth * height > width * imageHeight) {
            //铺满高度
            scale = height / (float) imageHeight;
            translateX = (width - imageWidth * scale) * 0.5f;
        } else {
            //铺满宽度
            scale = width / (float) imageWidth;
            translateY = (height - imageHeight * scale) * 0.5f;
        }
        if (null != icon) {
            shader = new BitmapShader(icon, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            matrix.setScale(scale, scale);
            // Translation is rounded to whole pixels before being applied after the scale.
            matrix.postTranslate(Math.round(translateX), Math.round(translateY));
            // CLAMP tiling plus this matrix means the shape shows only the centred, cropped part
            // of the bitmap.
            shader.setLocalMatrix(matrix);
            fillPaint.setShader(shader);
        }
        setMeasuredDimension(width, height);
    }

    public void setIcon(Bitmap icon) {
        // Stores the bitmap only; the shader is rebuilt in onMeasure, so the new icon appears
        // after the next measure.
        this.icon = icon;
    }

    public void setCornerIndicator(Drawable d) {
        cornerIndicator = d;
        // Bounds are applied immediately only once a measure pass has given them a positive width;
        // otherwise onMeasure applies them later.
        if (indicatorBounds != null && indicatorBounds.width() > 0) {
            if (null != cornerIndicator) {
                cornerIndicator.setBounds(indicatorBounds);
                invalidate();
            }
        }
    }

    public void setNeedShadowEffect(boolean needShadowEffect) {
        this.needShadowEffect = needShadowEffect;
    }

    public void setCornerIndicator(Bitmap bitmap) {
        // No bounds are set here; the drawable is positioned at the next onMeasure.
        cornerIndicator = new BitmapDrawable(getResources(), bitmap);
    }

    public void setIndicatorSize(int indicatorSize) {
        // Ignored until an indicator exists; when applied, the square is placed against the
        // current laid-out width and height.
        if (cornerIndicator != null && indicatorBounds != null) {
            this.indicatorSize = indicatorSize;
            indicatorBounds.set(getWidth() - indicatorSize, getHeight() - indicatorSize, getWidth(), getHeight());
            cornerIndicator.setBounds(indicatorBounds);
            invalidate();
        }
    }


    public void setRoundRectRadius(int roundRectRadius) {
        // Takes effect at the next draw of the rounded rectangle or the pressed overlay.
        this.roundRectRadius = roundRectRadius;
    }

    public void setPhotoType(int type) {
        photoType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (DEBUG) Log.d("RoundRectImageView", " onDraw() mIcon ==null ?" + (icon == null));
        if (icon != null) {
            if (photoType == 1) {//draw circle only when resource type is  'circle'
                final int width = getWidth();
                final int height = getHeight();
                // Half the smaller side, used as the circle's radius; e.g. a 100x80 view draws a
                // circle of radius 40 centred at (50, 40).
                final int diameter = Math.min(width / 2, height / 2);
                canvas.drawCircle(width / 2, height / 2, diameter, fillPaint);
            } else if (photoType == 2) {
                canvas.drawRoundRect(rect, roundRectRadius, roundRectRadius, fillPaint);
            } else {
                canvas.drawRect(rect, fillPaint);
            }
        }
        if (null != cornerIndicator) {
            cornerIndicator.draw(canvas);
        }


        // The overlay is a rounded rectangle whatever the photo type.
        if (pressed) {
            canvas.drawRoundRect(rect, roundRectRadius, roundRectRadius, shadowPaint);
        }

    }

}
