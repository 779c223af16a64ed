/*
 * Shows one cached native ad, taken from the BoostAdLoader singleton, on a full-screen card, and
 * closes at once when that ad is missing, destroyed or expired. onCreate fills the icon, title,
 * summary and button from the ad's static content. It then registers the views with the ad, and a
 * per-network strategy map read through remote config chooses which views accept clicks. An ad
 * click or the close image ends the screen, and onDestroy tears the shared ad down only after it
 * has recorded an impression or expired, so an unshown ad stays in the loader.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.lormetor.notify.clean.ads.BoostAdLoader;
import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.utils.ClickStrategyParser;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public class NotifyBoostAdActivity extends Activity {
    private View resultRootView;
    private MediaView mediaView;
    private ImageView iconImage;
    private TextView titleView;
    private TextView summaryView;
    private Button installButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_notification_result_ad);

        resultRootView = findViewById(R.id.result_root_view);

        mediaView = (MediaView) findViewById(R.id.mediaView_banner);
        iconImage = (ImageView) findViewById(R.id.imageView_icon);
        titleView = (TextView) findViewById(R.id.textview_title);
        summaryView = (TextView) findViewById(R.id.textview_summary);
        installButton = (Button) findViewById(R.id.button_install);

        final Context context = getApplicationContext();
        final NativeAd nativeAd = BoostAdLoader.getInstance(context).nativeAd;

        // With no usable ad there is nothing to bind, so the screen finishes before any view is
        // filled; the getStaticNativeAd null check here is what makes the later dereferences of
        // staticNativeAd safe.
        if (nativeAd == null || nativeAd.getStaticNativeAd() == null || nativeAd.isDestroyed() || nativeAd.isExpired()) {
            finish();
            return;
        }

        final StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();

        // If the ad has no icon object at all, the icon view is left untouched; only an icon
        // object with no drawable hides the view.
        if (staticNativeAd.getIconImage() != null) {
            if (staticNativeAd.getIconImage().getDrawable() == null) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setImageDrawable(staticNativeAd.getIconImage().getDrawable());
            }
        }


        titleView.setText(staticNativeAd.getTitle());
        summaryView.setText(staticNativeAd.getText());
        // A null or empty call-to-action falls back to the app's own check-now label.
        if (!TextUtils.isEmpty(staticNativeAd.getCallToAction())) {
            installButton.setText(staticNativeAd.getCallToAction());
        } else {
            installButton.setText(getString(R.string.notification_check_now));
        }


        NotifyCleanAdsProp adsProp = NotifyCleanAdsProp.getInstance(this);
        // The saved value is handed to the remote config lookup together with the key, and the
        // returned JSON text is parsed into a map from a network code to a click strategy number.
        String lastPref = adsProp.getStringOrDefault("notify.ad.click.strategy.source", "");
        String jsonString = adsProp.remoteConfig.getString(adsProp.context, "iGisGra", lastPref);
        Map<String, Integer> sgMap = ClickStrategyParser.parse(jsonString);


        CustomEventType customEventType = nativeAd.getCustomEventType();
        String st = null;
        // Turns the ad's network type into the short code used as a key in the strategy map. The
        // three union types all share "un", and any type not listed, including UNKNOWN, leaves st
        // null, which sends the ad down the default prepare path below.
        if (customEventType != CustomEventType.UNKNOWN) {
            switch (customEventType) {
                case ADMOB_NATIVE:
                    st = "ab";
                    break;
                case APP_LOVIN_NATIVE:
                    st = "al";
                    break;
                case FACEBOOK_NATIVE:
                    st = "an";
                    break;
                case FAMILY_APP_UNION:
                    st = "un";
                    break;
                case MY_TARGET_NATIVE:
                    st = "ta";
                    break;
                case UNION_OFFER:
                    st = "un";
                    break;
                case UNION_RECOMMEND_NATIVE:
                    st = "un";
                    break;

            }
        }

        // The binder ties each layout id to an ad asset, and every branch below passes this same
        // binder to prepare.
        ViewBinder viewBinder = new ViewBinder.Builder(resultRootView)
                .mediaViewId(R.id.mediaView_banner)
                .iconImageId(R.id.imageView_icon)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install)
                .build();

        // The parsed strategy is used only when the map is non-empty, the JSON was non-empty, the
        // network code is known and the map holds that code. Otherwise the whole ad is prepared
        // with the SDK's default clickable views. Example: a map {"ab":3} with an AdMob ad picks
        // strategy 3.
        if (sgMap != null && !sgMap.isEmpty() && !TextUtils.isEmpty(jsonString) && !TextUtils.isEmpty(st) && sgMap.containsKey(st)) {
            Integer clickStrategy = sgMap.get(st);
            // Strategy 0 keeps the SDK default. Strategy 1 makes the summary, button and media
            // clickable, strategy 2 the button and summary, and strategy 3 the button alone. A
            // number outside 0 to 3 matches no case, so prepare is not called for that ad.
            switch (clickStrategy) {

                case 0:
                    nativeAd.prepare(viewBinder);
                    break;
                case 1:
                    ArrayList<View> summaryButtonAndMedia = new ArrayList<>();
                    summaryButtonAndMedia.add(summaryView);
                    summaryButtonAndMedia.add(installButton);
                    summaryButtonAndMedia.add(mediaView);
                    nativeAd.prepare(viewBinder, summaryButtonAndMedia);
                    break;
                case 2:
                    ArrayList<View> buttonAndSummary = new ArrayList<>();
                    buttonAndSummary.add(installButton);
                    buttonAndSummary.add(summaryView);
                    nativeAd.prepare(viewBinder, buttonAndSummary);
                    break;
                case 3:
                    ArrayList<View> buttonAlone = new ArrayList<>();
                    buttonAlone.add(installButton);
                    nativeAd.prepare(viewBinder, buttonAlone);
                    break;
            }
        } else {
            nativeAd.prepare(viewBinder);
        }

        findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A click logs event 8 and finishes the card. An impression logs event 9 and leaves the
        // card open.
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public final void onClick(final View view) {
                NotifyCleanStats.logEvent(NotifyBoostAdActivity.this, 8);
                finish();
            }

            @Override
            public final void onImpression(final View view) {
                NotifyCleanStats.logEvent(NotifyBoostAdActivity.this, 9);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        final Context appContext = getApplicationContext();
        // Dropping the loader's listener stops pending load callbacks from reaching this destroyed
        // screen.
        BoostAdLoader loader = BoostAdLoader.getInstance(appContext);
        if (loader.loader != null) {
            loader.loader.setNativeAdListener(null);
        }
        if (loader.nativeAd != null){
            // Only a shown or expired ad is cleared, destroyed and removed from the singleton,
            // which lets the next request load a fresh one. An ad that never recorded an
            // impression is kept for a later screen.
            if (loader.nativeAd.isRecordedImpression() || loader.nativeAd.isExpired()){
                loader.nativeAd.setNativeEventListener(null);
                loader.nativeAd.clear(null);
                loader.nativeAd.destroy();
                loader.nativeAd = null;
            }
        }

    }

    public static void start(Context context) {
        // NEW_TASK is needed because the caller may pass a non-Activity context. A null context
        // does nothing, and any exception from startActivity is swallowed.
        if (context != null) {
            try {
                Intent intent = new Intent(context, NotifyBoostAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

}
