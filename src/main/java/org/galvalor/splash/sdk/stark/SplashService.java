/*
 * Hands out preloaded native and interstitial ads to other components through a Messenger-based
 * bound service. A request gets a queued ad at once, after which the manager is asked to refill.
 * If none is queued but one can be fetched, the requester's reply Messenger is kept and the
 * manager's callback is set, so the ad is pushed once it arrives; otherwise a reply saying none is
 * available is sent. Both ad types share one stored client, so the latest waiting requester
 * receives either kind. Unbinding or detaching drops the client and callbacks, and destroying the
 * service destroys every queued and held ad.
 */
package org.galvalor.splash.sdk.stark;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;

public class SplashService extends Service {
    /**
     * Created in onCreate. The handler dereferences these managers without null checks, which
     * holds because messages can only arrive after a bind, and a bind follows onCreate.
     */
    private NativeAdManager nativeAdManager;
    /**
     * Reply Messenger of the requester waiting for an ad; it is shared by both ad types and is set
     * only when a request has to wait.
     */
    private Messenger clientMessenger;
    private InterstitialAdManager interstitialAdManager;
    /**
     * Runs when the native manager reports a new ad. It takes the ad and pushes it to the waiting
     * client; with no client it does nothing, so the ad stays queued.
     */
    NativeAdManager.NativeAdCallback nativeAdListener = new NativeAdManager.NativeAdCallback() {
        @Override
        public final void onNativeAdReady() {
            if (SplashService.this.clientMessenger != null) {
                NativeAd nativeAd = SplashService.this.nativeAdManager.takeAd();
                if (nativeAd != null) {
                    try {
                        Message message = new Message();
                        message.obj = nativeAd;
                        message.what = 2;
                        SplashService.this.clientMessenger.send(message);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    };
    /**
     * Same hand-off as nativeAdListener, but for interstitial ads, sent with what 11.
     */
    InterstitialAdManager.InterstitialAdCallback interstitialAdListener = new InterstitialAdManager.InterstitialAdCallback() {
        @Override
        public final void onInterstitialAdReady() {
            if (SplashService.this.clientMessenger != null) {
                InterstitialAdWrapper interstitialAd = SplashService.this.interstitialAdManager.takeAd();
                if (interstitialAd != null) {
                    try {
                        Message message = new Message();
                        message.obj = interstitialAd;
                        message.what = 11;
                        SplashService.this.clientMessenger.send(message);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    };
    /**
     * A Handler built without a Looper uses the thread that constructs the service, which for an
     * Android service is the main thread, so requests are handled one at a time there.
     */
    public Messenger messenger = new Messenger(new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // The protocol: 5 asks for a native ad, answered by 2 with the ad or 7 when none can
            // come. 10 asks for an interstitial, answered by 11 or 12. 6 detaches the client. The
            // splash screen's client (org.welberia.splash.sdk.SplashActivity) asks for its native
            // ad with 1.
            switch (message.what) {
                case 1:
                case 5:
                    try {
                        NativeAd nativeAd = nativeAdManager.takeAd();
                        Message reply;
                        if (nativeAd != null) {
                            reply = new Message();
                            reply.obj = nativeAd;
                            reply.what = 2;
                            message.replyTo.send(reply);
                            // The callback is cleared before refilling, so the refill ad stays
                            // queued for the next request instead of being pushed to a client that
                            // has already been served.
                            nativeAdManager.callback = null;
                            nativeAdManager.requestAd();
                        } else if (nativeAdManager.canRequest() && nativeAdManager.isNetworkAvailable()) {
                            // This requester replaces any client that was already waiting.
                            clientMessenger = message.replyTo;
                            nativeAdManager.callback = nativeAdListener;
                            nativeAdManager.requestAd();
                        } else {
                            reply = new Message();
                            reply.what = 7;
                            message.replyTo.send(reply);
                        }
                        break;
                    } catch (Exception ignored) {
                        break;
                    }
                case 6:
                    // Detaching clears the client and both callbacks, so a later ad stays queued
                    // rather than being sent.
                    clientMessenger = null;
                    if (nativeAdManager != null) {
                        nativeAdManager.callback = null;
                    }
                    if (interstitialAdManager != null) {
                        interstitialAdManager.callback = null;
                    }
                    break;
                case 10:
                    try {
                        InterstitialAdWrapper interstitialAd = interstitialAdManager.takeAd();
                        Message reply;
                        if (interstitialAd != null) {
                            reply = new Message();
                            reply.obj = interstitialAd;
                            reply.what = 11;
                            message.replyTo.send(reply);
                            // As with native ads, clearing the callback keeps the refill ad queued
                            // for the next request.
                            interstitialAdManager.callback = null;
                            interstitialAdManager.requestAd();
                        } else if (interstitialAdManager.canRequest() && interstitialAdManager.isNetworkAvailable()) {
                            clientMessenger = message.replyTo;
                            interstitialAdManager.callback = interstitialAdListener;
                            interstitialAdManager.requestAd();
                        } else {
                            reply = new Message();
                            reply.what = 12;
                            message.replyTo.send(reply);
                        }
                        break;
                    } catch (Exception ignored) {
                        break;
                    }
                default:
                    break;
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context, so the managers hold no reference to the service itself.
        this.nativeAdManager = new NativeAdManager(getApplicationContext());
        this.interstitialAdManager = new InterstitialAdManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.nativeAdManager != null) {
            NativeAdManager nativeAdManager = this.nativeAdManager;
            // Clearing the callback first stops the manager from calling back into this service
            // during teardown.
            nativeAdManager.callback = null;
            if (nativeAdManager.adQueue != null && !nativeAdManager.adQueue.isEmpty()) {
                while (!nativeAdManager.adQueue.isEmpty()) {
                    // Removes ads from the front until the queue is empty, clearing each one and
                    // detaching its listener before destroying it.
                    NativeAd nativeAd = nativeAdManager.adQueue.remove(0);
                    if (nativeAd != null) {
                        nativeAd.clear(null);
                        nativeAd.setNativeEventListener(null);
                        nativeAd.destroy();
                    }
                }
            }
            // The manager also holds a native ad separately from its queue, and that ad is
            // destroyed too.
            if (nativeAdManager.nativeAd != null) {
                nativeAdManager.nativeAd.setNativeEventListener(null);
                nativeAdManager.nativeAd.destroy();
            }
        }
        if (this.interstitialAdManager != null) {
            InterstitialAdManager interstitialAdManager = this.interstitialAdManager;
            interstitialAdManager.callback = null;
            if (interstitialAdManager.adQueue != null && !interstitialAdManager.adQueue.isEmpty()) {
                while (!interstitialAdManager.adQueue.isEmpty()) {
                    InterstitialAdWrapper interstitialAdWrapper = interstitialAdManager.adQueue.remove(0);
                    if (interstitialAdWrapper != null) {
                        interstitialAdWrapper.clear(null);
                        interstitialAdWrapper.setInterstitialAdEventListener(null);
                        interstitialAdWrapper.destroy();
                    }
                }
            }
            if (interstitialAdManager.interstitialAd != null) {
                interstitialAdManager.interstitialAd.destroy();
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Clients talk to the service only through this Messenger's binder.
        return this.messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (this.nativeAdManager != null) {
            this.nativeAdManager.callback = null;
        }
        if (this.interstitialAdManager != null) {
            this.interstitialAdManager.callback = null;
        }
        this.clientMessenger = null;
        // The base implementation returns false, so onRebind is not called on a later bind.
        return super.onUnbind(intent);
    }
}
