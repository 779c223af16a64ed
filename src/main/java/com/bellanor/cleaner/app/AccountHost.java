package com.bellanor.cleaner.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvavik.launcher.stat.Statistics;

import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.IAlexLogger;
import org.ellalor.account.core.contract.IConfiguration;
import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.contract.LoadImageHandler;
import org.obvabex.common.utils.IdentityUtils;

/**
 * What the app hands the account SDK at start: its configuration (every login type, the app id,
 * the Android client type, the client id), its error handler, its image loader (Glide) and its
 * event logger (the app's statistics).
 */
final class AccountHost implements IConfiguration, IExceptionHandler, LoadImageHandler, IAlexLogger {
    private static final String TAG = "AccountHost";
    /** The account server tells this app's requests apart by the product code Neptune uses. */
    static final String APP_ID = AppInitializer.NEPTUNE_APP_ID;
    static final int CLIENT_TYPE_ANDROID = 1;

    private final Context context;

    AccountHost(Context context) {
        this.context = context;
    }

    @Override
    public int[] allowLoginType() {
        return new int[]{Constant.LoginType.ALL};
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public int getClientType() {
        return CLIENT_TYPE_ANDROID;
    }

    @Override
    public String getNewClientId() {
        return IdentityUtils.getClientId(context, "");
    }

    @Override
    public void handleException(Context ctx, int errorCode, String message) {
        Log.w(TAG, "account error " + errorCode + ": " + message);
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "logged out");
    }

    @Override
    public void loadImage(Context ctx, ImageView imageView, String url) {
        Glide.with(ctx).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context ctx, ImageView imageView, String url, Drawable placeholder) {
        Glide.with(ctx).load(url).placeholder(placeholder).into(imageView);
    }

    @Override
    public void loadCircleImage(Context ctx, ImageView imageView, String url, Drawable placeholder) {
        loadRounded(ctx, imageView, url, placeholder, true);
    }

    @Override
    public void loadRoundImage(Context ctx, ImageView imageView, String url, Drawable placeholder) {
        loadRounded(ctx, imageView, url, placeholder, false);
    }

    private static void loadRounded(final Context ctx, final ImageView imageView, String url, Drawable placeholder,
                                    final boolean circle) {
        Glide.with(ctx).load(url).asBitmap().placeholder(placeholder).centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                if (circle) {
                    rounded.setCircular(true);
                } else {
                    rounded.setCornerRadius(resource.getWidth() / 8f);
                }
                imageView.setImageDrawable(rounded);
            }
        });
    }

    @Override
    public void log(int eventId, Bundle params) {
        Statistics.logEvent(context, eventId);
    }
}
