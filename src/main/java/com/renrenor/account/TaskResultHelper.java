/*
 * Shows a floating points tip after a credit task, optionally adding the points first. The tip is
 * built on CoinTipManager's instance fields and added through its WindowManager near the top-right
 * of the screen. Its counter runs up to the current score. Display is gated by a persisted switch,
 * the canShowResult flag and whether CoinTipManager tracks the current page. Package-level static
 * fields keep the last result for other code in the package.
 */
package com.renrenor.account;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lib.promote.prefs.PromotePrefs;
import com.renrenor.global.utils.WindowTypeUtils;
import com.bellanor.cleaner.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.booster.account.ActivityNameStacks;
import org.ellalor.booster.credit.PointsHelper;
import org.ellalor.credit.model.CreditScoreFactory;

public final class TaskResultHelper {
    /**
     * Last result that passed the display gate: points awarded, score before the award, whether
     * points were added, and the page it happened on.
     */
    static int pendingPoints;
    static int currentScore;
    static boolean pointsAdded;
    static String currentPageName;
    /**
     * Read and set back to true on every call, so setting it false elsewhere blocks just the next
     * display.
     */
    public static AtomicBoolean canShowResult = new AtomicBoolean(true);
    public static AtomicBoolean resultShowing = new AtomicBoolean(false);

    public static void showTaskResult(final Context context, int pendingScore,
                                      boolean shouldAddPoints) {
        if (AccountHelper.isCreditEnable(context)) {
            if (shouldAddPoints) {
                // Points are added before the display gate, so they count even when no tip is
                // shown.
                PointsHelper.get(context).addPoints(pendingScore);
            }

            if (canShowResult.getAndSet(true)
                    && isTaskResultOpen(context)) {
                currentPageName = ActivityNameStacks.get().getActivityName();
                CoinTipManager.getInstance(context);
                // On pages CoinTipManager does not track, any old tip is removed and no new one
                // appears, but the result is still recorded, logged and counted.
                boolean isInWhiteList = CoinTipManager.shouldTrackActivity(currentPageName);
                if (!isInWhiteList) {
                    CoinTipManager.getInstance(context).removeTipView(true, currentPageName);
                }
                pendingPoints = pendingScore;
                pointsAdded = shouldAddPoints;

                if (shouldAddPoints) {
                    // When points were just added, the stored score is treated as already
                    // including them. Example: score 120, award 20 → 100 before the award.
                    currentScore = (int) (CreditScoreFactory.getScore(context) - pendingScore);
                } else {
                    currentScore = (int) CreditScoreFactory.getScore(context);
                }

                AccountLogger.newLog().event(67240565)
                        .param("name_s", "page_mark_get_score")
                        .param("flag_s", EllalorAccountManager.isLogined(context) ? "login" : "unLogin")
                        .log();

                // Counts every result that passed the gate, whether or not a tip is drawn.
                PointsHelper.mRemindCount++;

                if (isInWhiteList) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int wndWidth = dm.widthPixels;
                    int wndHeight = dm.heightPixels;
                    CoinTipManager tipManager = CoinTipManager.getInstance(context);
                    boolean animatePoints = pointsAdded;
                    // Position is measured from the top-left because of the gravity set below.
                    // Example on 1080×1920: x = 864, y = 1920*25/1000 = 48.
                    int tipX = wndWidth * 80 / 100;
                    int tipY = wndHeight * 25 / 1000;
                    String pageName = currentPageName;
                    // Removes any earlier tip for this page first so only one tip exists at a
                    // time.
                    tipManager.removeTipView(true, pageName);
                    tipManager.targetClassName = pageName;
                    try {
                        tipManager.tipView = LayoutInflater.from(tipManager.context).inflate(R.layout.item_task_points_result, null);
                        tipManager.tipView.setOnClickListener(new CoinTipManager.TipClickListener(tipManager, animatePoints));
                        tipManager.tipView.findViewById(R.id.points_close_iv)
                                .setOnClickListener(new CoinTipManager.CloseClickListener(tipManager, pageName, context));
                        TextView pointsView = (TextView) tipManager.tipView.findViewById(R.id.titlebar_point_tv);
                        // Always subtracts the award, so the text ends at the stored score either
                        // way. Example: score 100, award 20, not added → starts at 80 and shows
                        // 100.
                        int startScore = (int) (CreditScoreFactory.getScore(tipManager.context) - pendingScore);
                        pointsView.setText("0");
                        String remindText = PointsHelper.getRemindText(tipManager.context, pendingScore, animatePoints);
                        // The remind text and its pointer triangle are shown only when
                        // PointsHelper returns non-empty text.
                        if (!TextUtils.isEmpty(remindText)) {
                            TextView remindView = (TextView) tipManager.tipView.findViewById(R.id.points_remind_tv);
                            remindView.setVisibility(View.VISIBLE);
                            remindView.setText(remindText);
                            tipManager.tipView.findViewById(R.id.points_top_triangle).setVisibility(View.VISIBLE);
                        }
                        tipManager.tipLayoutParams = new WindowManager.LayoutParams();
                        tipManager.tipLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        tipManager.tipLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        tipManager.tipLayoutParams.format = PixelFormat.TRANSLUCENT;
                        WindowManager.LayoutParams params = tipManager.tipLayoutParams;
                        tipManager.context.getApplicationContext();
                        params.type = WindowTypeUtils.getWindowType(true);
                        // The tip never takes focus, touches outside it reach the app underneath,
                        // and outside touches are reported to the tip.
                        tipManager.tipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        tipManager.tipLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        tipManager.tipLayoutParams.x = tipX;
                        tipManager.tipLayoutParams.y = tipY;
                        // If adding the window throws, the exception is swallowed: no tip appears,
                        // but the static fields and remind count are already updated.
                        tipManager.windowManager.addView(tipManager.tipView, tipManager.tipLayoutParams);
                        if (animatePoints) {
                            PointsHelper.startPointsAnimator(startScore, pendingScore, pointsView);
                        } else {
                            pointsView.setText(String.valueOf(startScore + pendingScore));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static boolean isTaskResultOpen(final Context context) {
        // Persisted switch that, with canShowResult, decides whether any result is displayed.
        return PromotePrefs.getBoolean(context, "SP_TASK_RESULT_OPEN");
    }

    public static void setTaskResultOpen(final Context context, boolean open) {
        PromotePrefs.setBoolean(context, "SP_TASK_RESULT_OPEN", open);
    }
}
