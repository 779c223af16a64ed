package com.lormetor.ad.util;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;

public final class AdValidator {

	/**
	 * Null, expired, already shown or destroyed ads are invalid; a native ad also becomes invalid
	 * once clicked.
	 */
	public static boolean isInterstitialAdValid(InterstitialAdWrapper interstitialAD) {
		return interstitialAD != null
				&& !interstitialAD.isExpired()
				&& !interstitialAD.isShow()
				&& !interstitialAD.isDestroy();
	}

	public static boolean isNativeAdValid(NativeAd nativeAd) {
		return nativeAd != null
				&& !nativeAd.isExpired()
				&& !nativeAd.isClicked()
				&& !nativeAd.isDestroyed();
	}
}
