package org.welberia.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opened from the usage-access guide notification: sends the user to the system's usage-access
 * settings and closes.
 */
public final class UsageGuideTempActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception ignore) {
        }
        finish();
    }
}
