/*
 * Runs the one-tap clean without its lock step and logs its own stat event when the clean is
 * reported. Whether the clean completes or is cancelled, it opens the booster result screen with
 * the parent's freedRam and boostCount values, then closes.
 */
package com.renrenor.tools.booster.ui;

import android.content.Intent;

import com.renrenor.launcher.stats.EventStatistics;
import com.taldario.loadingpage.boost.LoadingBoosterResultActivity;

import java.util.List;

public class OneTapTurboCleanWithoutLockActivity extends OneTapTurboCleanActivity {

    @Override
    protected final boolean isLockEnabled() {
        return false;
    }

    @Override
    protected final void reportCleanStat() {
        EventStatistics.logEvent(context, 10130);
    }

    @Override
    public final void onCleanCancelled() {
        super.onCleanCancelled();
        // The parent's cancel handling runs first, then the result screen opens.
        startBoostResult();
    }

    @Override
    public final void onCleanComplete(String cleanedSize, int killedNumber, int percentage, List<String> packageList, boolean needWhiteListCheckGuide) {
        super.onCleanComplete(cleanedSize, killedNumber, percentage, packageList, needWhiteListCheckGuide);
        startBoostResult();
    }

    private void startBoostResult() {
        Intent intent = new Intent(context, LoadingBoosterResultActivity.class);
        // The result screen starts in a fresh task, and any existing task stack is cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ramfree", freedRam);
        intent.putExtra("count", boostCount);
        intent.putExtra("backToHome", false);
        CommonTransitionActivity.launch(this, intent);
        // This activity is finished once the handoff is made, so it does not stay behind the
        // result screen.
        finish();
    }
}
