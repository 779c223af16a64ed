package com.renrenor.tools.booster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.helper.BrowserInstaller;

/**
 * Asks for five stars: the rate button opens the app's store page and remembers that it was
 * given, the other button closes.
 */
public class RateUsDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public RateUsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);
        findViewById(R.id.rate_btn_right).setOnClickListener(this);
        findViewById(R.id.rate_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_btn_right) {
            PrefUtils.setBoolean(activity, "five_start_given", true);
            BrowserInstaller.install(activity, activity.getPackageName(), "");
        }
        dismiss();
    }
}
