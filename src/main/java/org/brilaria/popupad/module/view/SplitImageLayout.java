/*
 * Stacks two same-sized ImageViews, each wrapping a copy of a drawable in a horizontal
 * ClipDrawable. The start image is clipped from the start edge and the end image from the end
 * edge, so image levels (0 to 10000) set how much of each shows.
 */
package org.brilaria.popupad.module.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class SplitImageLayout
        extends RelativeLayout
{
    ImageView startImage;
    ImageView endImage;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public SplitImageLayout(Context context, int imageWidth, int imageHeight)
    {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // A size of 0 means wrap content (-2); both children share these params.
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(this.imageWidth == 0 ? -2 : this.imageWidth, this.imageHeight == 0 ? -2 : this.imageHeight);

        this.startImage = new ImageView(getContext());
        this.startImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(this.startImage, localLayoutParams);

        this.endImage = new ImageView(getContext());
        this.endImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added second, so it draws over startImage; with no layout rules both sit at the top-left
        // corner.
        addView(this.endImage, localLayoutParams);

        resetLevels();
    }

    /**
     * ImageView keeps the level and applies it to later drawables, so this also holds for images
     * set afterwards: start fully clipped, end fully shown.
     */
    public final void resetLevels() {
        this.startImage.setImageLevel(0);
        this.endImage.setImageLevel(10000);
    }

    public final void setStartDrawable(Drawable drawable) {
        // A drawable without a constant state is ignored and leaves the previous image in place;
        // newDrawable gives each side its own instance, so its level does not affect the source.
        if (drawable.getConstantState() != null) {
            ClipDrawable clipDrawable;
            clipDrawable = new ClipDrawable(drawable.getConstantState().newDrawable(),
                    Gravity.START, ClipDrawable.HORIZONTAL);
            this.startImage.setImageDrawable(clipDrawable);
        }
    }

    public final void setEndDrawable(Drawable drawable) {
        if (drawable.getConstantState() != null) {
            ClipDrawable clipDrawable;
            clipDrawable = new ClipDrawable(drawable.getConstantState().newDrawable(),
                    Gravity.END, ClipDrawable.HORIZONTAL);
            this.endImage.setImageDrawable(clipDrawable);
        }
    }
}
