/*
 * Runs a memory boost card: it may scan and clear running processes, plays a cleaning icon
 * animation, then reports the memory found, with a native ad banner above. The scan runs only when
 * BoostProtectUtils reports the last boost protection expired. Its callback stores the scanned RAM
 * in scannedMemory, starts clearing and saves the boost time. onAnimationFinish reads
 * scannedMemory when the animation ends, so a scan that has not reported by then shows the no-RAM
 * text. The ad comes from the shared BoostAdLoader: a cached ad is bound at once, or else one is
 * loaded and slid in. Any pause finishes the card.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;

import java.text.NumberFormat;
import java.util.List;

import org.lormetor.notify.clean.ads.AdLoadListener;
import org.lormetor.notify.clean.ads.BoostAdLoader;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.text.ResultTextFormatter;
import org.lormetor.notify.clean.utils.BoostProtectUtils;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;

public class NotifyBoostCardActivity extends Activity implements CleanIconAnimationLayout.AnimationCallback {
    private View rootView;
    private TextView topTitle;
    private TextView topSummary;
    private ViewStub cleanResultStub;
    private ViewStub cleanStub;
    private ImageView bannerImage;
    private Button installButton;
    private Rect sourceBounds = new Rect();
    private CleanIconAnimationLayout cleanIconLayout = null;
    boolean useTranslucentStatus = false;
    private RunningProcessChecker processChecker;
    private long scannedMemory = 0L;//扫描到的需要清理的ram
    /**
     * Stays -1 until onCreate sets STATE_CLEAN; onAnimationFinish shows the result only in that
     * state.
     */
    private int state = -1;
    private Context appContext = null;
    /**
     * Static, so every instance shares the formatter that the latest constructor built; it stays
     * null if building it threw.
     */
    private static NumberFormat numberFormat = null;

    private ViewGroup windmillContainer = null;//风车图片所在的容器
    private ViewGroup resultContainer = null;//显示结果所在的图标
    private Rect cleanIconBounds = new Rect();//图标在屏幕中的位置
    /**
     * Makes sure the result text is filled and shown at most once, even if the animation finishes
     * again.
     */
    private boolean cleanResultShown;
    private View boostingCountView = null;

    View adLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notification_boost_view);

        rootView = findViewById(R.id.root_view);
        NotifyCleanStats.logEvent(getApplicationContext(), 14);

        adLayout = findViewById(R.id.ad_layout);

        adLayout.setTranslationY(-adLayout.getHeight());

        ((ImageView)findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // A null intent or missing source bounds gives an empty Rect, so sourceBounds.set always
        // gets a non-null value.
        Rect rect = null;
        if (intent == null) {
            rect = null;
        } else {
            rect = intent.getSourceBounds();
        }
        if (rect == null) {
            rect = new Rect();
        }
        sourceBounds.set(rect);

        // The translucent status and navigation flags only exist from API 19 (KITKAT) on.
        useTranslucentStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        appContext = getApplicationContext();

        if (useTranslucentStatus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Scanning and clearing happen only once the protect period has run out; otherwise
        // scannedMemory stays 0 and the card reports nothing to clean.
        if (BoostProtectUtils.isProtectExpired(getApplicationContext()) ) {
            processChecker = new RunningProcessChecker(this, new RunningProcessChecker.ProcessScanCallback() {
                @Override
                public void onScanFinished(long ram, int count, List<ProcessRunningInfo> list) {
                    scannedMemory = ram;
                    // If the user has already left, clearing is skipped and no boost time is
                    // saved, so the next launch scans again.
                    if (!isFinishing()) {
                        processChecker.startClear();
                        BoostProtectUtils.saveBoostTime(NotifyBoostCardActivity.this);
                    }

                }
            });
            processChecker.startScan(true);
        }

        //控件初始化部分。
        windmillContainer = (ViewGroup)findViewById(R.id.clean_view_windmill_container);
        resultContainer = (ViewGroup)findViewById(R.id.clean_view_result);
        bannerImage = (ImageView)findViewById(R.id.imageView_banner);
        installButton = (Button)findViewById(R.id.button_install);
        cleanResultStub = (ViewStub)findViewById(R.id.viewstub_clean_result);
        cleanStub = (ViewStub)findViewById(R.id.viewstub_clean);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        state = STATE_CLEAN;
        // The result stub must be inflated before topTitle and topSummary exist, because
        // onAnimationFinish writes into them.
        View view = cleanResultStub.inflate();
        topTitle = (TextView)view.findViewById(R.id.clean_icon_toast_top_title);
        topSummary = (TextView)view.findViewById(R.id.clean_icon_toast_top_summary);
        View cleanView = cleanStub.inflate();
        cleanIconLayout = (CleanIconAnimationLayout)cleanView.findViewById(R.id.clean_view);
        boostingCountView = cleanView.findViewById(R.id.boosting_count);
        cleanIconLayout.setCallBack(this);

        // The animation starts 300 ms after creation, once the windmill container can run posted
        // work.
        windmillContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanIconLayout.startAnimation();
            }
        }, 300);

        // After inflate, a stub forwards setVisibility to the view it inflated, so the result
        // stays hidden until onAnimationFinish shows it.
        cleanResultStub.setVisibility(View.GONE);

        // A cached ad is shown at once with no slide. Otherwise a load starts and logs event 5,
        // and the listener logs 6 on success or 7 on failure.
        final NativeAd nativeAd = BoostAdLoader.getInstance(getApplicationContext()).nativeAd;
        if (nativeAd != null){//already loaded
            adLayout.setVisibility(View.VISIBLE);
            bindAd(nativeAd);
        } else {
            BoostAdLoader.getInstance(getApplicationContext()).startLoad(new AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    // The isFinishing check keeps a late ad from being bound to a card that is
                    // already closing.
                    if (ad != null && !isFinishing()) {
                        adLayout.setVisibility(View.VISIBLE);

                        if (adLayout != null) {
                            int adHeight = adLayout.getHeight();

                            // Slides the ad in from its own height above its place down to zero
                            // offset.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adLayout, "translationY", -adHeight, 0);
                            objectAnimator.start();
                        }

                        bindAd(ad);
                        NotifyCleanStats.logEvent(NotifyBoostCardActivity.this, 6);

                    }
                }

                @Override
                public void onAdFailed() {
                    NotifyCleanStats.logEvent(NotifyBoostCardActivity.this, 7);
                }
            });
            NotifyCleanStats.logEvent(this, 5);
        }


        View contentLayout = findViewById(R.id.content_layout);
        // Leaves 50 dp of total side margin. Example: density 2.0 on a 1080 px wide screen gives
        // 100 px, so the content is 980 px wide.
        int marginPx = (int) (getResources().getDisplayMetrics().density * 50);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - marginPx;
        contentLayout.setLayoutParams(layoutParams);


    }

    /**
     * Only the ad's main image is used. A ready drawable is set directly; if there is none but
     * there is a URL, the helper loads it into the banner. With no main image, the banner is left
     * as is.
     */
    final void bindAd(NativeAd ad) {
        NativeImage mainNativeImage = ad.getStaticNativeAd().getMainImage();
        if (mainNativeImage != null) {
            if (mainNativeImage.getDrawable() != null) {
                bannerImage.setImageDrawable(mainNativeImage.getDrawable());
            } else if (!TextUtils.isEmpty(mainNativeImage.getUrl())) {
                NativeImageHelper.loadImageView(mainNativeImage.getUrl(), bannerImage);
            }
        }
    }

    private static final int STATE_CLEAN = 1;//清理状态

    /**
     * Builds the shared formatter with at most two fraction digits. If this fails, numberFormat
     * stays null and onAnimationFinish shows the unrounded value.
     */
    public NotifyBoostCardActivity() {
        try {
            numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onAnimationStart() {
        boostingCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationFinish() {
        // Records the icon's screen rectangle: right is left plus width, and bottom is top plus
        // height.
        int[] location = new int[2];
        cleanIconLayout.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = cleanIconLayout.getWidth() + left;
        int height = cleanIconLayout.getHeight() + top;
        cleanIconBounds.set(left, top, width, height);

        boostingCountView.setVisibility(View.GONE);

        long memory = scannedMemory;
        if (!(isFinishing() || state != STATE_CLEAN)) {
            if (!isFinishing()) {
                if (!cleanResultShown) {
                    cleanResultShown = true;
                    if (memory > 0) {
                        // Example: 123456 gives 123.456, which formats as "123.46" and parses back
                        // to 123.46. With 1234567 the formatter writes "1,234.57" in a locale that
                        // groups with commas, parseFloat throws, and the unrounded 1234.567 is
                        // used instead.
                        float megabytes = ((float)memory) / 1000.0f;
                        float roundedMegabytes = 0.0f;
                        if (numberFormat != null) {
                            try {
                                roundedMegabytes = Float.parseFloat(numberFormat.format(megabytes));
                            } catch (Exception ex) {
                            }
                        }
                        // Written as not-greater-than-zero, so a NaN from parsing also falls back
                        // to the unrounded value.
                        if (!(roundedMegabytes > 0.0f)) {
                            roundedMegabytes = megabytes;
                        }
                        topTitle.setText(
                                ResultTextFormatter.format(appContext,
                                        R.string.clean_icon_toast_layout_clean_finish_title, R.color.ad_btn_normal,
                                        roundedMegabytes + "MB")
                        );
                        topSummary
                                .setText(R.string.clean_icon_toast_layout_clean_finish_summary);
                    } else {
                        topTitle
                                .setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                        topSummary
                                .setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
                    }
                    cleanResultStub.setVisibility(View.VISIBLE);
                }
            }


        }

        // The whole card becomes tap-to-close only after the animation ends.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 在此方法中关闭本类
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as the screen turning off or another activity coming to the front, ends
        // the card, so it is never resumed.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
