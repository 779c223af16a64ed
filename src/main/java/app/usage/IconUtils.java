/*
 * Renders a Drawable into a square bitmap of the app_icon_size dimension, keeping its aspect ratio
 * and centring it, and scales bitmap icons by the transparent margin they carry. createIcon
 * delegates to renderIcon, which lazily reads the sizes into shared static fields under a class
 * lock and reuses one Canvas per thread. For bitmap icons it calls computeScaleFactor to probe
 * where the alpha edge starts. The first call fixes the sizes from its Context's resources, and
 * later calls reuse them.
 */
package app.usage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.taldario.throne.card.usage.R;

public final class IconUtils {
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    /**
     * Sizes of the output bitmap; they stay -1 until the first renderIcon call fills them.
     */
    public static int bitmapWidth = -1;
    public static int bitmapHeight = -1;
    private final static Paint blurPaint = new Paint();
    private final static Paint borderPaint = new Paint();
    private final static Paint shadowPaint = new Paint();
    private final static Paint grayPaint = new Paint();
    private final static Paint bitmapPaint = new Paint();
    /**
     * One Canvas per thread, so concurrent renders never share drawing state while still avoiding
     * a new Canvas for every icon.
     */
    private final static ThreadLocal<Canvas> canvasHolder;

    static {
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        canvasHolder = new ThreadLocal<>();
    }

    public static Bitmap createIcon(Drawable dr, Context context) {
        return renderIcon(dr, context);
    }

