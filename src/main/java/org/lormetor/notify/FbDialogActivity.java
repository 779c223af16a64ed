package org.lormetor.notify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Opened by a tap on the notify ad's notification: shows that ad in a dialog, where it can be
 * clicked. Tap, ad click and close go to the NotifyController.Callback the app's start handed in.
 */
public class FbDialogActivity extends Activity {

    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifyAdManager manager = NotifyAdManager.getInstance(this);
        nativeAd = manager.mNativeAd;
        final NotifyController.Callback callback = manager.mCallback instanceof NotifyController.Callback
                ? (NotifyController.Callback) manager.mCallback : null;
        if (callback != null) {
            callback.onClick();
        }
        if (nativeAd == null || nativeAd.isDestroyed() || nativeAd.isExpired()
                || nativeAd.getStaticNativeAd() == null) {
            finish();
            return;
        }
        setContentView(R.layout.notify_fb_dialog);
        View root = findViewById(R.id.notify_dialog_root);
        StaticNativeAd content = nativeAd.getStaticNativeAd();
        ((TextView) findViewById(R.id.textview_title)).setText(content.getTitle());
        ((TextView) findViewById(R.id.textview_summary)).setText(content.getText());
        ((TextView) findViewById(R.id.button_install)).setText(content.getCallToAction());
        NativeImage image = content.getMainImage();
        ImageView banner = (ImageView) findViewById(R.id.imageView_banner);
        if (image != null && image.getDrawable() != null) {
            banner.setImageDrawable(image.getDrawable());
        } else if (image != null && !TextUtils.isEmpty(image.getUrl())) {
            NativeImageHelper.loadImageView(image.getUrl(), banner);
        }
        nativeAd.prepare(new ViewBinder.Builder(root)
                .mainImageId(R.id.imageView_banner)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install)
                .build());
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAdClick();
                }
                finish();
            }
        });
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
        }
    }
}
