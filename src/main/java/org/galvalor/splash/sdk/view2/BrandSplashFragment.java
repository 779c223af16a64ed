/*
 * Applies the SDK-wide SplashConfig to the branded welcome layout. initViews looks up six image
 * views. For each config field that is nonzero, it sets an image, a color or a visibility, and
 * zero means the layout's own setting is kept. The logo, texture and slogan views also have their
 * visibility switched by the config. A countdown event with code 1 is dispatched at the end
 * whether or not any config was set.
 */
package org.galvalor.splash.sdk.view2;

import android.view.View;
import android.widget.ImageView;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.callback.CountdownHelper;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;

public final class BrandSplashFragment extends BaseSplashFragment {
    private ImageView backgroundImage;
    private ImageView textureImage;
    private ImageView welcomeIcon;
    private ImageView welcomeName;
    private ImageView sloganImage;
    private ImageView logoImage;

    @Override
    public final void initViews(View rootView) {
        backgroundImage = (ImageView) rootView.findViewById(R.id.splash_back_ground);
        textureImage = (ImageView) rootView.findViewById(R.id.splash_texture_bg);
        welcomeIcon = (ImageView) rootView.findViewById(R.id.splash_welcome_icon);
        welcomeName = (ImageView) rootView.findViewById(R.id.splash_welcome_name);
        sloganImage = (ImageView) rootView.findViewById(R.id.splash_welcome_slogan);
        logoImage = (ImageView) rootView.findViewById(R.id.splash_apus_logo);

        // SplashSdk.config may be null. In that case no view is touched and only the countdown
        // dispatch at the end runs.
        SplashConfig config = SplashSdk.config;
        if (config != null) {
            // eventStyle is used as a color resource ID and takes precedence over brandStyle,
            // which is used as a drawable resource. When both are 0, the background stays as the
            // layout defines it.
            if (config.eventStyle != 0) {
                backgroundImage.setBackgroundColor(getResources().getColor(config.eventStyle));
            } else if (config.brandStyle != 0) {
                backgroundImage.setImageResource(config.brandStyle);
            }

            // eventDelay and timeoutMs are used here as drawable resource IDs for the name and
            // icon images; 0 leaves each image unchanged.
            if (config.eventDelay != 0) {
                welcomeName.setImageResource(config.eventDelay);
            }

            if (config.timeoutMs != 0) {
                welcomeIcon.setImageResource(config.timeoutMs);
            }

            // a custom logo wins over the built-in logo styles
            if (config.fallbackDelay != 0) {
                logoImage.setImageResource(config.fallbackDelay);
                logoImage.setVisibility(View.VISIBLE);
            } else if (config.maxRetries == 1) {
                logoImage.setImageResource(R.drawable.splash_logo_white);
                logoImage.setVisibility(View.VISIBLE);
            } else if (config.maxRetries == 2) {
                logoImage.setImageResource(R.drawable.splash_logo_purple);
                logoImage.setVisibility(View.VISIBLE);
            } else if (config.maxRetries == 3) {
                logoImage.setVisibility(View.INVISIBLE);
            }

            // Texture and slogan become GONE when no resource is configured, so they take no
            // layout space. With a resource set, they are forced VISIBLE.
            if (config.updateStyle != 0) {
                textureImage.setImageResource(config.updateStyle);
                textureImage.setVisibility(View.VISIBLE);
            } else {
                textureImage.setVisibility(View.GONE);
            }

            if (config.brandDelay != 0) {
                sloganImage.setImageResource(config.brandDelay);
                sloganImage.setVisibility(View.VISIBLE);
            } else {
                sloganImage.setVisibility(View.GONE);
            }
        }

        // Sits outside the config null check, so it runs on every call. getActivity() must be
        // non-null at this point.
        CountdownHelper.dispatchCountdown(getActivity().getApplicationContext(), 1);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_view_welcome;
    }
}
