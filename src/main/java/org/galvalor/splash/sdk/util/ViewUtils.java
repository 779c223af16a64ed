/*
 * View helpers: set a background across API levels, turn 12 dp into pixels, and read the screen
 * width.
 */
package org.galvalor.splash.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class ViewUtils {

  private static float density = 0;

  private static int screenWidth;

  public static void setViewBackground(Drawable bg, View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(bg);
    } else {
      //noinspection deprecation
      view.setBackgroundDrawable(bg);
    }
  }

  public static int getDensityPadding(Context context) {
    // Density is read once and cached for the process; 0 marks it unread.
    if (density == 0) {
      density = context.getResources().getDisplayMetrics().density;
    }
    // Rounds 12 dp to pixels, e.g. density 2.625 gives (int)(31.5 + 0.5) = 32.
    return (int) (density * 12 + 0.5f);
  }

  public static int getScreenWidth(Context context) {

    // Read fresh on each call, so a rotation is reflected; the field only keeps the last value.
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    return screenWidth;
  }
}
