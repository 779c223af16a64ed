/*
 * Single callback that hands over a native ad once it has loaded.
 */
package ad.callback;

import org.galvalor.stark.nativeads.NativeAd;

public interface NativeAdListener2 {

    public void onNativeAdLoaded(NativeAd nativeAd);
    
}
