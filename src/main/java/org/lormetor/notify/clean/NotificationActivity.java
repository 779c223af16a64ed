/*
 * Shows a cleaning screen that asks a process checker to scan and clear, plays the clean icon
 * animation, and then shows a result line beside a native ad. onCreate starts the scan only when
 * BoostProtectUtils reports the protection expired, and the scan callback stores the freed amount
 * in cleanedBytes. onCreate then schedules the animation 300 ms later. The animation's finish
 * callback reads that amount to fill the result texts once, guarded by resultShown. The ad comes
 * from CleanAdLoader's cache or is loaded on demand, is bound into the result container and is
 * released in onDestroy; losing the foreground finishes the activity.
 */
package org.lormetor.notify.clean;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;

import java.text.NumberFormat;
import java.util.List;

import org.lormetor.notify.clean.ads.AdLoadListener;
import org.lormetor.notify.clean.ads.CleanAdLoader;
import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.text.ResultTextFormatter;
import org.lormetor.notify.clean.utils.BoostProtectUtils;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class NotificationActivity extends Activity implements CleanIconAnimationLayout.AnimationCallback {
    /**
     * Copy of the launching intent's source bounds, or an empty rect when none were given.
     */
    private Rect sourceBounds = new Rect();
    private CleanIconAnimationLayout animationLayout = null;
    /**
     * Written by the scan callback and read when the animation finishes; stays 0 when no scan runs
     * or the scan hasn't reported yet.
     */
    private long cleanedBytes = 0L;
    /**
     * -1 until onCreate sets 1, and both switch statements act only on 1.
     */
    private int cleanState = -1;
    private ViewStub cleanResultStub;
    private ViewStub cleanStub;
    /**
     * Makes sure the result texts are set once, even though the animation can report finish more
     * than once.
     */
    private boolean resultShown;
    private TextView topTitleText;
    private TextView summaryText;
    private Context appContext = null;
    private RunningProcessChecker processChecker;
    private ViewGroup windmillContainer = null;
    private ViewGroup resultContainer = null;
    /**
     * Refilled with the animation layout's on-screen rect on each finish report.
     */
    private Rect animationBounds = new Rect();
    private View boostingCountView = null;
    private ImageView bannerImage;
    private MediaView bannerMedia;
    private ImageView iconImage;
    private TextView titleText;
    private TextView installButton;
    private NativeAd nativeAd;
    /**
     * Static and shared by all instances; each constructor call replaces it with a new
     * default-locale formatter.
     */
    private static NumberFormat decimalFormat = null;
    private View rootView;
    View adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.lormetor.notify.clean.R.layout.notification_clean_view);
        rootView = findViewById(R.id.root_view);
        NotifyCleanStats.logEvent(getApplicationContext(), 13);

        adLayout= findViewById(R.id.ad_layout);
        adLayout.setTranslationY(-adLayout.getHeight());
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CharSequence label = getPackageManager().getApplicationLabel(getApplicationInfo());
        ((TextView) findViewById(R.id.notification_app_name)).setText(label);

        Intent intent = getIntent();
        // Both the intent and its source bounds may be null, so the copy below always has a rect
        // to read.
        Rect sourceBounds = intent == null ? null : intent.getSourceBounds();
        if (sourceBounds == null) sourceBounds = new Rect();
        this.sourceBounds.set(sourceBounds);
        // The translucent status and navigation flags exist from API 19, hence the version gate.
        translucentSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        appContext = getApplicationContext();
        if (translucentSupported) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (BoostProtectUtils.isProtectExpired(getApplicationContext())) {
            processChecker = new RunningProcessChecker(
                    this, new RunningProcessChecker.ProcessScanCallback() {
                @Override
                public void onScanFinished(long freedRam, int count, List<ProcessRunningInfo> apps) {
                    cleanedBytes = freedRam;
                    // A finishing activity skips the clear and the boost-time save, but the freed
                    // amount is still stored.
                    if (!isFinishing()) {
                        processChecker.startClear();
                        BoostProtectUtils.saveBoostTime(NotificationActivity.this);
                    }
                }
            });
            processChecker.startScan(true);
        }

        windmillContainer = (ViewGroup) findViewById(R.id.clean_view_windmill_container);
        resultContainer = (ViewGroup) findViewById(R.id.clean_view_result);
        bannerImage = (ImageView) findViewById(R.id.imageView_banner);
        bannerMedia = (MediaView) findViewById(R.id.mediaView_banner);
        installButton = (TextView) findViewById(R.id.button_install);
        iconImage = (ImageView) findViewById(R.id.imageView_icon);
        titleText = (TextView) findViewById(R.id.textview_title);

        cleanResultStub = (ViewStub) findViewById(R.id.viewstub_clean_result);
        cleanStub = (ViewStub) findViewById(R.id.viewstub_clean);
        cleanState = 1;
        // The result stub is inflated first so the text views that cleanRelated writes exist; it
        // is hidden again below until a result is ready.
        View resultView = cleanResultStub.inflate();
        topTitleText = (TextView) resultView.findViewById(R.id.clean_icon_toast_top_title);
        summaryText = (TextView) resultView.findViewById(R.id.clean_icon_toast_top_summary);
        View animView = cleanStub.inflate();
        animationLayout = (CleanIconAnimationLayout) animView.findViewById(R.id.clean_view);
        boostingCountView = animView.findViewById(R.id.boosting_count);
        animationLayout.setCallBack(this);
        // With this 300 ms delay, an uninterrupted animation reports finish about 5650 ms after
        // onCreate.
        windmillContainer.postDelayed(new Runnable() {
            @Override
            public final void run() {
                animationLayout.startAnimation();
            }
        }, 300L);
        // After inflation, a ViewStub passes setVisibility on to the inflated view, so this hides
        // the result view and cleanRelated later shows it the same way.
        cleanResultStub.setVisibility(View.GONE);

        // A cached ad is bound at once without the slide-in; otherwise a load is requested with
        // the listener below.
        nativeAd = CleanAdLoader.getInstance(getApplicationContext()).getNativeAd();
        if (nativeAd != null) {
            adLayout.setVisibility(View.VISIBLE);
            bindNativeAd(nativeAd);
        } else {
            CleanAdLoader.getInstance(getApplicationContext()).startLoad("M-NotiCleaner-S-0013", new AdLoadListener() {
                @Override
                public final void onAdLoaded(NativeAd ad) {
                    // An ad that arrives after finishing is ignored. Otherwise the layout slides
                    // from one height above its slot down to its place.
                    if (ad != null && !isFinishing()) {
                        adLayout.setVisibility(View.VISIBLE);
                        if (adLayout != null) {
                            int adHeight = adLayout.getHeight();
                            ObjectAnimator.ofFloat(adLayout, "translationY", -adHeight, 0).start();
                        }
                        nativeAd = ad;
                        bindNativeAd(ad);
                        NotifyCleanStats.logEvent(NotificationActivity.this, 1);
                    }
                }

                @Override
                public final void onAdFailed() {
                    NotifyCleanStats.logEvent(NotificationActivity.this, 2);
                }
            });
            // Logged right after the load request, so it comes before the loaded or failed events.
            NotifyCleanStats.logEvent(this, 11);
        }

        View contentLayout = findViewById(R.id.content_layout);
        // Content width is the screen width less 50 dp. For example, 1080 px at density 3 gives
        // 1080 - 150 = 930 px, and the int cast drops fractions at densities such as 2.625.
        int pixelMargin = (int) (50 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - pixelMargin;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Hands the ad the view ids inside resultContainer through the binder, then fills the banner,
     * icon, title and call-to-action itself.
     */
    final void bindNativeAd(NativeAd ad){
        StaticNativeAd staticNativeAd = ad.getStaticNativeAd();
        ViewBinder viewBinder = new ViewBinder.Builder(resultContainer).
                mainImageId(R.id.imageView_banner).
                iconImageId(R.id.imageView_icon).
                titleId(R.id.textview_title).
                textId(R.id.textview_summary).
                adChoiceViewGroupId(R.id.adchoice).
                callToActionId(R.id.button_install).
                build();
        ad.prepare(viewBinder);
        ad.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                NotifyCleanStats.logEvent(NotificationActivity.this, 4);
            }

            @Override
            public void onClick(View view) {
                NotifyCleanStats.logEvent(NotificationActivity.this, 3);
                // A click on the ad also closes the screen after logging.
                finish();
            }
        });
        NotifyCleanAdsProp adsProp = NotifyCleanAdsProp.getInstance(appContext);
        int videoEnableDefault = adsProp.getInt("stark.native.video.enable", 1);
        // The remote value decides, and the local property only supplies its default, which is
        // itself 1 when unset. Video is used only when the result is exactly 1.
        boolean openVideoAds = adsProp.remoteConfig.getInt(adsProp.context, "5aXhATi", videoEnableDefault) == 1;
        // Only FACEBOOK_NATIVE ads use the MediaView, because their content object is cast to the
        // Facebook ad type; every other ad shows the static banner.
        if (openVideoAds && ad.getCustomEventType().equals(CustomEventType.FACEBOOK_NATIVE)) {
            bannerMedia.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
            bannerMedia.setNativeAd((com.facebook.ads.NativeAd) staticNativeAd.getContentObject());
        } else {
            bannerMedia.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
            // A drawable that is already loaded is used directly, otherwise a non-empty URL is
            // loaded into the view; with neither, the banner keeps what it had.
            NativeImage nativeImage = staticNativeAd.getMainImage();
            if (nativeImage != null) {
                if (nativeImage.getDrawable() != null) {
                    bannerImage.setImageDrawable(nativeImage.getDrawable());
                } else {
                    if (!TextUtils.isEmpty(nativeImage.getUrl())) {
                        NativeImageHelper.loadImageView(nativeImage.getUrl(), bannerImage);
                    }
                }
            }
        }
        NativeImage mainImage = staticNativeAd.getIconImage();
        // The icon is hidden only when there is nothing to show; otherwise the same
        // drawable-then-URL order applies.
        if (mainImage == null || (mainImage.getDrawable() == null && TextUtils.isEmpty(mainImage.getUrl()))) {
            iconImage.setVisibility(View.GONE);
        } else {
            if (mainImage.getDrawable() != null) {
                iconImage.setImageDrawable(mainImage.getDrawable());
            } else {
                NativeImageHelper.loadImageView(mainImage.getUrl(), iconImage);
            }
        }
        installButton.setText(staticNativeAd.getCallToAction());
        titleText.setText(staticNativeAd.getTitle());
    }

    @Override
    public final void onAnimationFinish() {
        int[] location = new int[2];
        animationLayout.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        // Right and bottom are edges, not sizes. For example, a location of (40, 200) with a 300
        // by 300 view gives the rect (40, 200, 340, 500).
        final int width = animationLayout.getWidth() + x;
        final int height = animationLayout.getHeight() + y;
        animationBounds.set(x, y, width, height);
        // The count view is shown from the pulse start and hidden on each finish report.
        boostingCountView.setVisibility(View.GONE);
        if (!isFinishing()) {
            switch (cleanState) {
                case 1:
                    cleanRelated();
                    break;
                default:
                    break;
            }
        }
        // Each finish report replaces this listener, so from the first report on, a tap anywhere
        // on the root closes the screen.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final void onAnimationStart() {
        boostingCountView.setVisibility(View.VISIBLE);
    }

    private CharSequence getClearText(long clearedBytes) {
        // Divides by 1000, rounds through the shared formatter and reparses the text. For example,
        // 12345 bytes gives 12.345, which formats as "12.35" where the decimal mark is a dot and
        // is shown as "12.35MB".
        float size = clearedBytes / 1000.0f;
        float formatted;
        if (decimalFormat != null) {
            try {
                formatted = Float.parseFloat(decimalFormat.format(size));
            } catch (Exception e) {
                // Any parse failure leaves 0, which the next step treats like a missing formatter.
                formatted = 0.0f;
            }
        } else {
            formatted = 0.0f;
        }
        // Fall back to the unrounded value when formatting failed
        float shown = !(formatted > 0.0f) ? size : formatted;
        return ResultTextFormatter.format(
                this.appContext,
                R.string.clean_icon_toast_layout_clean_finish_title,
                org.lormetor.notify.clean.R.color.ad_btn_normal,
                shown + "MB");
    }


    /**
     * Copies state into locals, then on the first call with state 1 chooses between the
     * freed-amount title and the nothing-to-clean texts. A zero count takes the nothing-to-clean
     * branch, and a later scan report can't change the texts because resultShown is already set.
     */
    private void cleanRelated() {
        int status = cleanState;
        long clearedBytes = cleanedBytes;

        if (!isFinishing()) {
            switch (status) {
                case 1:
                    if (!isFinishing()) {
                        if (!resultShown) {
                            resultShown = true;
                            if (clearedBytes > 0L) {
                                topTitleText.setText(getClearText(clearedBytes));
                                summaryText.setText(R.string.clean_icon_toast_layout_clean_finish_summary);
                            } else {
                                topTitleText.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                                summaryText.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
                            }
                            cleanResultStub.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener first stops a late click from calling finish on a destroyed
        // activity, and then the ad's views and the ad itself are released.
        if (nativeAd != null) {
            NotificationActivity.this.nativeAd.setNativeEventListener(null);
            nativeAd.clear(resultContainer);
            nativeAd.destroy();
        }
    }

    /**
     * Set in onCreate; true from API 19, where the translucent window flags were added.
     */
    boolean translucentSupported = false;

    @Override
    protected void onPause() {
        super.onPause();
        // The screen closes as soon as it leaves the foreground, so it never comes back from the
        // background.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A constructor failure is swallowed and leaves the previous formatter, or null, in which case
     * getClearText shows the unrounded value.
     */
    public NotificationActivity() {
        try {
            decimalFormat = NumberFormat.getInstance();
            if (decimalFormat != null) {
                decimalFormat.setMaximumFractionDigits(2);
            }
        } catch (Exception e) {

        }
    }


}
