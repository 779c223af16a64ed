/*
 * Shows a short score notice and then finishes itself within onCreate. If the intent carries a
 * "completed" extra, it shows a toast about unreceived credit using "credit". Otherwise, if
 * "currentCredit" is positive, it opens the score dialog through JumpHelper and shows a score
 * toast.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.utils.JumpHelper;

/**
 * Description: 默认的分数变化小提示
 */
public class DefToastActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Intent intent = getIntent();
            // completed is null only when the extra is absent, so presence alone picks the first
            // branch; its true or false value is never checked.
            Boolean completed = intent.hasExtra("completed")
                    ? Boolean.valueOf(intent.getBooleanExtra("completed", false)) : null;
            long credit = intent.getLongExtra("credit", 0);
            long currentCredit = intent.getLongExtra("currentCredit", 0);
            if (completed != null) {
                // 12 sp is converted to pixels because setTextSize takes pixels here, and the
                // congratulation line is cleared.
                CreditToast.newBuilder(this)
                        .setText(String.format(Locale.US,
                                getString(R.string.credit_score_unreceive_notice), credit))
                        .setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                12f, getResources().getDisplayMetrics()))
                        .setConText("")
                        .show();
            } else if (currentCredit > 0) {
                // 显示Dialog
                JumpHelper.showScoreDialog(this, currentCredit);
                // The toast is shown after the dialog is requested, and both use currentCredit.
                CreditToast.newBuilder(this)
                        .setText(String.format(Locale.US,
                                getString(R.string.credit_score), currentCredit))
                        .show();
            }
        }
        // The activity finishes in every case, including a null intent or an intent that matches
        // neither branch.
        finish();
    }
}
