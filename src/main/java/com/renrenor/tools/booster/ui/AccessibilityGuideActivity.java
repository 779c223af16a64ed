package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

/**
 * Shown over the accessibility settings: tells which switch to turn on; a tap closes it.
 */
public class AccessibilityGuideActivity extends ProcessBaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, AccessibilityGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_guide);
        findViewById(R.id.guide_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
