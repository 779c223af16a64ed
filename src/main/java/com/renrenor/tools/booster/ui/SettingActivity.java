package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.module.app.exit.clean.ExitCleanChecker;
import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPrefs;
import com.renrenor.account.CreditTaskHelper;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

import org.ellalor.booster.credit.TaskIds;

/**
 * The app's settings: the clean on exit (when the config shows its switch) and the desktop
 * shortcuts. Extra "from": where it was opened from.
 */
public class SettingActivity extends ProcessBaseActivity implements View.OnClickListener {

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CompoundButton exitClean = (CompoundButton) findViewById(R.id.setting_exit_clean);
        boolean shown = ExitCleanConfig.getInstance(this).getSettingUiEnable() > 0;
        exitClean.setVisibility(shown ? View.VISIBLE : View.GONE);
        exitClean.setChecked(ExitCleanChecker.resolveExitCleanEnable(this));
        exitClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExitCleanPrefs.setBoolean(getApplicationContext(), "sp_key_exit_clean_enable", isChecked);
                if (isChecked) {
                    CreditTaskHelper.uploadTask(TaskIds.OPEN_SMART_LOCK);
                }
            }
        });
        findViewById(R.id.setting_desktop_shortcuts).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, SettingDesktopActivity.class));
    }
}
