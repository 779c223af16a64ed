/*
 * Single native ad card for the home screen. The view sizes its media area to a 1.9:1 strip and
 * stays GONE until the shared HomeAppAdLoader supplies an ad. It then fills the icon, title and
 * call-to-action views and binds them to the ad through a ViewBinder.
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;
import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

public class HomeAppView extends FrameLayout{

    public static final boolean DEBUG = false;

    private Context context;
    private MediaView mediaView;
    private ImageView iconView;
    private TextView titleView;
    private TextView actionView;
    private FrameLayout adContainer;
    private NativeAd nativeAd;

    public HomeAppView(Context context){
        this(context,null);
    }

    public HomeAppView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.home_app_view_layout,this);

        iconView = (ImageView) findViewById(R.id.icon_no_message);
        titleView = (TextView) findViewById(R.id.title_no_message);
        actionView = (TextView) findViewById(R.id.load_no_message);

        mediaView = (MediaView) findViewById(R.id.banner_image);
        adContainer = (FrameLayout) findViewById(R.id.home_app_layout);

        int margin = UIUtils.dip2px(this.context,10f);
        int windowWidth = UIUtils.getWidth(this.context);
        double aspectRatio = 1.9;
        // Example: with a 1080 px window and a margin that dip2px turns into 30 px, the height is
        // (1080 - 60) / 1.9 = 536 px.
        int bigAdHeight = (int) ((double) (windowWidth - margin * 2)/aspectRatio);
        // The cast needs the media view's parent in home_app_view_layout to be a RelativeLayout.
        RelativeLayout.LayoutParams adMediaLayoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();

        adMediaLayoutParams.height = bigAdHeight;
        mediaView.setLayoutParams(adMediaLayoutParams);

        setVisibility(GONE);

        // When a fresh ad is cached, onSuccess runs synchronously inside this constructor. When
        // the loader is disabled or busy, it never runs and the view stays GONE.
        HomeAppAdLoader.getInstance(context).preload(new HomeAppAdLoader.HomeAppNativeCallBack() {
            @Override
            public void onSuccess(NativeAd nativeAd2) {

                // The container is shown before the null check, so it becomes visible even when
                // the ad is null.
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }

                if (nativeAd2 != null) {

                    HomeAppView.this.nativeAd = nativeAd2;

                    StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
                    if (staticNativeAd != null) {

                        if (staticNativeAd.getMainImage() != null && staticNativeAd.getMainImage().getUrl() != null) {
                            mediaView.setVisibility(VISIBLE);
                        } else {
                            mediaView.setVisibility(View.GONE);
                        }

                        // Without an icon URL the icon is hidden. Nothing here makes it visible
                        // again.
                        if (staticNativeAd.getIconImage() != null && staticNativeAd.getIconImage().getUrl() != null) {
                            NativeImageHelper.loadImageView(staticNativeAd.getIconImage().getUrl(), iconView);
                        } else {
                            iconView.setVisibility(View.GONE);
                        }

                        titleView.setText(staticNativeAd.getTitle());
                        actionView.setText(staticNativeAd.getCallToAction());

                        // Every id given here must match a view in home_app_view_layout, because
                        // the binder locates the ad's views by these ids inside adContainer.
                        ViewBinder viewBinder = new ViewBinder.Builder(adContainer)
                                .titleId(R.id.title_no_message)
                                .iconImageId(R.id.icon_no_message)
                                .mediaViewId(R.id.banner_image)
                                .adChoiceViewGroupId(R.id.ad_choice)
                                .callToActionId(R.id.load_no_message)
                                .build();

                        nativeAd.prepare(viewBinder);
                    }

                    // The whole view is shown even when the ad has no static content, in which
                    // case the text views stay empty.
                    setVisibility(VISIBLE);

                }

            }

            @Override
            public void onFailed(Object error) {
            }

            @Override
            public void onImpressionNative() {

            }

            @Override
            public void onClickNative() {

            }
        });
    }

    /**
     * Calls onDestroy on the shared loader, which also unhooks the ad that other home ad views
     * were given.
     */
    public void destroy(){
        HomeAppAdLoader.getInstance(context).onDestroy();
    }
}
