/*
 * Tracks points gained during the session in a process-wide singleton and provides static helpers
 * for the points display. addPoints keeps a running total and raises a flag, which callers read
 * and clear separately. startPointsAnimator counts a TextView from one score to another with an
 * optional cap. getRemindText picks a reminder string based on login and redeem state, rotating
 * through fixed string lists with static indexes.
 */
package org.ellalor.booster.credit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.booster.account.R;
import org.ellalor.credit.Credit;
import org.ellalor.credit.model.CreditScoreFactory;

public class PointsHelper {


    @SuppressLint("StaticFieldLeak")
    private static PointsHelper helper;
    Context mContext;

    private AtomicInteger increasePoints;
    private AtomicBoolean hasAddPoints;

    /**
     * Only the application context is kept, so the static instance does not hold on to an
     * activity.
     */
    private PointsHelper(Context context) {
        if (context instanceof Application){
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        increasePoints = new AtomicInteger(0);
        hasAddPoints = new AtomicBoolean(false);
    }

    /**
     * The context passed on the first call builds the instance; later calls return that instance
     * and ignore their argument.
     */
    public static PointsHelper get(Context context) {
        if (helper == null) {
            synchronized (PointsHelper.class) {
                if (null == helper) {
                    helper = new PointsHelper(context);
                }
            }
        }
        return helper;
    }

    public int getIncreasedPoints(){
        return increasePoints.get();
    }

    /**
     * Adds to the total and marks that points arrived. Separate reset methods clear the two, so
     * one can be reset while the other keeps its value.
     */
    public void addPoints(int points){
        increasePoints.addAndGet(points);
        hasAddPoints.set(true);
    }


    public void resetIncreasePoints(){
        increasePoints.set(0);
    }

    public void resetAddPointsState(){
        hasAddPoints.set(false);
    }


    public boolean isAddPoints(){
        return hasAddPoints.get();
    }



    private static final int TYPE_LOGIN_CAN_EXCHANGED = 1;
    private static final int TYPE_LOGIN_AUTO = 2;
    private static final int TYPE_LOGIN_NOT_AUTO = 3;
    private static final int TYPE_UNLOGIN = 4;

    /**
     * These rotation positions are static and shared by every call in the process. Each call of
     * their branch advances the position by one and wraps it to 0 past the end of the list.
     */
    private static int mUnLoginTextIndex;
    private static int mLoginAutoTextIndex;
    private static final int[] UNLOGIN_TEXT_IDS = new int[]{R.string.remind_login_get_points_spree,
            R.string.remind_login_spree, R.string.remind_login_get_vip, R.string.remind_login_get_points};
    private static final int[] LOGIN_AUTO_TEXT_IDS = new int[]{R.string.remind_today_earn_points,
            R.string.remind_today_will_earn, R.string.remind_will_giftcard};


    public static void startPointsAnimator(final int showScore, final int addScore, TextView view) {
        startPointsAnimator(showScore, addScore, view, null);
    }

    /**
     * Default cap, high enough that ordinary scores never reach it.
     */
    private static final int DEFAULT_COUNT = Integer.MAX_VALUE;

    public static void startPointsAnimator(final int showScore, final int addScore, TextView view, Animator.AnimatorListener listener) {
        startPointsAnimator(showScore, addScore, view, listener, DEFAULT_COUNT);
    }

    public static void startPointsAnimator(final int showScore, final int addScore, final TextView tv
            , Animator.AnimatorListener listener, final int maxShow) {
        // When the sum reaches maxShow, the count stops at maxShow - 1. For example, showScore 90,
        // addScore 20 and maxShow 100 run from 90 to 99.
        ValueAnimator animator = ValueAnimator.ofInt(showScore, showScore + addScore >= maxShow ? maxShow - 1 : showScore + addScore);
        animator.setDuration(1200);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // In the capped case, the text gains a '+' once the value hits maxShow - 1, so the
                // example ends showing '99+'. Otherwise the plain number is shown on every frame.
                if (showScore + addScore >= maxShow) {
                    if ((int) animation.getAnimatedValue() >= maxShow - 1) {
                        tv.setText(animation.getAnimatedValue() + "+");
                    } else {
                        tv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                } else {
                    tv.setText(String.valueOf(animation.getAnimatedValue()));
                }
            }
        });
        animator.start();
    }

    /**
     * The reminder under the points tip: a guest is asked to log in; a user who can already
     * redeem goods is told so; otherwise points added automatically bring today's reminders, and
     * points still to collect a reminder to collect them.
     */
    public static String getRemindText(Context context, int taskScore, boolean autoAdded) {
        int type;
        // A guest gets the login texts even if goods could be redeemed; the redeem text is shown
        // only to logged-in users.
        if (!EllalorAccountManager.isLogined(context)) {
            type = TYPE_UNLOGIN;
        } else if (Credit.newCreditController().getAccordGoods() != null) {
            type = TYPE_LOGIN_CAN_EXCHANGED;
        } else {
            type = autoAdded ? TYPE_LOGIN_AUTO : TYPE_LOGIN_NOT_AUTO;
        }
        return buildRandomRemindText(context, taskScore, type);
    }

    private static String buildRandomRemindText(Context context, int taskScore, int type) {
        String remindText = null;
        Resources resources = context.getResources();
        switch (type) {
            case TYPE_LOGIN_AUTO:
                // Wraps after the third text, so successive calls cycle through 0, 1, 2, 0 and so
                // on.
                if (mLoginAutoTextIndex > (LOGIN_AUTO_TEXT_IDS.length - 1)) {
                    mLoginAutoTextIndex = 0;
                }
                if (mLoginAutoTextIndex == 0) {
                    // Each text takes its own argument: index 0 uses the task score, index 1 uses
                    // the uncompleted task total truncated to int, and index 2 takes none. The
                    // post-increment moves to the next text for the following call.
                    remindText = resources.getString(LOGIN_AUTO_TEXT_IDS[mLoginAutoTextIndex++], taskScore);
                } else if (mLoginAutoTextIndex == 1) {
                    int points = (int) Credit.newCreditController().getUnCompletedTaskScores();
                    remindText = resources.getString(LOGIN_AUTO_TEXT_IDS[mLoginAutoTextIndex++], points);
                } else {
                    remindText = resources.getString(LOGIN_AUTO_TEXT_IDS[mLoginAutoTextIndex++]);
                }
                break;
            case TYPE_LOGIN_NOT_AUTO:
                remindText = resources.getString(R.string.remind_receive_points, taskScore);
                break;
            case TYPE_LOGIN_CAN_EXCHANGED:
                remindText = resources.getString(R.string.remind_redeem_card);
                break;
            case TYPE_UNLOGIN:
                if (mUnLoginTextIndex > (UNLOGIN_TEXT_IDS.length - 1)) {
                    mUnLoginTextIndex = 0;
                }
                // Only the fourth guest text is formatted, using the score from
                // CreditScoreFactory; the first three take no argument. The index returns to 0 on
                // the call after this one.
                if (mUnLoginTextIndex == 3) {
                    long tasks = CreditScoreFactory.getScore(context);
                    remindText = resources.getString(UNLOGIN_TEXT_IDS[mUnLoginTextIndex++], tasks);
                } else {
                    remindText = resources.getString(UNLOGIN_TEXT_IDS[mUnLoginTextIndex++]);
                }
                break;
            // An unknown type yields null.
            default:
                break;
        }
        return remindText;
    }

    public static int mRemindCount = 0;

}
