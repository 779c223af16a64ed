package org.galvalor.splash.sdk.ads.loader;

import org.galvalor.splash.sdk.ads.callback.LoadCallback;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

public final class InterstitialAdManager$1 implements InterstitialLoader.InterstitialAdCallback {
               final InterstitialAdManager val$manager;
               final LoadCallback val$callback;
    
               public InterstitialAdManager$1(InterstitialAdManager var1, LoadCallback var2) {
                   this.val$manager = var1;
                   this.val$callback = var2;
               }
    
               @Override
               public final void onAdLoaded(InterstitialAdWrapper ad) {
                   // Stored even when there is no callback, replacing any earlier wrapper; a null
                   // ad clears it, and then the callback is skipped.
                   this.val$manager.adWrapper = ad;
    
                   if (this.val$callback != null && this.val$manager.adWrapper != null) {
                       this.val$callback.onLoaded(this.val$manager.adWrapper);
                   }
               }
    
               @Override
               public final void onAdFailed(String error) {
                   if (this.val$callback != null) {
                       this.val$callback.onFailed();
                   }
               }
           }
