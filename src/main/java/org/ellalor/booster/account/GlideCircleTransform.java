/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle into a
 * square ARGB_8888 bitmap. The output bitmap is reused from Glide's bitmap pool when one is
 * available. Glide calls transform, which passes the work to circleCrop.
 */
package org.ellalor.booster.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

        // The requested outWidth and outHeight are ignored; the result's side is the shorter side
        // of the source.
        return circleCrop(pool, bitmap);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            int size = Math.min(source.getWidth(), source.getHeight());

            // These offsets centre the square: a 200x100 source gives size 100, x 50 and y 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The class name is the cache key, so every instance counts as the same transformation.
        return getClass().getName();
    }
}
