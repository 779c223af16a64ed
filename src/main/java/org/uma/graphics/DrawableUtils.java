package org.uma.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.uma.GlobalContext;

/**
 * Utility class that deals with drawable operations.
 */

public class DrawableUtils {
    /**
     * Clones of a given instance, Only BitmapDrawable and ColorDrawable are supported(no mutable for state)
     *
     * @param context   Context of current conversion
     * @param source  The source drawable to clone
     *
     * @return The cloned drawable, or the source itself if its type is not supported.
     */
    public static Drawable newDrawable(@Nullable Context context, @NonNull Drawable source) {
        Drawable result = source;
        if (source instanceof BitmapDrawable) {
            if (context != null) {
                // The clone shares the source Bitmap; only the drawable wrapper is new.
                result = new BitmapDrawable(context.getResources(), ((BitmapDrawable) source).getBitmap());
            } else {
                Bitmap sourceBitmap = ((BitmapDrawable) source).getBitmap();
                int targetDensity = sourceBitmap.getDensity();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(((BitmapDrawable) source).getBitmap());
                // Without resources the drawable gets a default target density. Setting it to the
                // bitmap's own density draws the bitmap without scaling.
                bitmapDrawable.setTargetDensity(targetDensity);
                result = bitmapDrawable;
            }
        } else if (source instanceof ColorDrawable) {
            // Only the color is carried over, not the source's bounds or other state.
            result  = new ColorDrawable(((ColorDrawable) source).getColor());
        }

        // Unsupported types return the source instance itself, so changes to the result also
        // affect the source.
        return result;
    }

    /**
     * Clones of a given instance, Only BitmapDrawable and ColorDrawable are supported
     *
     * @param source  The source drawable to clone
     *
     * @return The cloned drawable, or the source itself if its type is not supported.
     */
    public static Drawable newDrawable(Drawable source) {
        // If the global context is null, this takes the null-context branch above.
        return newDrawable(GlobalContext.getContext(), source);
    }

    /**
     * Wrap a bitmap in a BitmapDrawable using the global context's resources.
     *
     * @param source        The bitmap to wrap
     *
     * @return The new drawable
     */
    public static Drawable newDrawable(@NonNull Bitmap source) {
        return newDrawable(GlobalContext.getContext(), source);
    }

    /**
     * Wrap a bitmap in a BitmapDrawable.
     *
     * @param context       We use the resources from a specific context
     * @param source        The bitmap to wrap
     *
     * @return The new drawable
     */
    public static Drawable newDrawable(Context context, @NonNull Bitmap source) {
        // context must be non-null here; unlike the Drawable overload, this one has no null
        // branch.
        Resources res = context.getResources();
        return new BitmapDrawable(res, source);
    }

    /**
     * Get a specific Bitmap from drawable. note it might return null.
     *
     * @param source    The source drawable the bitmap is extracted from
     * @return The target bitmap. Null if the source is not of a BitmapDrawable type
     */
    @Nullable
    @CheckResult
    public static Bitmap toBitmap(Drawable source) {
        return source instanceof BitmapDrawable ? ((BitmapDrawable) source).getBitmap() : null;
    }
}
