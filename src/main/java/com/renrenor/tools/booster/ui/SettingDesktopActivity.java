package com.renrenor.tools.booster.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.View;

import com.renrenor.account.CreditTaskHelper;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

import org.ellalor.booster.credit.TaskIds;

/**
 * Desktop shortcuts: pins the one-tap boost shortcut to the launcher.
 */
public class SettingDesktopActivity extends ProcessBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_desktop);
        findViewById(R.id.desktop_one_tap_boost).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            Intent intent = new Intent(this, OneTapCleanActivity.class).setAction(Intent.ACTION_MAIN);
            ShortcutInfo info = new ShortcutInfo.Builder(this, "one_tap_clean_shortcut")
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_clean_shortcut))
                    .setShortLabel(getString(R.string.string_setting_list_item_one_tab_boost))
                    .setIntent(intent)
                    .build();
            if (shortcutManager.requestPinShortcut(info, null)) {
                CreditTaskHelper.uploadTask(TaskIds.ADD_DESKTOP_SHORTCUT);
            }
        }
    }
}
