package org.welberia.splash.sdk.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/** The banner's reflection under it: the image upside down, fading out downwards. */
public final class BitmapEffects {

    public static Bitmap createReflection(Bitmap bitmap) {
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        Bitmap result = reflection.isMutable() ? reflection : reflection.copy(Bitmap.Config.ARGB_8888, true);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, 0, 0, result.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), fade);
        return result;
    }
}
