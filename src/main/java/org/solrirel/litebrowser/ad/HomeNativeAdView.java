/*
 * Hidden native ad card used as a page of HomeAdPageView. The constructor sizes the media area and
 * requests an ad through the shared HomeAppAdLoader. On success the ad's content is filled in and
 * bound, and the owner is told whether the first or the second ad slot is ready. For slot 1 only,
 * an impression or a click, depending on a SuperProp setting, makes the owner request the second
 * ad.
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;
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
import org.solrirel.litebrowser.ad.prop.SuperProp;
import org.solrirel.litebrowser.log.LogConfig;
import org.solrirel.litebrowser.log.LogHandler;
import org.solrirel.litebrowser.utils.UIUtils;

public class HomeNativeAdView extends FrameLayout {

    public static final boolean DEBUG = false;
    /**
     * Both constants are compared with secondAdRequestTime: 0 asks for the second ad after a click
     * on the first, 1 after its impression.
     */
    public static final int REQUEST_SECOND_AD_AFTER_FIRST_CLICK         = 0;
    public static final int REQUEST_SECOND_AD_AFTER_FIRST_IMPRESSION    = 1;

    private Context context;
    private MediaView mediaView;
    private ImageView iconView;
    private TextView titleView;
    private TextView actionView;
    private FrameLayout adContainer;
    private NativeAd nativeAd;
    private HomeNativeAdCallBack callBack;

    private int secondAdRequestTime;
    /**
     * Slot number, 1 or 2, that this view reports. Set before the request so the impression and
     * click handlers can check it.
     */
    public int currentNative;

    public HomeNativeAdView(Context context,int nativeNumber,HomeNativeAdCallBack callBack){
        this(context,null,nativeNumber,callBack);
        this.context = context;
    }

    public HomeNativeAdView(Context context, AttributeSet attrs,int nativeNumber,HomeNativeAdCallBack callBack){
        super(context,attrs);

        this.context = context;
        this.callBack = callBack;

        View.inflate(context, R.layout.home_native_ad_view,this);

        // Starts hidden. The owning page view makes it visible when it adds the view as a page.
        setVisibility(View.GONE);

        iconView = (ImageView) findViewById(R.id.icon_no_message);
        titleView = (TextView) findViewById(R.id.title_no_message);
        actionView = (TextView) findViewById(R.id.load_no_message);

        mediaView = (MediaView) findViewById(R.id.banner_image);
        adContainer = (FrameLayout) findViewById(R.id.home_app_layout);

        int margin = UIUtils.dip2px(this.context,10f);
        int windowWidth = UIUtils.getWidth(this.context);
        double aspectRatio = 1.9;
        // Example: a 1080 px window with a 30 px margin gives (1080 - 60) / 1.9 = 536 px.
        int bigAdHeight = (int) ((double) (windowWidth - margin * 2)/aspectRatio);
        RelativeLayout.LayoutParams adMediaLayoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();

        adMediaLayoutParams.height = bigAdHeight;
        setLayoutParams(adMediaLayoutParams);

        // preload can answer from the cache synchronously, so the owner's callback may run before
        // the owner has stored this view.
        requestForAds(nativeNumber);
    }

    public void requestForAds(final int nativeNumber){
        currentNative = nativeNumber;

        // Read once per request and used later by the impression and click handlers.
        secondAdRequestTime = SuperProp.getInstance(this.context).getHomeAppSecondAdRequestTime();

        HomeAppAdLoader.getInstance(context).preload(new HomeAppAdLoader.HomeAppNativeCallBack() {
            @Override
            public void onSuccess(NativeAd nativeAd2) {

                if (nativeAd2 != null) {
                    /* 操作次数-加上展示次数 */
                    LogHandler.getInstance().logAddition(context, LogConfig.FUNC_OPEN_WEB_PAGE, 1);

                    nativeAd = nativeAd2;

                    StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
                    if (staticNativeAd != null) {

                        // Shows the media view only when the main image has a URL. A missing image
                        // or a missing URL both hide it.
                        if (staticNativeAd.getMainImage() != null){
                            if (staticNativeAd.getMainImage().getUrl() != null) {
                                mediaView.setVisibility(VISIBLE);
                            } else {
                                mediaView.setVisibility(View.GONE);
                            }
                        }else {
                            mediaView.setVisibility(View.GONE);
                        }

                        // Loads the icon when it has a URL and hides it otherwise.
                        if (staticNativeAd.getIconImage() != null){
                            if (staticNativeAd.getIconImage().getUrl() != null) {
                                NativeImageHelper.loadImageView(staticNativeAd.getIconImage().getUrl(), iconView);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }
                        }else {
                            iconView.setVisibility(View.GONE);
                        }

                        titleView.setText(staticNativeAd.getTitle());
                        actionView.setText(staticNativeAd.getCallToAction());

                        // Every id here must match a view in home_native_ad_view, because the
                        // binder locates the ad's views inside adContainer by these ids.
                        ViewBinder viewBinder = new ViewBinder.Builder(adContainer)
                                .titleId(R.id.title_no_message)
                                .iconImageId(R.id.icon_no_message)
                                .mediaViewId(R.id.banner_image)
                                .adChoiceViewGroupId(R.id.ad_choice)
                                .callToActionId(R.id.load_no_message)
                                .build();

                        nativeAd.prepare(viewBinder);
                    }

                    if (callBack != null){

                        // Only slot numbers 1 and 2 notify the owner. Any other number loads the
                        // ad silently.
                        if (nativeNumber == 1){
                            callBack.onNativeFirstCallBack();
                        }else if (nativeNumber == 2){
                            callBack.onNativeSecondCallBack();
                        }

                    }
                }
            }

            @Override
            public void onFailed(Object error) {

            }

            @Override
            public void onImpressionNative() {
                if (callBack != null) {
                    // Only the first slot can start the second request, and only on the configured
                    // event. The owner then declines when the slide pool size is 2.
                    if (secondAdRequestTime == REQUEST_SECOND_AD_AFTER_FIRST_IMPRESSION && currentNative == 1) {
                        callBack.requestForSecondAd();
                    }
                }
            }

            @Override
            public void onClickNative() {
                if (callBack != null) {
                    if (secondAdRequestTime == REQUEST_SECOND_AD_AFTER_FIRST_CLICK && currentNative == 1) {
                        callBack.requestForSecondAd();
                    }
                }
            }
        });


    }

    /**
     * Tears down the shared loader, which affects every view using it, not just this one.
     */
    public void onDestroy() {
        HomeAppAdLoader.getInstance(context).onDestroy();
    }

    /**
     * Implemented by the owning page view to learn when each slot's ad is ready and when to fetch
     * the second one.
     */
    interface HomeNativeAdCallBack {
        void onNativeFirstCallBack();
        void onNativeSecondCallBack();
        void requestForSecondAd();
    }

    /**
     * Null until the first successful load. The page view checks it to decide whether this page
     * can be added.
     */
    public NativeAd getNativeAd(){
        return nativeAd;
    }
}
