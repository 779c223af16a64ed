package com.lanvavik.booster.gm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Explains why notification blocking needs notification access and opens the system's
 * notification-access settings. The launchpad checks the access again when it comes back.
 */
public class GameMasterOpenPermissionActivity extends Activity implements View.OnClickListener {
    static final int REQUEST_CODE = 19;

    public static void start(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                GameMasterOpenPermissionActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_master_permission);
        findViewById(R.id.gm_permission_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException ignored) {
        }
        finish();
    }
}
