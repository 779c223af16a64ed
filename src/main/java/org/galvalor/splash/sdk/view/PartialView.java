/*
 * Stacks two same-size ImageViews, each showing a horizontally clipped copy of a drawable, the
 * left clipped from the start edge and the right from the end edge. The image level of each view
 * decides how much of its copy shows, from 0 for none to 10000 for all. The package-visible
 * leftImage and rightImage let code in the package move those levels to reveal one picture over
 * the other, and resetLevels returns to the starting state.
 */
package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

 class PartialView extends RelativeLayout {
  private int viewWidth = 0;
  private int viewHeight = 0;

  ImageView leftImage;
  ImageView rightImage;

  public PartialView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initImages();
  }

  public PartialView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImages();
  }

  public PartialView(Context context, int viewWidth, int viewHeight) {
    super(context);
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    initImages();
  }

  private void initImages() {
    int viewWidths = viewWidth;
    // A size of 0 means none was given, so the child falls back to WRAP_CONTENT.
    if (viewWidths == 0) {
      viewWidths = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    int viewHeights = viewHeight;
    if (viewHeights == 0) {
      viewHeights = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    // Both children share one params object and no layout rules, so they get the same size and
    // overlap at the layout's top-left.
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(viewWidths, viewHeights);
    leftImage = new ImageView(getContext());
    leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(leftImage, lp);
    rightImage = new ImageView(getContext());
    rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(rightImage, lp);
    resetLevels();
  }

  public final void resetLevels() {
    // The left copy starts fully hidden and the right fully shown.
    leftImage.setImageLevel(0);
    rightImage.setImageLevel(10000);
  }

  public final void setLeftDrawable(Drawable left) {
    // A drawable without a constant state cannot be copied, so the call is ignored and the
    // previous image stays.
    if (left.getConstantState() == null) {
      return;
    }
    // A new copy is wrapped, so clipping levels act on the copy rather than the drawable passed
    // in.
    left = new ClipDrawable(left.getConstantState().newDrawable(), Gravity.START, ClipDrawable.HORIZONTAL);
    leftImage.setImageDrawable(left);
  }

  public final void setRightDrawable(Drawable right) {
    if (right.getConstantState() == null) {
      return;
    }
    right = new ClipDrawable(right.getConstantState().newDrawable(), Gravity.END, ClipDrawable.HORIZONTAL);
    rightImage.setImageDrawable(right);
  }
}
