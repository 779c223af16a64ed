/*
 * Static, stateless helpers for bitmaps: recycling a bitmap only while it is still live, picking
 * the dominant Palette swatch, choosing an integer subsample factor for decoding, and building a
 * color filter that tints an image with a single hue.
 */
package org.uma.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.graphics.Palette;

import java.util.List;

public class UMaBitmapUtils {

    public static void recycle(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Returns the swatch with the largest population, or null when the bitmap is null, recycled or
     * yields no swatches; because the test is strictly greater, the first of tied swatches wins
     * and a zero-population swatch is never chosen.
     */
    public static Palette.Swatch getPaletteFromBitmap(Bitmap bitmap) {
        Palette.Swatch ret = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            Palette palette = Palette.generate(bitmap);
            List<Palette.Swatch> swatches = palette.getSwatches();

            int counts = 0;
            if (swatches.size() > 0) {
                for (Palette.Swatch s : swatches) {
                    if (s.getPopulation() > counts) {
                        counts = s.getPopulation();
                        ret = s;
                    }
                }
            }

        }
        return ret;
    }

    /**
     * Returns 1 when either requested side is 0, the image already fits, or the smaller side ratio
     * is below 2; e.g. a 3000-wide, 4000-high image for a 1000x1000 target gives width ratio 3 and
     * height ratio 4, min 3, so it continues.
     */
    public static int calculateInSampleSize(int imgHeight, int imgWidth, int reqHeight, int reqWidth) {
        int inSampleSize = 1;

        if (reqWidth != 0 && reqHeight != 0 && (imgWidth > reqWidth || imgHeight > reqHeight)) {

            final float srcRatio = imgWidth * 1.0f / reqWidth;
            final float tarRatio = imgHeight * 1.0f / reqHeight;
            final float ratio = Math.min(srcRatio, tarRatio);

            if (ratio < 2.0f) {
                return inSampleSize;
            }

            // Images taller than wide start from the width ratio, others from the height ratio; in
            // the example round(3.0) gives 3.
            if (imgHeight > imgWidth) {
                inSampleSize = Math.round(srcRatio);
            } else {
                inSampleSize = Math.round(tarRatio);
            }

            final float totalPixels = imgHeight * imgWidth;
            final float totalReqPixels = reqHeight * reqWidth * 2;

            // Raises the factor until the decoded pixel count is at most twice the requested area;
            // in the example 12,000,000 / 9 ≈ 1,333,333 is under 2,000,000, so 3 is kept.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixels) {
                inSampleSize++;
            }

        }
        return inSampleSize;
    }

    /**
     * The grey matrix writes each pixel's luminance (weights 0.2126, 0.7152, 0.0722) into all
     * three channels and sets alpha to 255; the second matrix scales each channel by the given
     * color's component over 255, so white becomes the color and black stays black.
     */
    public static ColorFilter createColorFilter(int color) {
        final float[] toGrey = {
                0.2126f, 0.7152f, 0.0722f, 0, 0,
                0.2126f, 0.7152f, 0.0722f, 0, 0,
                0.2126f, 0.7152f, 0.0722f, 0, 0,
                0, 0, 0, 0, 255
        };
        final float[] toColor = {
                Color.red(color) / 255f, 0, 0, 0, 0,
                0, Color.green(color) / 255f, 0, 0, 0,
                0, 0, Color.blue(color) / 255f, 0, 0,
                0, 0, 0, 1, 0
        };
        ColorMatrix greyMatrix = new ColorMatrix(toGrey);
        ColorMatrix colorMatrix = new ColorMatrix(toColor);
        // preConcat makes the grey conversion run before the tint; in the other order the tint
        // would be applied first and then lost to greyscale.
        colorMatrix.preConcat(greyMatrix);
        return new ColorMatrixColorFilter(colorMatrix);
    }

}
