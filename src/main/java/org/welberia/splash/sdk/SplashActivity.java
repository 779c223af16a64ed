/*
 * Shows a full-screen splash with the host app's icon and label, a circular countdown and, if one
 * arrives, a native ad. onCreate binds SplashService in this package and, once connected, sends it
 * a what-1 message whose replyTo wraps uiHandler; uiHandler then fills the ad views from a
 * NativeAd in a what-2 message, builds a banner reflection on a background HandlerThread and
 * registers the ad's clickable views. The screen closes on a 1.5-second no-ad timeout, when the
 * countdown ends, on a tap on the countdown, or on resume after an ad click. finish() then hands
 * off to SplashCallbacks or launches a main activity named in shared preferences.
 */
package org.welberia.splash.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.welberia.splash.sdk.a.AppInfoHelper;
import org.welberia.splash.sdk.a.BitmapEffects;
import org.welberia.splash.sdk.a.BitmapProcessor;
import org.galvalor.splash.sdk.e.SplashConfig;
import org.galvalor.splash.sdk.stark.SplashService;
import org.galvalor.splash.sdk.util.AppIconUtils;
import org.galvalor.splash.sdk.view.SplashCircleSeekBar;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class SplashActivity extends Activity {

    private ImageView appIcon;
    private TextView appName;
    private SplashCircleSeekBar countdownBar;
    private TextView titleText;
    private TextView summaryText;
    private Button actionButton;
    private ImageView bannerImage;
    private ImageView iconImage;
    private View adMarkView;
    private View rootView;
    private ImageView welcomeImage;

    /**
     * Receives the reflected banner built on handlerThread; it is set only through runOnUiThread
     * and only while the activity is not finishing.
     */
    ImageView bannerReflection;

    /**
     * Wraps the binder from SplashService and is used once, to send the what-1 message in
     * onServiceConnected.
     */
    private Messenger serviceMessenger;
    /**
     * Wraps uiHandler and goes out as replyTo, so messages sent back to it are handled by
     * uiHandler on the main thread.
     */
    private Messenger clientMessenger;

    /**
     * Created only when a usable banner bitmap arrives, so it and bitmapHandler may stay null;
     * onDestroy checks both.
     */
    private HandlerThread handlerThread;
    private Handler bitmapHandler;

    /**
     * Cached in onCreate so onDestroy can skip cleanup when onCreate returned early and nothing
     * was bound or started.
     */
    private boolean enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any value other than 1 disables the splash; a missing key counts as 1, so the splash is
        // on by default.
        enabled = SplashConfig.getInstance(getApplication()).getInt("enable", 1) == 1;
        if (!enabled) {
            // The overridden finish() still runs the hand-off to the callback or main activity, so
            // the app continues without the splash.
            finish();
            return;
        }

        setContentView(R.layout.splash_activity_open_fullscreen);

        countdownBar = (SplashCircleSeekBar) findViewById(R.id.countdown);
        appIcon = (ImageView) findViewById(R.id.open_app_icon);
        appName = (TextView) findViewById(R.id.open_app_name);

        rootView = findViewById(R.id.root_view);

        actionButton = (Button) findViewById(R.id.button_action);
        bannerImage = (ImageView) findViewById(R.id.imageView_banner);
        bannerReflection = (ImageView) findViewById(R.id.imageView_banner_reflection);
        summaryText = (TextView) findViewById(R.id.textview_summary);
        titleText = (TextView) findViewById(R.id.textview_title);
        iconImage = (ImageView) findViewById(R.id.imageView_icon);

        welcomeImage = (ImageView) findViewById(R.id.splash_welcome);

        adMarkView = findViewById(R.id.ad_mark);

        // Negative durations fall back to 10, while zero passes through unchanged: -3 becomes 10,
        // 0 stays 0.
        int defaultSize = SplashConfig.getInstance(this).getInt("splash.countdown.duration.second", 10);
        int resultSize = defaultSize < 0 ? 10 : defaultSize;
        countdownBar.setTimeAnimator(resultSize);

        countdownBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the countdown skips the splash; the pending timeout is removed first so
                // it cannot call finish() a second time.
                uiHandler.removeMessages(4);
                finish();
            }
        });

        countdownBar.setCircleSeekBarListener(new SplashCircleSeekBar.OnSeekBarListener() {
            @Override
            public void onCountdownFinished() {
                // After an ad click the countdown ending does not close the screen, so the user
                // can return to it; onResume closes it then.
                if (!adClicked) {
                    finish();
                }
            }
        });

        // Countdown animation: the circle sweeps from a full turn down to zero.
        final SplashCircleSeekBar seekBar = countdownBar;
        // The sweep angle falls linearly from 360 to 0 over seekBar.duration, and the end listener
        // added after start calls notifyCountdownFinished once the sweep reaches 0.
        seekBar.animator = ValueAnimator.ofFloat(360.0F, 0.0F);
        seekBar.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                seekBar.setSweepAngle((Float) animation.getAnimatedValue());
            }
        });
        seekBar.animator.setInterpolator(new LinearInterpolator());
        seekBar.animator.setDuration(seekBar.duration);
        seekBar.animator.start();
        seekBar.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                seekBar.notifyCountdownFinished();
            }
        });

        // Shows the host app's own icon and label; each is skipped when its lookup returns null or
        // empty.
        String packageName = getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            Drawable appIconDrawable = AppIconUtils.getAppIcon(this, packageName);
            String appNameString = AppInfoHelper.getLabel(this, packageName);
            if (appIconDrawable != null) {
                // setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    appIcon.setBackground(appIconDrawable);
                } else {
                    //noinspection deprecation
                    appIcon.setBackgroundDrawable(appIconDrawable);
                }
            }
            if (!TextUtils.isEmpty(appNameString)) {
                appName.setText(appNameString);
            }
        }

        // Binds by explicit component in this package, and BIND_AUTO_CREATE creates the service if
        // needed. Connection callbacks arrive on the main thread after onCreate returns, so
        // clientMessenger, set just below, is ready when onServiceConnected uses it.
        Intent service = new Intent();
        service.setComponent(new ComponentName(getPackageName(), SplashService.class.getName()));
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        clientMessenger = new Messenger(uiHandler);

        // Close the splash if no ad arrives in time.
        uiHandler.sendEmptyMessageDelayed(4, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ad click sets adClicked and the user leaves for the ad's destination; coming back to
        // this screen then ends it.
        if (adClicked) {
            finish();
        }
    }

    /**
     * Set by the ad's click listener and read by the countdown listener and onResume; nothing
     * resets it.
     */
    boolean adClicked;
    /**
     * Created on the main thread, so it runs on the main looper. what 2 shows an ad and what 4
     * closes the screen; other values are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 2: {
                    // Messages without a NativeAd are ignored, and the timeout then stays in
                    // place.
                    if (message.obj != null && message.obj instanceof NativeAd) {

                        // An ad has arrived, so the 1.5-second timeout no longer applies; the
                        // countdown still closes the screen.
                        uiHandler.removeMessages(4);

                        final NativeAd ad = (NativeAd) message.obj;

                        ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                            @Override
                            public void onImpression(View view) {

                            }

                            @Override
                            public void onClick(View view) {
                                // Removing the timeout again keeps it from closing the screen
                                // while the click destination is open.
                                uiHandler.removeMessages(4);
                                adClicked = true;
                            }
                        });

                        // Replaces the welcome image with the ad and shows the ad marker.
                        welcomeImage.setVisibility(View.GONE);
                        adMarkView.setVisibility(View.VISIBLE);

                        final StaticNativeAd nativeAd = ad.getStaticNativeAd();
                        String actionButtonText = nativeAd.getCallToAction();
                        actionButton.setText(actionButtonText);
                        String summaryTextString = nativeAd.getText();
                        summaryText.setText(summaryTextString);
                        String titleTextString = nativeAd.getTitle();
                        titleText.setText(titleTextString);

                        // Icon loading is delegated to NativeImageHelper and skipped when the ad
                        // has no icon or an empty URL.
                        String iconImageUrl = nativeAd.getIconImage() != null ? nativeAd.getIconImage().getUrl() : null;
                        if (!TextUtils.isEmpty(iconImageUrl)) {
                            NativeImageHelper.loadImageView(iconImageUrl, iconImage);
                        }

                        // The main image must already hold a drawable; it is shown at once and
                        // also feeds the reflection.
                        Drawable bannerImageDrawable = nativeAd.getMainImage() != null ? nativeAd.getMainImage().getDrawable() : null;
                        if (bannerImageDrawable != null) {
                            final Bitmap bannerBitmap = ((BitmapDrawable) bannerImageDrawable).getBitmap();
                            bannerImage.setImageBitmap(bannerBitmap);

                            // Reflection work runs on a fresh HandlerThread so bitmap copying and
                            // processing stay off the main thread.
                            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                                handlerThread = new HandlerThread("SplashActivity");
                                handlerThread.start();
                                bitmapHandler = new Handler(handlerThread.getLooper()) {
                                    @Override
                                    public final void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        switch (msg.what) {
                                            case 1: {
                                                try {
                                                    // Works on a copy so the bitmap shown in bannerImage
                                                    // is not recycled here. If process returns a new
                                                    // bitmap the copy is recycled; if it returns the
                                                    // same object the copy is kept, as it is the input
                                                    // to createReflection. Any exception leaves the
                                                    // reflection view empty without affecting the rest
                                                    // of the ad.
                                                    Bitmap copy = BitmapProcessor.copy(bannerBitmap);
                                                    Bitmap bitmap = BitmapProcessor.process(copy);
                                                    if (bitmap != copy) {
                                                        copy.recycle();
                                                    }
                                                    if (bitmap != null && !bitmap.isRecycled()) {
                                                        final Bitmap effected = BitmapEffects.createReflection(bitmap);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The reflection may finish after the activity
                                                                // starts closing, and the view is then left alone.
                                                                if (!isFinishing()) {
                                                                    bannerReflection.setImageBitmap(effected);
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                }
                                                break;
                                            }

                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };
                                // A single what-1 message triggers the one reflection pass.
                                bitmapHandler.sendEmptyMessage(1);
                            }
                        }

                        // Source lists short platform codes, each followed by a comma; type picks
                        // which views are clickable, and the default 4 is unhandled, so it uses
                        // the standard binding below.
                        String source = SplashConfig.getInstance(SplashActivity.this).get("splash.ad.click.strategy.source", "");
                        int type = SplashConfig.getInstance(SplashActivity.this).getInt("splash.ad.click.strategy.type", 4);

                        // The click strategy only applies to ad sources listed in the config.
                        boolean canApply = false;
                        // An empty source never enables a strategy.
                        if (!TextUtils.isEmpty(source)) {
                            final CustomEventType platform = ad.getCustomEventType();
                            if (!TextUtils.isEmpty(source) && platform != null && platform != CustomEventType.UNKNOWN) {
                                String p = "unknow";
                                // Maps the ad's platform to its code; the union types share "un"
                                // and unlisted platforms keep "unknow". With source "an,al," a
                                // FACEBOOK_NATIVE ad tests "an," and matches, while an
                                // ADMOB_NATIVE ad tests "ab," and does not.
                                switch (platform) {
                                    case FACEBOOK_NATIVE: {
                                        p = "an";
                                        break;
                                    }
                                    case ADMOB_NATIVE: {
                                        p = "ab";
                                        break;
                                    }
                                    case MY_TARGET_NATIVE: {
                                        p = "ta";
                                        break;
                                    }
                                    case APP_LOVIN_NATIVE: {
                                        p = "al";
                                        break;
                                    }
                                    case UNION_OFFER:
                                    case UNION_RECOMMEND_NATIVE:
                                    case FAMILY_APP_UNION: {
                                        p = "un";
                                        break;
                                    }
                                }
                                // The trailing comma is part of the match, so every code in source
                                // needs one, including the last.
                                canApply = source.contains(p + ",");
                            }
                        }

                        if (canApply) {
                            // Each handled type binds its own clickable views and returns,
                            // skipping the standard binding below; any other type falls through to
                            // it.
                            switch (type) {
                                case 1: {
                                    // Type 1 makes every ad element clickable under the outermost
                                    // root.
                                    View root = findViewById(R.id.total_root_view);
                                    ViewBinder.Builder builder = new ViewBinder.Builder(root);
                                    builder.mainImageId(R.id.imageView_banner);
                                    builder.iconImageId(R.id.imageView_icon);
                                    builder.titleId(R.id.textview_title);
                                    builder.textId(R.id.textview_summary);
                                    builder.callToActionId(R.id.button_action);
                                    builder.adChoiceViewGroupId(R.id.ad_choice);
                                    ViewBinder clickableViews = builder.build();
                                    ad.prepare(clickableViews);
                                    return;
                                }
                                case 2: {
                                    View root;
                                    // Type 2 limits clicks to the banner; union ads use the outer
                                    // root, others the top section.
                                    if (ad.getCustomEventType().isUnionAd()) {
                                        root = findViewById(R.id.total_root_view);
                                    } else {
                                        root = findViewById(R.id.top_root_view);
                                    }
                                    ViewBinder.Builder builder = new ViewBinder.Builder(root);
                                    builder.mainImageId(R.id.imageView_banner);
                                    builder.adChoiceViewGroupId(R.id.ad_choice);
                                    ViewBinder clickableViews = builder.build();
                                    ad.prepare(clickableViews);
                                    return;
                                }
                                case 3: {
                                    View root;
                                    // Type 3 limits clicks to icon, title and summary; union ads
                                    // use the outer root, others the middle section.
                                    if (ad.getCustomEventType().isUnionAd()) {
                                        root = findViewById(R.id.total_root_view);
                                    } else {
                                        root = findViewById(R.id.middle_root_view);
                                    }
                                    ViewBinder.Builder builder = new ViewBinder.Builder(root);
                                    builder.iconImageId(R.id.imageView_icon);
                                    builder.titleId(R.id.textview_title);
                                    builder.textId(R.id.textview_summary);
                                    builder.adChoiceViewGroupId(R.id.ad_choice);
                                    ViewBinder clickableViews = builder.build();
                                    ad.prepare(clickableViews);
                                    return;
                                }
                                default: {
                                    break;
                                }
                            }
                        }

                        // Standard binding, used when no strategy applies or the type is
                        // unhandled: every element is clickable under root_view.
                        ViewBinder.Builder builder = new ViewBinder.Builder(rootView);
                        builder.mainImageId(R.id.imageView_banner);
                        builder.iconImageId(R.id.imageView_icon);
                        builder.titleId(R.id.textview_title);
                        builder.textId(R.id.textview_summary);
                        builder.callToActionId(R.id.button_action);
                        builder.adChoiceViewGroupId(R.id.ad_choice);
                        ViewBinder clickableViews = builder.build();
                        ad.prepare(clickableViews);
                    }
                    break;
                }
                case 4: {
                    // Clearing the listener keeps onCountdownFinished from calling finish() again
                    // after the timeout has closed the screen.
                    if (countdownBar != null) {
                        countdownBar.setCircleSeekBarListener(null);
                    }
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * On connection, sends the service a what-1 message with replyTo set to clientMessenger, the
     * path by which an ad can reach uiHandler. Send failures are swallowed, and the timeout then
     * closes the screen.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            if (serviceMessenger != null) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    message.replyTo = clientMessenger;
                    serviceMessenger.send(message);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only an enabled run bound the service and started the countdown, so only then is there
        // anything to release.
        if (enabled) {
            uiHandler.removeMessages(4);
            try {
                // unbindService throws if the connection was never registered, so failures are
                // caught and logged.
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (countdownBar != null) {
                // end() invokes the animator's end listener, and thus notifyCountdownFinished,
                // during teardown; the seek-bar listener set in onCreate is removed before that.
                countdownBar.setCircleSeekBarListener(null);
                SplashCircleSeekBar seekBar = countdownBar;
                if (seekBar.animator != null) {
                    seekBar.animator.end();
                    seekBar.animator.removeAllUpdateListeners();
                }
            }
            if (handlerThread != null) {
                // Quitting the looper stops the reflection thread, and pending work on
                // bitmapHandler is dropped as well.
                handlerThread.quit();
            }
            if (bitmapHandler != null) {
                bitmapHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void finish() {
        // super.finish() only schedules the close, so the hand-off below still runs; a registered
        // SplashCallbacks.callback takes precedence over the stored activity name.
        super.finish();
        final SplashCallbacks.Callback callback = SplashCallbacks.callback;
        if (callback != null) {
            callback.onFinish();
        } else {
            // Fallback: launches the activity whose class name is stored under
            // ap_key_main_activity_name; with an empty or missing entry nothing starts, and a
            // failed launch, such as an unknown class, is swallowed.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("splash_shared_prefs", MODE_PRIVATE);
            String mainActivityName = sharedPreferences.getString("ap_key_main_activity_name", "");
            if (!TextUtils.isEmpty(mainActivityName)) {
                try {
                    Intent launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(getApplicationContext(), mainActivityName));
                    // NEW_TASK lets the launch start a task for an activity named through the
                    // application context.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Every start from this activity, including the hand-off in finish(), fades in and out instead
     * of using the default transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