    private static Bitmap renderIcon(Drawable dr, Context context) {
        int _iconWidth;
        int _iconHeight;
        int _bitmapWidth;
        int _bitmapHeight;
        // The class lock makes the one-time setup of the shared sizes and paints happen once even
        // with several threads. The values are copied to locals so the rest of the method runs
        // without the lock.
        synchronized (IconUtils.class) {
            if (IconUtils.iconWidth == -1) {
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                IconUtils.iconWidth = (int) resources.getDimension(R.dimen.app_icon_size);
                IconUtils.iconHeight = IconUtils.iconWidth;
                IconUtils.bitmapWidth = IconUtils.iconWidth;
                IconUtils.bitmapHeight = IconUtils.iconHeight;
                IconUtils.blurPaint.setMaskFilter(new BlurMaskFilter(density * 5.0F, BlurMaskFilter.Blur.NORMAL));
                IconUtils.borderPaint.setColor(0xffffc300);
                shadowPaint.setColor(0xffff8e00);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.2F);
                grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
                grayPaint.setAlpha(136);
            }
            _iconWidth = iconWidth;
            _iconHeight = iconHeight;
            _bitmapWidth = bitmapWidth;
            _bitmapHeight = bitmapHeight;
        }
        Canvas canvas = canvasHolder.get();
        if (canvas == null) {
            canvas = new Canvas();
            // PaintFlagsDrawFilter clears its first flags and sets its second, so dithering is off
            // and bitmap filtering is on for everything drawn through this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
            canvasHolder.set(canvas);
        }
        float scale = 1.0F;
        // A PaintDrawable has no size of its own, so it is given the target icon size before its
        // intrinsic size is read below.
        if (dr instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) dr;
            painter.setIntrinsicWidth(_iconWidth);
            painter.setIntrinsicHeight(_iconHeight);
        } else if (dr instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) dr;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A bitmap without density information is given the display density, so its intrinsic
            // size is reported in screen pixels.
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            // Any failure while probing, for example a null bitmap, leaves scale at 1.0, and the
            // icon is drawn unscaled.
            try {
                scale = computeScaleFactor(bitmap);
            } catch (Exception ignored) {
            }
        }
        int sourceWidth = dr.getIntrinsicWidth();
        int sourceHeight = dr.getIntrinsicHeight();
        // Shrinks the shorter side to keep the source aspect ratio. With a 96px icon size and a
        // 200x100 source, ratio 2 gives 96x48, which is later placed at y 24. Equal or
        // non-positive sizes keep the square box.
        if (sourceWidth > 0 && sourceHeight > 0) {
            float ratio = (float) sourceWidth / sourceHeight;
            if (sourceWidth > sourceHeight)
                _iconHeight = (int) (_iconWidth / ratio);
            else if (sourceHeight > sourceWidth)
                _iconWidth = (int) (_iconHeight * ratio);
        }
        // The bitmap is always the full square size; only the drawn area shrinks or grows inside
        // it.
        Bitmap bitmap = Bitmap.createBitmap(_bitmapWidth, _bitmapHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Compound assignment truncates to int: 96 times 1.104 gives 105, which is 9 wider than
        // the 96px bitmap. That yields x = -4, so the scaled icon reaches past the bitmap edges.
        if ((scale != 0.0F) && (scale != 1.0f)) {
            _iconWidth *= scale;
            _iconHeight *= scale;
        }
        int x = (_bitmapWidth - _iconWidth) / 2;
        int y = (_bitmapHeight - _iconHeight) / 2;
        // The drawable may be shared with other views, so its bounds are saved before the draw and
        // restored after it.
        Rect oldBounds = new Rect(dr.getBounds());
        dr.setBounds(x, y, x + _iconWidth, y + _iconHeight);
        dr.draw(canvas);
        dr.setBounds(oldBounds);
        // Detaching the bitmap keeps the thread's cached Canvas from holding on to the returned
        // bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Measures an icon's transparent margin by walking inward from each edge until it meets a
     * pixel with alpha of at least 100. It probes first along the centre lines, then along lines
     * at a quarter and three quarters. Returns 1.0 unless the four centre margins agree within 2
     * pixels of their mean and the four quarter margins do too.
     */
    private static float computeScaleFactor(Bitmap bitmap) {
        float scale = 1.0f;
        int realWidth = bitmap.getWidth();
        int realHeight = bitmap.getHeight();
        int offsetTop = 0;
        int offsetLeft = 0;
        int offsetBottom = 0;
        int offsetRight = 0;
        int midPointX = realWidth / 2;
        final float midPointXOffset25 = realWidth * 0.25f;
        int midPointX25 = (int) midPointXOffset25;

        final float xOffset75 = realWidth * 0.75f;
        int midPointX75 = (int) xOffset75;

        int i, width;

        // Each probe walks at most midPointX pixels. The left and right probes read row midPointX,
        // so their row index is derived from the width.
        i = 0;
        while (i < midPointX) {
            if (Color.alpha(bitmap.getPixel(midPointX, i)) >= 100)
                break;
            i++;
            offsetTop++;
        }

        i = 0;
        while (i < midPointX) {
            if (Color.alpha(bitmap.getPixel(i, midPointX)) >= 100)
                break;
            i++;
            offsetLeft++;
        }

        i = 0;
        while (i < midPointX) {
            if (Color.alpha(bitmap.getPixel(realWidth - i - 1, midPointX)) >= 100) {
                break;
            }
            i++;
            offsetRight++;
        }

        i = 0;
        while (i < midPointX) {
            if (Color.alpha(bitmap.getPixel(midPointX, realHeight - i - 1)) >= 100) {
                break;
            }
            i++;
            offsetBottom++;
        }
        // Example: a 192px icon with about 16px of clear margin on every side gives avgMidOffsetY
        // 16 and, below, width 160.
        int avgMidOffsetY = (offsetTop + offsetLeft + offsetRight + offsetBottom) / 4;
        if ((Math.abs(offsetTop - avgMidOffsetY) < 3)
                && (Math.abs(offsetLeft - avgMidOffsetY) < 3)
                && (Math.abs(offsetRight - avgMidOffsetY) < 3)
                && (Math.abs(offsetBottom - avgMidOffsetY) < 3)) {
            // width left after removing the transparent margin found on the left edge
            width = realWidth - offsetLeft * 2;
            offsetTop = 0;
            i = 0;
            while (i < midPointX) {
                if (Color.alpha(bitmap.getPixel(midPointX75, i)) >= 100)
                    break;
                i++;
                offsetTop++;
            }
            offsetLeft = 0;
            i = 0;
            while (i < midPointX) {
                if (Color.alpha(bitmap.getPixel(i, midPointX25)) >= 100)
                    break;
                i++;
                offsetLeft++;
            }
            offsetRight = 0;
            i = 0;
            while (i < midPointX) {
                if (Color.alpha(bitmap.getPixel(realWidth - i - 1, midPointX75)) >= 100)
                    break;
                i++;
                offsetRight++;
            }
            offsetBottom = 0;
            i = 0;
            while (i < midPointX) {
                if (Color.alpha(bitmap.getPixel(midPointX25, realHeight - i - 1)) >= 100)
                    break;
                i++;
                offsetBottom++;
            }
            // On a circular shape the quarter lines cross the edge farther from the border than
            // the centre lines, so the quarter average comes out larger there.
            int avgQuadrantOffsetX = (offsetTop + offsetLeft + offsetRight + offsetBottom) / 4;
            if ((Math.abs(offsetTop - avgQuadrantOffsetX) < 3)
                    && (Math.abs(offsetLeft - avgQuadrantOffsetX) < 3)
                    && (Math.abs(offsetRight - avgQuadrantOffsetX) < 3)
                    && (Math.abs(offsetBottom - avgQuadrantOffsetX) < 3)) {
                // Equal margins at centre and quarter lines: with 16 and 16, the result is 0.85 *
                // 192 / 160 = 1.02.
                if (Math.abs(avgMidOffsetY - avgQuadrantOffsetX) < 3) {
                    return 0.85f * realWidth / width;
                }
                // A quarter margin smaller than the centre margin leaves the icon unscaled. A
                // larger one, such as 30 against 16, gives 0.92 * 192 / 160 = 1.104.
                if (avgMidOffsetY > avgQuadrantOffsetX)
                    return 1.0f;
                return (0.92f * realWidth / width);
            }
        }
        return scale;
    }
}
