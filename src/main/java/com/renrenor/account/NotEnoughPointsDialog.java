/*
 * Activity shown as a full-width, centered dialog when the user lacks points. It offers three
 * choices: dismiss, open the earn-points screen, or watch a reward video worth the configured
 * credit score. The reward-video row is hidden when the configured reward task cannot be loaded or
 * is already marked complete. Other code opens it through the static start helper.
 */
package com.renrenor.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.commonlib.CommonBaseActivity;
import com.bellanor.cleaner.R;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.booster.reward.RewardAdProp;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.JumpHelper;

public class NotEnoughPointsDialog extends CommonBaseActivity implements View.OnClickListener {

    private TextView mRewardVideoText;

    @Override
    protected final boolean usesBaseStyle() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_points_not_enough);

        // The window animation and layout are set after setContentView, so the sizing applies to
        // the window that already holds the dialog layout.
        getWindow().setWindowAnimations(org.solrirel.R.style.dialog_translate_anim);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


        mRewardVideoText = findViewById(R.id.reward_video_tv);
        // The reward score from the ad properties is formatted into the button text, so the label
        // always matches the configured reward.
        mRewardVideoText.setText(this.getString(R.string.get_few_points_now, RewardAdProp.getInstance(this).getRewardCreditScore()));
        mRewardVideoText.setOnClickListener(this);
        findViewById(R.id.no_thanks_tv).setOnClickListener(this);
        findViewById(R.id.earn_points_tv).setOnClickListener(this);

        // Hide the reward video option when the reward task is missing or already completed.
        CreditTaskModel task = CreditTaskModel.loadTaskById(this, CreditSdkProp.getInstance(this).getRewardTaskId());
        // A completeState of 1 counts as completed; a missing task hides the row the same way.
        if (task == null || task.completeState == 1) {
            findViewById(R.id.reward_video_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_thanks_tv: {
                this.finish();
            }
            break;
            case R.id.earn_points_tv: {
                // The dialog is not finished here, so it remains beneath the earn-points screen
                // and shows again when the user returns.
                JumpHelper.showCreditOperation(this, 3);
            }
            break;
            case R.id.reward_video_tv: {
                // Starts the reward ad with code 19, unlike the code 20 used from the credit
                // service, and then closes the dialog.
                RewardLoadingActivity.startRewardAd(this, 19);
                this.finish();
            }
            break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotEnoughPointsDialog.class);
        Utils.startActivity(context, intent);
    }
}
