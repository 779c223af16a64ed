package org.welberia.splash.sdk.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/** The banner's mirror image below it: its lower third flipped, fading out downwards. */
public final class BitmapEffects {
    public static Bitmap createReflection(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = Math.max(1, bitmap.getHeight() / 3);
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, width,
                height, flip, false);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(reflection, 0, 0, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, 0, 0, height, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, height, fade);
        return result;
    }
}
