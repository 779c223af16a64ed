/*
 * Home-screen left-bar widget with three states held in mType. State 0 hides the tag image and the
 * points text, state 1 shows a money-bag image and animates newly earned points, and state 2 shows
 * a video image. setType stores the state and posts a runnable that updates the views on the UI
 * thread. State 1 also posts a delayed runnable that counts the points up, resets the stored
 * increase, and may show a new-user dialog; its animation listener then plays a scale pulse. A
 * click while in state 1 returns the bar to state 0 before the external listener is called.
 */
package com.renrenor.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.global.utils.PrefUtils;
import com.bellanor.cleaner.R;

import org.obvabex.common.utils.PackageInfoUtil;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.credit.PointsHelper;
import org.ellalor.credit.ui.NewUserSpreeDialog;

public class HomeLeftBar extends FrameLayout {
    private View.OnClickListener mClickListener;
    private Context mContext;
    private ImageView mTagImage;
    private TextView mPointsText;
    int mType = 0;

    public HomeLeftBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeLeftBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeLeftBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, after the field initializers have run, so the runnables and
     * the listener used below already exist.
     */
    private void initView(Context context) {
        this.mContext = context;
        inflate(mContext, R.layout.item_home_leftbar_default, this);
        this.mTagImage = findViewById(R.id.home_tag_img);
        this.mPointsText = findViewById(R.id.points_num_tv);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar while points are shown dismisses them by returning the bar to
                // state 0.
                if (mType == 1) {
                    setType(0);
                }
                if (HomeLeftBar.this.mClickListener != null) {
                    HomeLeftBar.this.mClickListener.onClick(v);
                }
            }
        });
        // mType already starts at 0, so this call is a no-op and the initial visibility comes from
        // the inflated layout.
        this.setType(0);
    }

    /**
     * Setting the current type again does nothing; otherwise any pending count-up is removed, so
     * calling setType(1) and then setType(0) within a second stops the count-up, and the stored
     * increase is left unreset.
     */
    public final synchronized void setType(int type) {
        if (this.mType != type) {
            if (this.mPointsRunnable != null) {
                this.removeCallbacks(this.mPointsRunnable);
            }
            this.mType = type;
            switch (this.mType) {
                case 0:
                    // The state runnable reads mType when it runs rather than when it is posted,
                    // so quick successive changes end on the latest state.
                    this.post(this.mStateRunnable);
                    return;
                case 1:
                    this.post(this.mStateRunnable);
                    // The count-up starts one second after the state-1 image has been shown.
                    this.postDelayed(this.mPointsRunnable, 1000L);
                    return;
                case 2:
                    this.post(this.mStateRunnable);
                    return;
                default:
            }
        }
    }

    /**
     * Switches to state 1 only when credit is enabled, the bar is not already in state 1, and some
     * increase is pending, so repeated calls while in state 1 do not restart the count-up.
     */
    public final void showPointsIncrease() {
        if (AccountHelper.isCreditEnable(this.mContext)) {
            if (this.mType != 1) {
                if (PointsHelper.get(this.mContext).getIncreasedPoints() > 0) {
                    this.setType(1);
                }
            }
        }
    }

    private Runnable mPointsRunnable = new Runnable() {
        @Override
        public final void run() {
            mPointsText.setVisibility(View.VISIBLE);
            // The increase is read for the animation before the reset on the next line clears it,
            // so the count-up runs from 0 to the earned amount over 1000 ms.
            PointsHelper.startPointsAnimator(0, PointsHelper.get(mContext).getIncreasedPoints(), mPointsText, mAnimatorListener, 1000);
            PointsHelper.get(mContext).resetIncreasePoints();
            // The new-user dialog is considered only with at least two pending tasks and while no
            // task result is being shown.
            if (CreditTaskHelper.getPendingTaskCount() >= 2 && TaskResultHelper.resultShowing.get() == false) {
                Context context = mContext;
                int preversioncode = PrefUtils.getInt(context, "sp_pre_version_code", 0);
                int versionCode = PackageInfoUtil.getSelfVersionCode(context);
                // The stored code defaults to 0, so on a first run with version 5, 0 < 5 counts as
                // a fresh install; the stored code is updated only when the dialog is shown to a
                // logged-out user, so for logged-in users the check repeats on each run.
                boolean isInstall = preversioncode < versionCode;
                if (isInstall) {
                    if (!EllalorAccountManager.isLogined(context)) {
                        PrefUtils.putInt(context, "sp_pre_version_code", versionCode);
                        NewUserSpreeDialog.show(context);
                    }
                }
            }
        }
    };

    private Runnable mStateRunnable = new Runnable() {
        @Override
        public final void run() {
            switch (mType) {
                case 0:
                    mTagImage.setVisibility(View.GONE);
                    mPointsText.setVisibility(View.GONE);
                    break;

                // State 1 leaves the points text as it is; mPointsRunnable makes it visible later,
                // while states 0 and 2 hide it.
                case 1:
                    mTagImage.setImageResource(R.drawable.money_bag_icon);
                    mTagImage.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    mTagImage.setImageResource(R.drawable.video_home_icon);
                    mTagImage.setVisibility(View.VISIBLE);
                    mPointsText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        // Runs after the count-up ends: the text grows to 1.5x over 300 ms with deceleration, then
        // bounces back to 1x over 1000 ms, about 1.3 seconds in total.
        @Override
        public void onAnimationEnd(Animator animation) {
            ObjectAnimator scaleInXAnim = ObjectAnimator.ofFloat(mPointsText, View.SCALE_X, 1F, 1.5F);
            ObjectAnimator scaleInYAnim = ObjectAnimator.ofFloat(mPointsText, View.SCALE_Y, 1F, 1.5F);
            scaleInXAnim.setDuration(300);
            scaleInXAnim.setInterpolator(new DecelerateInterpolator());
            scaleInYAnim.setDuration(300);
            scaleInYAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator scaleOutXAnim = ObjectAnimator.ofFloat(mPointsText, View.SCALE_X, 1.5F, 1F);
            ObjectAnimator scaleOutYAnim = ObjectAnimator.ofFloat(mPointsText, View.SCALE_Y, 1.5F, 1F);
            scaleOutXAnim.setDuration(1000);
            scaleOutXAnim.setInterpolator(new BounceInterpolator());
            scaleOutYAnim.setDuration(1000);
            scaleOutYAnim.setInterpolator(new BounceInterpolator());
            AnimatorSet scaleOutBothAnim = new AnimatorSet();
            scaleOutBothAnim.playTogether(scaleOutXAnim, scaleOutYAnim);

            AnimatorSet animSet = new AnimatorSet();
            // The X and Y scale-ups run together and finish before the combined bounce-back
            // begins.
            animSet.play(scaleInXAnim).with(scaleInYAnim).before(scaleOutBothAnim);
            animSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void setHomeLeftBarOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }

    public int getType() {
        return mType;
    }
}
