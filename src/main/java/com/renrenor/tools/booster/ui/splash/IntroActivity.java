package com.renrenor.tools.booster.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

/**
 * The first run's introduction, opened by the home screen over itself: its start button marks
 * the intro finished and returns to that home screen.
 */
public class IntroActivity extends ProcessBaseActivity implements View.OnClickListener {
    static final String KEY_INTRO_FINISHED = "sp_key_intro_finished";

    public static boolean isIntroFinished(Context context) {
        return PrefUtils.getBoolean(context, KEY_INTRO_FINISHED, false);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, IntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PrefUtils.setBoolean(getApplicationContext(), KEY_INTRO_FINISHED, true);
        finish();
    }
}
