package com.renrenor.tools.booster.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.commonlib.util.FileSizeFormatter;
import com.renrenor.account.CreditTaskHelper;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.whitelist.AddUserWhiteListActivity;
import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;
import com.taldario.loadingpage.boost.LoadingBoosterResultActivity;

import java.util.List;

import org.ellalor.booster.credit.TaskIds;

/**
 * The boost: scans the running apps, stops the background ones (not those on the user's ignore
 * list) and opens the result page with the memory freed ("ramfree", bytes) and the app count.
 * Extra "extra_from": 1 from the boost reminder.
 */
public class BoostMainActivity extends ProcessBaseActivity implements RunningProcessChecker.ProcessScanCallback {
    private RunningProcessChecker checker;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_main);
        statusView = (TextView) findViewById(R.id.boost_status);
        statusView.setText(R.string.boost_scanning);
        checker = new RunningProcessChecker(this, this);
        checker.startScan(true);
    }

    @Override
    public void onScanFinished(long memoryKb, int count, List<ProcessRunningInfo> list) {
        if (isFinishing()) {
            return;
        }
        // The checker spares the system apps; the user's ignore list is spared here.
        List<String> ignored = AddUserWhiteListActivity.getWhiteList(this);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ProcessRunningInfo info : list) {
            if (info.isWhiteApp()) {
                continue;
            }
            if (ignored.contains(info.packageName)) {
                memoryKb -= info.memoryKb;
                count--;
            } else {
                am.killBackgroundProcesses(info.packageName);
            }
        }
        long freed = memoryKb * 1024L;
        statusView.setText(getString(R.string.one_tap_cleaned, FileSizeFormatter.format(freed)));
        CreditTaskHelper.uploadTask(TaskIds.MEMORY_ACCELERATION);
        Intent intent = new Intent(this, LoadingBoosterResultActivity.class);
        intent.putExtra("fromSource", getIntent().getIntExtra("extra_from", 0) == 1 ? "remind" : "home");
        intent.putExtra("ramfree", freed);
        intent.putExtra("count", count);
        CommonTransitionActivity.launch(this, intent);
        finish();
    }
}
