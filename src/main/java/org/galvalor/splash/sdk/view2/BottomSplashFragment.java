/*
 * Shows SplashManager's pending native ad on a bottom-layout splash screen. The activity closes
 * when the countdown ends, when skip is tapped, or when the user returns after a click. initViews
 * reads the ad, sizes the media view, schedules the skip button reveal and the auto-finish on one
 * Handler, and fills the title, text, icon and call to action. It then registers click views
 * either by a per-platform click strategy or by the full ViewBinder. onDestroy clears the Handler
 * so no scheduled task runs afterwards.
 */
package org.galvalor.splash.sdk.view2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.adtype.NativeAdType;
import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.util.AdPlatformUtils;
import org.galvalor.splash.sdk.util.ViewUtils;
import org.galvalor.splash.sdk.view.TradeRatingBar;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public final class BottomSplashFragment extends BaseSplashFragment implements View.OnClickListener {

	private Context context;

	private View adRootView, rootView, replaceView;

	TextView skipButton;

	private TextView actionButton;

	private MediaView mediaView;

	private ImageView iconView, bannerReflection;

	private TextView titleView, summaryView;

	private LinearLayout gpLayout;

	private TradeRatingBar ratingBar;

	/**
	 * Bound to the Looper of the thread creating the fragment; it owns both delayed tasks and is
	 * cleared in onDestroy.
	 */
	private Handler handler = new Handler();

	private NativeAd nativeAd;

	@Override
	public final void initViews(View root) {
		context = getActivity().getApplicationContext();

		// The cast requires the pending ad to be a NativeAdType; any other type throws
		// ClassCastException.
		NativeAdType nativeAdType = (NativeAdType) SplashManager.getInstance(context).pendingAd;
		// With nothing to show, finish immediately and skip all binding and timers.
		if (nativeAdType == null || nativeAdType.nativeAd == null) {
			finishActivity();
			return;
		}
		nativeAd = nativeAdType.nativeAd;

		rootView = root;

		skipButton = rootView.findViewById(R.id.button_skip_bottom);
		adRootView = rootView.findViewById(R.id.ad_root_view_bottom);
		actionButton = rootView.findViewById(R.id.button_action_bottom);
		mediaView = rootView.findViewById(R.id.imageView_banner_bottom);
		bannerReflection = rootView.findViewById(R.id.imageView_banner_reflection_bottom);
		summaryView = rootView.findViewById(R.id.textview_summary_bottom);
		titleView = rootView.findViewById(R.id.textview_title_bottom);
		iconView = rootView.findViewById(R.id.imageView_icon_bottom);
		replaceView = rootView.findViewById(R.id.replace_view);
		gpLayout = rootView.findViewById(R.id.gp_layout_bottom);
		ratingBar = rootView.findViewById(R.id.star_view_bottom);

		skipButton.setOnClickListener(this);

		// The cast requires the media view's parent in this layout to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
		params.width = ViewUtils.getScreenWidth(context);
		// Height is width / 1.9, so a 1080 px wide screen gives (int) 568.42 = 568 px.
		params.height = (int) (ViewUtils.getScreenWidth(context) / 1.9);
		mediaView.setLayoutParams(params);
		long wholeTime = SplashAdProp.getInstance(context).getCountdownMs();
		
		// Makes the skip button visible after getWaitTimeMs, independently of the countdown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				skipButton.setVisibility(View.VISIBLE);
			}
		}, SplashAdProp.getInstance(context).getWaitTimeMs());
		// Auto-finish after getCountdownMs, unless a click already set finishOnResume, in which
		// case onResume closes the activity instead.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!finishOnResume) {
					finishActivity();
				}
			}
		}, wholeTime);

		if (nativeAd.isInstallOffer()) {
			if (gpLayout != null && ratingBar != null) {
				gpLayout.setVisibility(View.VISIBLE);
				float rating = (float) nativeAd.getGPStarRating();
				// A missing or non-positive rating is shown as 4.5 stars.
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
		// Without static assets nothing is filled or prepared, so the ad registers no click views;
		// both timers still run.
		if (staticNativeAd == null) {
			return;
		}
		if (!TextUtils.isEmpty(staticNativeAd.getTitle())) {
			titleView.setText(staticNativeAd.getTitle());
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(staticNativeAd.getCallToAction())) {
			actionButton.setText(staticNativeAd.getCallToAction());
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(staticNativeAd.getText())) {
			summaryView.setText(staticNativeAd.getText());
			summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryView.setVisibility(View.GONE);
		}
		if (staticNativeAd.getIconImage() != null && !TextUtils.isEmpty(staticNativeAd.getIconImage().getUrl())) {
			iconView.setVisibility(View.VISIBLE);
			NativeImageHelper.loadImageView(staticNativeAd.getIconImage().getUrl(), iconView);
		} else {
			// When there is no icon URL, replaceView is shown in its place.
			iconView.setVisibility(View.GONE);
			replaceView.setVisibility(View.VISIBLE);
		}
		if (staticNativeAd.getMainImage() != null && !TextUtils.isEmpty(staticNativeAd.getMainImage().getUrl())) {
			mediaView.setVisibility(View.VISIBLE);
		} else {
			mediaView.setVisibility(View.GONE);
		}

		nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {

			@Override
			public void onClick(final View view) {
				// Closing is deferred to onResume, so the activity finishes when the user returns
				// from the click target.
				finishOnResume = true;
			}

			@Override
			public void onImpression(final View view) {
			}
		});
		NativeAd nativeAd = this.nativeAd;
		String clickStrategyType = SplashAdProp.getInstance(context).getClickStrategyType();
		// The strategy string is parsed into a map from platform code to click group.
		Map<String, Integer> clickStrategyMap = AdPlatformUtils.parseCountMap(clickStrategyType);
		String platformCode = AdPlatformUtils.getPlatformCode(nativeAd.getCustomEventType(), nativeAd);
		boolean isPrepareByType = true;
		// Groups: 1 registers the media view only, 2 registers title, summary, icon and button,
		// and 3 registers the button only. A missing map, empty string, empty platform code or
		// unlisted platform falls back to plain prepare.
		if (clickStrategyMap != null && !clickStrategyMap.isEmpty() && !TextUtils.isEmpty(clickStrategyType) && !TextUtils.isEmpty(platformCode)) {
			if (clickStrategyMap.containsKey(platformCode)) {
				int clickGroup = clickStrategyMap.get(platformCode);
				final ViewBinder viewBinder = new ViewBinder.Builder(adRootView)
						.mediaViewId(R.id.imageView_banner_bottom)
						.iconImageId(R.id.imageView_icon_bottom)
						.titleId(R.id.textview_title_bottom)
						.textId(R.id.textview_summary_bottom)
						.callToActionId(R.id.button_action_bottom)
						.adChoiceViewGroupId(R.id.ad_choice_bottom)
						.build();
				List<View> clickViewList = new ArrayList<>();
				// Cleared here; the default case sets it back so that an unknown group still gets
				// the plain binding.
				isPrepareByType = false;
				switch (clickGroup) {
					case 1:
						clickViewList.add(mediaView);
						nativeAd.prepare(viewBinder,clickViewList);
						break;
					case 2:
						clickViewList.add(titleView);
						clickViewList.add(summaryView);
						clickViewList.add(iconView);
						clickViewList.add(actionButton);
						nativeAd.prepare(viewBinder,clickViewList);
						break;
					case 3:
						clickViewList.add(actionButton);
						nativeAd.prepare(viewBinder,clickViewList);
						break;
					default:
						isPrepareByType = true;
						break;
				}
			}
		}
		if (isPrepareByType) {
			final ViewBinder viewBinder = new ViewBinder.Builder(adRootView)
					.mediaViewId(R.id.imageView_banner_bottom)
					.iconImageId(R.id.imageView_icon_bottom)
					.titleId(R.id.textview_title_bottom)
					.textId(R.id.textview_summary_bottom)
					.callToActionId(R.id.button_action_bottom)
					.adChoiceViewGroupId(R.id.ad_choice_bottom)
					.build();
			// Plain registration with no explicit click view list.
			nativeAd.prepare(viewBinder);
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.splash_activity_open_fullscreen_bottom;
	}

	@Override
	public void onClick(View v) {
		// Only the skip button is wired to this listener.
		if (v.getId() == R.id.button_skip_bottom) {
			finishActivity();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			// Removes the pending skip reveal and auto-finish so that neither runs after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
