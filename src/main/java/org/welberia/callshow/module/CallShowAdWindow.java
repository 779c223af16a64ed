/*
 * Shows a full-screen overlay after a call, with caller details and a native ad. The constructor
 * builds the card view and its click handlers once, along with the layout parameters and a
 * home-key watcher. show() checks remote config and then calls showWindow, which binds the data
 * and the ad, registers the screen and home-key receivers, adds the view and schedules an
 * auto-dismiss message. hide() undoes all of this, and it only acts while the showing flag is set.
 * While the overlay is up, screenReceiver can hide it when the screen turns off, or bind a cached
 * or newly loaded ad when the screen turns on.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.welberia.callshow.AppConstants;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.model.CallerInfo;
import org.welberia.callshow.stats.ActionLogger;
import org.welberia.callshow.utils.ScreenHelper;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

public final class CallShowAdWindow {
    /**
     * This is always a DefaultAdView when it is built. bindAd still tests its type to choose
     * between GONE and INVISIBLE for the placeholder.
     */
    private CardModule adContainer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View contentView;
    /**
     * showWindow sets this and hide clears it. While it is null, the contact, add-contact and dial
     * actions do nothing except hide the window.
     */
    CallerInfo callerInfo;
    /**
     * placeholderView is the container's card view and close is its small view. bindAd and handler
     * message 2 swap their visibility, so at most one of them is shown once binding has settled.
     */
    View placeholderView;
    View close;
    /**
     * Guards show() against adding the view twice and hide() against removing a view that is not
     * attached. It becomes true only after addView succeeds.
     */
    boolean showing;

    Context context;

    /**
     * Message 1 is the auto-dismiss timeout posted by showWindow. Message 2 is posted 500 ms after
     * an ad is bound. The no-argument Handler binds to the looper of the thread that builds this
     * object, so construction must happen on a looper thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (showing) {
                        hide();
                    }
                    return;
                case 2:
                    // The obj of message 2 is the bound ad. A null obj leaves both views as they
                    // are.
                    if (msg.obj != null) {
                        CallShowAdWindow.this.placeholderView.setVisibility(View.VISIBLE);
                        CallShowAdWindow.this.close.setVisibility(View.GONE);
                        return;
                    }
                    return;
                default:
            }
        }
    };

    /**
     * With a null context nothing is built, so every field stays null apart from the handler and
     * the two listener fields.
     */
    public CallShowAdWindow(Context context) {
        if (context != null) {
            // The application context is used for the window manager, the receivers and activity
            // starts. Because it is not an activity, every intent started here carries
            // FLAG_ACTIVITY_NEW_TASK.
            this.context = context.getApplicationContext();

            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

            if (this.context != null) {
                this.adContainer = new DefaultAdView(this.context);
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Class activityClass = AppConstants.activityClass;
                        if (activityClass != null) {
                            Intent intent = new Intent(CallShowAdWindow.this.context, activityClass);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CallShowAdWindow.this.context.getApplicationContext().startActivity(intent);
                        }
                        CallShowAdWindow.this.hide();
                    }
                };
                // The three listeners, in order, handle the close action (logged as 2), the tagged
                // actions and dialling. Every one of them ends by hiding the window.
                this.contentView = adContainer.getCardViewWithActions(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                CallShowAdWindow.this.hide();
                                ActionLogger.logAction(CallShowAdWindow.this.context, 2);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                try {
                                    ActionLogger.logAction(CallShowAdWindow.this.context, 3);
                                    // The clicked view's tag picks the action. Tags 1 and 4 light
                                    // up the screen (logged 16 and 20), 2 opens the contact by its
                                    // id (18) and 3 opens an insert screen prefilled with the
                                    // number (17). A missing or non-Integer tag throws, the outer
                                    // catch swallows it, and the window still hides below.
                                    switch ((Integer) v.getTag()) {
                                        case 1:
                                            ScreenHelper.lightUpScreen(CallShowAdWindow.this.context);
                                            ActionLogger.logAction(CallShowAdWindow.this.context, 16);
                                            break;
                                        case 2:
                                            if (CallShowAdWindow.this.callerInfo != null) {
                                                Context appContext = CallShowAdWindow.this.context;
                                                String contactId = CallShowAdWindow.this.callerInfo.contactId;
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                                            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // Checking resolveActivity first means a device with
                                                    // no matching app does nothing, so no start error is
                                                    // raised. The action is logged either way.
                                                    if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                        appContext.startActivity(intent);
                                                    }
                                                } catch (Exception ignore) {
                                                }
                                                ActionLogger.logAction(CallShowAdWindow.this.context, 18);
                                            }
                                            break;
                                        case 3:
                                            if (CallShowAdWindow.this.callerInfo != null) {
                                                Context appContext = CallShowAdWindow.this.context;
                                                String phoneNumber = CallShowAdWindow.this.callerInfo.getPhoneNumber();
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_INSERT);
                                                    // This MIME type with ACTION_INSERT asks the
                                                    // contacts app for a new-contact screen. The "phone"
                                                    // extra prefills the number.
                                                    intent.setType("vnd.android.cursor.dir/person");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("phone", phoneNumber);
                                                    if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                        appContext.startActivity(intent);
                                                    }
                                                } catch (Exception ignore) {
                                                }
                                                ActionLogger.logAction(CallShowAdWindow.this.context, 17);
                                            }
                                            break;
                                        case 4:
                                            ScreenHelper.lightUpScreen(CallShowAdWindow.this.context);
                                            ActionLogger.logAction(CallShowAdWindow.this.context, 20);
                                            break;
                                        default:
                                    }
                                } catch (Exception ignore) {
                                }
                                CallShowAdWindow.this.hide();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                try {
                                    // An empty or missing number skips dialling, but the window
                                    // still hides after the try block.
                                    if (CallShowAdWindow.this.callerInfo != null && !TextUtils.isEmpty(CallShowAdWindow.this.callerInfo.getPhoneNumber())) {
                                        Context appContext = CallShowAdWindow.this.context;
                                        String phoneNumber = CallShowAdWindow.this.callerInfo.getPhoneNumber();
                                        try {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in and places no call. Action 19 is logged whether
                                            // or not a dialer was found.
                                            Uri uri = Uri.parse("tel:" + phoneNumber);
                                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                appContext.startActivity(intent);
                                            }
                                        } catch (Exception ignore) {
                                        }
                                        ActionLogger.logAction(CallShowAdWindow.this.context, 19);
                                    }
                                } catch (Exception ignore) {
                                }
                                CallShowAdWindow.this.hide();
                            }
                        });
                this.placeholderView = this.adContainer.getCardView();
                this.close = this.adContainer.getSmallView();
                // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from 26,
                // TYPE_TOAST from 19 to 25, and TYPE_PHONE below 19.
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
                // Both branches keep touches non-modal, watch outside touches, go fullscreen and
                // set FLAG_SECURE, which blocks screenshots of the window. API 19 and later also
                // make the status and navigation bars translucent.
                int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION :
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                // The window fills the screen in both directions. A translucent pixel format lets
                // parts of the card that are not drawn show what is behind.
                this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, type, flag, PixelFormat.TRANSLUCENT);
                this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
                // The window is locked to portrait and anchored at top centre, and it uses the
                // system toast animation when added and removed.
                this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The view must be focusable in touch mode to receive key events at all. The key
                // listener returns false, so the back key still propagates after hide().
                this.contentView.setFocusableInTouchMode(true);
                this.contentView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            hide(); // back键直接消失掉
                        }
                        return false;
                    }
                });

                // Created once per window and reused. showWindow registers its receiver and hide
                // unregisters it.
                homeKeyWatcher = new HomeKeyWatcher(this.context);
            }
        }
    }

    private HomeKeyWatcher homeKeyWatcher;

    /**
     * Attached to the watcher only while the window is showing. Both the home key and the
     * recent-apps key close the window.
     */
    private HomeKeyWatcher.HomeKeyListener homeKeyListener = new HomeKeyWatcher.HomeKeyListener() {
        @Override
        public final void onHomeKey() {
            hide();
        }

        @Override
        public final void onRecentKey() {
            hide();
        }
    };

    /**
     * With no ad or no container, the placeholder is hidden (GONE for DefaultAdView, INVISIBLE
     * otherwise, which keeps its space) and the close view is shown. With an ad, the container
     * binds it first, and 500 ms later message 2 shows the placeholder and hides the close view.
     */
    final void bindAd(NativeAd ad) {
        if (ad == null || this.adContainer == null) {
            if (this.adContainer instanceof DefaultAdView) {
                this.placeholderView.setVisibility(View.GONE);
            } else {
                this.placeholderView.setVisibility(View.INVISIBLE);
            }
            this.close.setVisibility(View.VISIBLE);
            return;
        }
        this.adContainer.bindNativeAd(ad);
        this.placeholderView.setVisibility(View.INVISIBLE);
        this.close.setVisibility(View.VISIBLE);

        // Replaces the cache's event listener so that a click on the ad closes this window. The
        // impression callback is left empty.
        AdCache.getInstance(this.context).listener = new NativeAd.NativeEventListener() {
            @Override
            public final void onImpression(View view) {
            }

            @Override
            public final void onClick(View view) {
                CallShowAdWindow.this.hide();
            }
        };
        // Clearing earlier swap messages means repeated binds, such as a screen-on rebind, leave
        // only one pending swap.
        this.handler.removeMessages(2);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(2, ad), 500L);
    }

    /**
     * Nothing happens unless the window is showing and the window manager exists. Removing every
     * handler message first stops a pending timeout or swap from touching views that are no longer
     * attached.
     */
    final void hide() {
        if (showing) {
            if (this.windowManager != null) {
                if (contentView != null) {
                    this.handler.removeCallbacksAndMessages(null);
                    this.windowManager.removeView(this.contentView);

                    if (this.adContainer != null) {
                        this.adContainer.onDismiss();
                    }

                    this.callerInfo = null;
                    showing = false;
                }

                // The registered flag keeps this from unregistering a receiver that showWindow
                // never registered.
                HomeKeyWatcher watcher = homeKeyWatcher;
                if (watcher.receiver != null && watcher.registered) {
                    watcher.context.unregisterReceiver(watcher.receiver);
                    watcher.registered = false;
                }
                homeKeyWatcher.listener = null;
                // Unregisters the screen receiver that showWindow registered. hide itself only
                // reaches this line while showing is true.
                this.context.unregisterReceiver(this.screenReceiver);

                // Dropping the preloader listener stops a late load from binding into a hidden
                // window. A preloaded ad is destroyed only if it has expired or already recorded
                // an impression, so a fresh one is kept for the next show.
                AdPreloader adPreloader = AdPreloader.getInstance(this.context);
                adPreloader.listener = null;
                if (adPreloader.ad != null) {
                    if (adPreloader.ad.isExpired() || adPreloader.ad.isRecordedImpression()) {
                        adPreloader.ad.destroy();
                        adPreloader.ad = null;
                    }
                }
            }
        }
    }

    /**
     * The order matters. Data and the ad are bound before the view is attached, and the screen
     * receiver is registered before addView, so the failure path can undo it. The showing flag is
     * set only after addView succeeds.
     */
    private void showWindow(CallerInfo info, NativeAd nativeAd) {
        this.callerInfo = info;
        this.adContainer.bindData(this.callerInfo);
        this.bindAd(nativeAd);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the three-argument registerReceiver is used with the not-exported flag.
            this.context.registerReceiver(this.screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.screenReceiver, intentFilter);
        }

        try {
            this.windowManager.addView(this.contentView, this.layoutParams);
        } catch (RuntimeException e) {
            this.context.unregisterReceiver(this.screenReceiver);
            throw e;
        }
        this.adContainer.onShow();

        // the local default is overridden by the cloud value
        CallShowConfig configHandle = CallShowConfig.getInstance(context);
        // The timeout is in seconds, read with a local default of 10. A remote value of 15 gives
        // 15000 ms, while a remote value of 0 or below falls back to 10, giving 10000 ms.
        int second = configHandle.getInt("cs.dialog.dismiss.second", 10);
        int dismiss = configHandle.remoteConfig.getInt(configHandle.context, "8GZX54P", second);
        this.handler.sendEmptyMessageDelayed(1, (dismiss > 0 ? dismiss : 10) * 1000L);
        this.showing = true;

        homeKeyWatcher.listener = homeKeyListener;
        HomeKeyWatcher watcher = homeKeyWatcher;
        if (watcher.receiver != null) {
            // The flag is set before registering so that hide knows this receiver needs
            // unregistering.
            watcher.registered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                watcher.context.registerReceiver(watcher.receiver, watcher.filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                watcher.context.registerReceiver(watcher.receiver, watcher.filter);
            }
        }

        ActionLogger.logAction(this.context, 1);
    }

    /**
     * Screen-ad support is on only when the remote value, or a local default of 0, equals 1. On
     * screen off the window hides unless screen ads are enabled. On screen on, provided ads are
     * enabled too, it binds a valid cached ad, or waits while the cache is still loading.
     * Otherwise it hands off to the preloader.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            CallShowConfig configHandle = CallShowConfig.getInstance(context);
            int enable = configHandle.getInt("call.show.screen.ad.enable", 0);
            boolean enableScreenAd = 1 == configHandle.remoteConfig.getInt(configHandle.context, "bSHDh8", enable);

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (!enableScreenAd) {
                    CallShowAdWindow.this.hide();
                }
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (CallShowHelper.isAdEnabled(CallShowAdWindow.this.context) && enableScreenAd) {
                    if (context != null) {
                        AdCache adCache = AdCache.getInstance(context);
                        // If the cache is loading but has no valid ad yet, this returns without
                        // binding anything and does not fall through to the preloader.
                        if (adCache.getValidAd() != null || (adCache.loader != null && adCache.loader.isLoading())) {
                            NativeAd cachedAd = AdCache.getInstance(context).getValidAd();
                            if (cachedAd != null) {
                                CallShowAdWindow.this.bindAd(cachedAd);
                            }
                            return;
                        }
                        AdPreloader adPreloader = AdPreloader.getInstance(context);
                        // The listener is replaced even when a preloader load is already in
                        // progress, so that load's result is bound into this window. A loaded ad
                        // also closes the window when it is clicked.
                        NativeAdListener listener = adPreloader.listener = new NativeAdListener() {
                            @Override
                            public final void onNativeLoad(NativeAd ad) {
                                if (ad != null) {
                                    CallShowAdWindow.this.bindAd(ad);
                                    ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                                        @Override
                                        public final void onImpression(View view) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            hide();
                                        }
                                    });
                                }
                            }

                            @Override
                            public final void onNativeFail(NativeErrorCode errorCode) {
                            }
                        };
                        if (adPreloader.loader == null || !adPreloader.loader.isLoading()) {
                            NativeAd nativeAd = adPreloader.ad;
                            // A preloaded ad is reused directly only when it has not expired and
                            // has not recorded an impression. Anything else starts a new load.
                            if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) {
                                listener.onNativeLoad(nativeAd);
                            } else {
                                // Each load setting is a local config value overridden by a remote
                                // one. These are the source strategy, the expiry strategy, the
                                // overall timeout, the best waiting time and the request type.
                                CallShowConfig strategyConfig = CallShowConfig.getInstance(adPreloader.context);
                                String defaultStrategy = StarkConfigUtils.getSourceStrategyString(strategyConfig, "call.show.screen.ad.str");
                                String strategy = strategyConfig.remoteConfig.getSourceStrategyString(strategyConfig.context, "hHxVIT7", "OaxU4Du", defaultStrategy);
                                CallShowConfig expireConfig = CallShowConfig.getInstance(adPreloader.context);
                                String defaultExpire = expireConfig.get("call.show.screen.ad.expire.str");
                                String expireStrategy = expireConfig.remoteConfig.getString(expireConfig.context, "yeJ2Ax", defaultExpire);
                                CallShowConfig timeoutConfig = CallShowConfig.getInstance(adPreloader.context);
                                long defaultTimeout = timeoutConfig.getLong("call.show.screen.ad.timeout.s", 20L);
                                // The timeout and the best waiting time are given in seconds and
                                // converted to milliseconds. The defaults become 20000 ms and 5000
                                // ms.
                                long timeout = timeoutConfig.remoteConfig.getLong(timeoutConfig.context, "jG1uCJ4", defaultTimeout) * 1000L;
                                CallShowConfig waitConfig = CallShowConfig.getInstance(adPreloader.context);
                                long defaultWait = waitConfig.getLong("call.show.screen.ad.best.wait.time.s", 5L);
                                long bestWait = waitConfig.remoteConfig.getLong(waitConfig.context, "EPebVWr", defaultWait) * 1000L;
                                CallShowConfig requestConfig = CallShowConfig.getInstance(adPreloader.context);
                                int defaultRequestType = requestConfig.getInt("call.show.screen.ad.request.type", 0);
                                // Sources are requested in parallel only when the request type
                                // equals 1. Any other value leaves parallel requests off.
                                boolean parallel = requestConfig.remoteConfig.getInt(requestConfig.context, "xarkXXV", defaultRequestType) == 1;
                                adPreloader.loader = new NativeAdLoader.Builder(adPreloader.context, "M-CallShow-BriScreen-0010").
                                        forNativeAdSourcesByStrategy(strategy, timeout).
                                        withNativeAdOptions(
                                                new NativeAdOptions.Builder().
                                                        setBestWaitingTime(bestWait).
                                                        setParallelRequest(parallel).setPrepareBanner(true).
                                                        setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD).
                                                        setAdSourceExpireTimeStrategy(expireStrategy).
                                                        build()).build();
                                adPreloader.loader.setNativeAdListener(new AdPreloadListener(adPreloader));
                                adPreloader.loader.loadAd();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Calls made while the window is already showing are ignored. Any exception, including a
     * rethrown addView failure, is swallowed, so the window simply stays hidden.
     */
    final void show(CallerInfo callerInfo) {
        try {
            if (!showing) {
                NativeAd nativeAd = AdCache.getInstance(context).getValidAd();
                CallShowConfig configHandle = CallShowConfig.getInstance(context);
                int defaultType = configHandle.getInt("cs.ad.open.flag.type", 0);
                int type = configHandle.remoteConfig.getInt(configHandle.context, "KPzMO9f", defaultType);

                // values outside 0..1 fall back to 0
                switch (type > 1 || type < 0 ? 0 : type) {
                    // Type 0 shows the window with or without a cached ad, in which case bindAd
                    // shows the close view. Type 1 shows it only when the cache holds a valid ad.
                    case 0:
                        showWindow(callerInfo, nativeAd);
                        break;
                    case 1:
                        if (nativeAd != null) {
                            showWindow(callerInfo, nativeAd);
                        }
                        break;
                    default:
                }
            }
        } catch (Exception ignore) {
        }
    }
}
