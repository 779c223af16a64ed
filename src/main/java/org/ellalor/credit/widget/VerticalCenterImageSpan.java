/*
 * Centers an ImageSpan's drawable vertically in its text line. getSize reports font metrics
 * centered on the drawable's midpoint, and draw shifts the canvas so the drawable sits midway
 * between the line's top and bottom. The drawable is held through a weak reference in
 * getCachedDrawable and fetched again from getDrawable when that reference has been cleared.
 */
package org.ellalor.credit.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable d) {
        super(d);
    }

    private WeakReference<Drawable> drawableRef;

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        int width = 0;
        try {
            Drawable d = getCachedDrawable();
            if (d == null) {
                return width;
            }
            Rect rect = d.getBounds();
            if (fontMetricsInt != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // A band a quarter font height on each side of the drawable's midpoint. For a
                // drawable 40 high and a font 32 high: top 20-8=12 and bottom 20+8=28, so ascent
                // becomes -28 and descent 12.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fontMetricsInt.ascent = -bottom;
                fontMetricsInt.top = -bottom;
                fontMetricsInt.bottom = top;
                fontMetricsInt.descent = top;
            }
            // The reported width is the drawable's right bound; any exception yields 0.
            width = rect.right;
        } catch (Exception ignored) {
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        if (b == null) {
            return;
        }
        canvas.save();

        // Centers within the line: top 0, bottom 60 and a drawable bottom of 40 give a shift of
        // (60-0-40)/2+0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            // Refreshes the weak reference whenever the previous one is empty or was never set.
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
