package com.lanvavik.booster.gm.launchpad.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Icons of one size: every app icon is drawn into a square of 48 dp.
 */
public final class IconBitmapUtils {

    private IconBitmapUtils() {
    }

    public static Bitmap normalizeIcon(Drawable drawable, Context context) {
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
