/*
 * Base for splash fragments. It inflates the subclass layout, hands the root to initViews, and
 * closes the host Activity on resume once finishOnResume has been set.
 */
package org.galvalor.splash.sdk.view2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSplashFragment extends Fragment {

	/**
	 * Set by subclasses; when true, coming back to this fragment finishes the activity instead of
	 * showing the splash again.
	 */
	boolean finishOnResume;

	public final void finishActivity() {
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied.
		View root = inflater.inflate(getLayoutId(), null);
		initViews(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (finishOnResume) {
			finishActivity();
		}
	}

	public abstract int getLayoutId();

	public abstract void initViews(View root);

}
