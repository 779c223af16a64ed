/*
 * Bottom bar of the splash showing the host app's icon and name image; each constructor inflates
 * its layout and fills both images from the global SplashSdk config, falling back to the installed
 * app icon.
 */
package org.galvalor.splash.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.splash.sdk.util.AppIconUtils;
import org.galvalor.splash.sdk.util.ViewUtils;

public class AppNameView extends RelativeLayout {

  private ImageView iconView;

  private ImageView nameView;

  public AppNameView(Context context) {
    super(context);
    // Every constructor ends in initViews, so the child views exist once any constructor returns.
    initViews();
  }

  public AppNameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public AppNameView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AppNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.splash_bottom_layout, this);
    iconView = (ImageView) findViewById(R.id.open_app_icon);
    nameView = (ImageView) findViewById(R.id.open_app_name);
    // A configured resource id wins; 0 means none was configured.
    if (SplashSdk.config.appIconRes != 0) {
      iconView.setImageResource(SplashSdk.config.appIconRes);
    } else {
      Drawable icon = getAppIcon();
      if (icon != null) {
        // The fallback icon goes in as the background, not the image, so it fills the view's
        // bounds rather than following the scale type.
        ViewUtils.setViewBackground(icon, iconView);
      }
    }
    // With no name resource the name view keeps what the layout gives it.
    if (SplashSdk.config.appNameRes != 0) {
      nameView.setImageResource(SplashSdk.config.appNameRes);
    }
  }

  /**
   * Overridable to supply another fallback icon; returning null leaves the icon view untouched.
   */
  protected Drawable getAppIcon() {
    return AppIconUtils
        .getAppIcon(getContext().getApplicationContext(), getContext().getPackageName());
  }

}
