package com.taldario.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;

/**
 * First-use guide of the charging locker (LockerManager.showGuide): explains the lock screen and
 * turns it on when the user agrees.
 */
public class LockerFullScreenGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_locker_guide);
        findViewById(R.id.guide_enable).setOnClickListener(this);
        findViewById(R.id.guide_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_enable) {
            LockerManager.setBatteryEnabled(getApplicationContext(), true);
        }
        finish();
    }
}
