/*
 * Colors a Button from an image. It picks the most common color in the bitmap with the support
 * Palette library and sets a rounded background showing that color normally and a light muted
 * variant while pressed. The text takes the swatch's matching body text color. Any exception
 * inside is caught and ends the method silently.
 */
package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ColorAbsorptionUtils {

    public static void setBackgroundColor(BitmapDrawable bitmapDrawable, View view) {
        try {
            if (bitmapDrawable != null) {
                // Sizes are in dp scaled by density; at density 2 the radius is 48 px and the
                // shape 266 by 96 px. The height is twice the radius, so both ends are fully
                // rounded.
                float radio = view.getContext().getResources().getDisplayMetrics().density;
                float radius = 24 * radio;

                float width = 133 * radio;
                float height = radius * 2;

                Bitmap bitmap = bitmapDrawable.getBitmap();
                Palette palette = null;

                if (bitmap != null && !bitmap.isRecycled()) {
                    // Palette.generate runs synchronously on the calling thread; a recycled bitmap
                    // is skipped because its pixels cannot be read.
                    palette = Palette.generate(bitmap);
                }

                // the swatch with the largest population gives the button color
                Palette.Swatch swatchLight = null;
                if (palette != null) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    if (swatches.size() > 0) {
                        int maxPopulation = 0;
                        for (Palette.Swatch swatch : swatches) {
                            int population = swatch.getPopulation();
                            // The strict greater-than keeps the first swatch when populations tie.
                            if (population > maxPopulation) {
                                maxPopulation = population;
                                swatchLight = swatch;
                            }
                        }
                    }
                }

                int lightColor = swatchLight.getRgb();


                GradientDrawable normalColor = new GradientDrawable();
                normalColor.setColor(lightColor);
                normalColor.setCornerRadius(radius);
                normalColor.setSize((int) width, (int) height);

                // Falls back to lightColor when the palette has no light muted swatch; the pressed
                // and normal states then look the same.
                int lightMutedColor = palette.getLightMutedColor(lightColor);

                GradientDrawable pressColor = new GradientDrawable();
                pressColor.setColor(lightMutedColor);
                pressColor.setCornerRadius(radius);
                pressColor.setSize((int) width, (int) height);

                StateListDrawable stateListDrawable = new StateListDrawable();
                // The negated attribute matches any state that is not pressed, so at any moment
                // exactly one of the two entries applies.
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalColor);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressColor);

                // Only Buttons are restyled; for any other view the drawables are built and then
                // discarded.
                if (view instanceof Button) {
                    ((Button) view).setTextColor(swatchLight.getBodyTextColor());
                    view.setBackgroundDrawable(stateListDrawable);
                }
            }

        } catch (Exception e) {
        }
    }

}
