/*
 * Full-screen popup that shows one native ad taken from NativeAdCache. onCreate inflates the
 * layout chosen by PopupFrequency's current index, finds its views and registers a receiver that
 * finishes the activity on the "scene.tool.POPUP_UI_DESTROY" broadcast. It then starts a countdown
 * ring and binds the ad, finishing at once if none is available. When the countdown ends the ring
 * is swapped for a close button; tapping either one, or the ad, closes the popup. onNewIntent
 * swaps in a fresh ad, and onDestroy releases the ad, the animator and the receiver.
 */
package org.brilaria.popupad.module.scene.popup.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.brilaria.popupad.module.R;
import org.brilaria.popupad.module.scene.popup.a.NativeAdCache;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;
import org.brilaria.popupad.module.scene.popup.view.CircleSeekBar;
import org.brilaria.popupad.module.scene.popup.view.CircleSeekBarAnimatorListener;
import org.brilaria.popupad.module.scene.popup.view.CircleSeekBarUpdateListener;
import org.brilaria.popupad.module.view.TradeRatingBar;

public class ScenePopupActivity extends Activity {

    private Button closeButton;
    private Button ctaButton;
    private ImageView iconView;
    private TextView summaryView;
    private TextView titleView;

    /**
     * optional
     **/
    private TradeRatingBar ratingBar;
    /**
     * Shown only for install offers; it can be null when the inflated layout lacks it.
     */
    private LinearLayout gpLayout;

    private CircleSeekBar countdownView;

    private LinearLayout mainLayout;

    private IntentFilter filter;

    /**
     * Owned by this activity once taken from the cache: it is destroyed on replacement and in
     * onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * Lets other components close the popup by sending this broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("scene.tool.POPUP_UI_DESTROY".equals(action)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Integer[] layoutIds = PopupFrequency.layoutIds;
        int layoutIndex = PopupFrequency.getCurrentIndex(getApplication());
        try {
            // Any exception from the chosen layout falls back to the default layout at index 0.
            setContentView(layoutIds[layoutIndex]);
        } catch (Exception e) {
            setContentView(R.layout.activity_scene_pop);
        }

        mainLayout = (LinearLayout) findViewById(R.id.layout_main);

        titleView = (TextView) findViewById(R.id.text_title);
        iconView = (ImageView) findViewById(R.id.image_icon);
        closeButton = (Button) findViewById(R.id.btn_close);
        ctaButton = (Button) findViewById(R.id.btn_cta);
        countdownView = (CircleSeekBar) findViewById(R.id.countdown);

        try {//////////////////////////////[[ optional ]]///////////////////////////////////
            // findViewById returns null when a layout lacks an id, so these fields can be null,
            // and bindAd checks them before use.
            summaryView = (TextView) findViewById(R.id.text_summary);
            gpLayout = (LinearLayout) findViewById(R.id.gp_layout);
            ratingBar = (TradeRatingBar) findViewById(R.id.star_view);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }//////////////////////////////[[ optional ]]///////////////////////////////////

        filter = new IntentFilter();
        filter.addAction("scene.tool.POPUP_UI_DESTROY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // 获取可用的广告
        nativeAd = NativeAdCache.getInstance(getApplication()).takeValidAd();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countdownView.setCircleSeekBarListener(new CircleSeekBar
                .SeekBarListener() {
            @Override
            public void onFinish() {
                countdownView.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the ring closes the popup before the countdown ends.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Countdown animation sweeping from 360 to 0 degrees
        CircleSeekBar countdown = countdownView;
        // Sweeps the ring from 360 to 0 at a constant rate over countdown.duration.
        countdown.animator = ValueAnimator.ofFloat(360.0F, 0.0F);
        countdown.animator.addUpdateListener(new CircleSeekBarUpdateListener(countdown));
        countdown.animator.setInterpolator(new LinearInterpolator());
        countdown.animator.setDuration(countdown.duration);
        countdown.animator.start();
        // The listener is added after start; it still receives the animator's later events.
        countdown.animator.addListener(new CircleSeekBarAnimatorListener(countdown));

        bindAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The event listener is detached first so a late click cannot call finish on a destroyed
        // activity.
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
            nativeAd.clear(null);
            nativeAd.destroy();
        }
        if(countdownView != null){
            countdownView.setCircleSeekBarListener(null);
            CircleSeekBar countdown = countdownView;
            if (countdown.animator != null) {
                // The animator is ended and its update listeners removed so it no longer drives
                // the ring after destroy.
                countdown.animator.end();
                countdown.animator.removeAllUpdateListeners();
            }
        }

        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    private void bindAd() {
        if (nativeAd == null) {
            finish();
            return;
        }

        // Install offers show the rating row, and a non-positive rating is displayed as 4.5.
        if (nativeAd.isInstallOffer()) {
            if (gpLayout != null && ratingBar != null) {
                gpLayout.setVisibility(View.VISIBLE);

                float rating = (float) nativeAd.getGPStarRating();
                if (rating <= 0) {
                    rating = 4.5f;
                }
                ratingBar.setRating(rating);
            }
        } else {
            if (gpLayout != null) {
                gpLayout.setVisibility(View.GONE);
            }
        }

        StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
        // The icon is hidden only when an icon image exists but has no drawable; with no icon
        // image the view keeps its inflated state.
        if (staticNativeAd.getIconImage() != null) {
            if (staticNativeAd.getIconImage().getDrawable() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(staticNativeAd.getIconImage().getDrawable());
            }
        }
        titleView.setText(staticNativeAd.getTitle());

        if (summaryView != null) {
            summaryView.setText(staticNativeAd.getText());
        }

        if (!TextUtils.isEmpty(staticNativeAd.getCallToAction())) {
            ctaButton.setText(staticNativeAd.getCallToAction());
        } else {
            // Falls back to a fixed label when the ad gives no call to action.
            ctaButton.setText("Install");
        }

        // 设置广告点击事件监听
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

            @Override
            public void onImpression(View view) {

            }
        });
        ViewBinder.Builder builder = null;
        // The summary text id is bound only when the layout has that view, so the binder is never
        // given an id missing from mainLayout.
        if (summaryView != null) {
            builder = new ViewBinder.Builder(mainLayout).mediaViewId(R.id
                    .mediaView_banner)
                    .iconImageId(R.id.image_icon)
                    .titleId(R.id.text_title)
                    .textId(R.id.text_summary)
                    .adChoiceViewGroupId(R.id.ad_choice)
                    .callToActionId(R.id.btn_cta);
        } else {
            builder = new ViewBinder.Builder(mainLayout).mediaViewId(R.id
                    .mediaView_banner)
                    .iconImageId(R.id.image_icon)
                    .titleId(R.id.text_title)
                    .adChoiceViewGroupId(R.id.ad_choice)
                    .callToActionId(R.id.btn_cta);
        }
        // Hands the bound view ids to the ad so it attaches to this layout's views.
        nativeAd.prepare(builder.build());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the current ad exactly as onDestroy does, before taking the next one; if the
        // cache is empty, bindAd finishes the activity.
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
            nativeAd.clear(null);
            nativeAd.destroy();
        }
        // 获取可用的广告
        nativeAd = NativeAdCache.getInstance(getApplication()).takeValidAd();
        bindAd();
    }
}
