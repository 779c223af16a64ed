/*
 * Plays the animated middle step of the notification-clean flow, then hands over to
 * NotifyCleanFlowActivity. On creation it starts loading the interstitial, the flow native ad and
 * the family ad, which the result page later reads from their loaders. When the boost protection
 * period has expired, it also scans running processes, clears them and records the total in
 * freeMemory. A chain of animators sets the timing: the result text appears on a fade with a 3 s
 * delay, and a 400 ms timer starting at 5 s leads into a slide-up whose end launches the result
 * page. The title and the hand-off both read freeMemory, so they show 0 when the scan has not
 * finished or did not run.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;

import java.util.List;

import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.lormetor.notify.clean.ads.CleanAdLoader;
import org.lormetor.notify.clean.ads.FamilyRecommendAdLoader;
import org.lormetor.notify.clean.ads.CleanInterstitialAdLoader;
import org.lormetor.notify.clean.animation.boost.CleanNotifyBoosterView;
import org.lormetor.notify.clean.stats.NotifyCleanStats;
import org.lormetor.notify.clean.text.ResultTextFormatter;
import org.lormetor.notify.clean.utils.BoostProtectUtils;
import org.lormetor.notify.clean.utils.MemoryUnitUtils;

/**
 * 通知栏清理引导流程——中间页
 */
public class NotifyCleanMiddleActivity extends Activity {

    private Context appContext;

    private CleanNotifyBoosterView boosterView;
    private TextView resultText;
    private View resultRootView;

    /**
     * Byte total from the process scan; stays 0 without a finished scan and is read by both the
     * title listener and the hand-off intent.
     */
    long freeMemory = 0l;
    /**
     * Kept as a field because the scan callback calls startClear on the same checker.
     */
    RunningProcessChecker processChecker;
    boolean boosterActive = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_middle);

        NotifyCleanStats.logEvent(getApplicationContext(), 12);

        resultRootView = findViewById(R.id.clean_boost_result_root_view);
        boosterView = (CleanNotifyBoosterView) findViewById(R.id.booster_view);
        resultText = (TextView) findViewById(R.id.result_des);

        appContext = getApplicationContext();

        // 加载资源
        // 插屏广告加载
        CleanInterstitialAdLoader.getInstance(appContext).load();
        // 加载通知栏引导流程的原生广告
        CleanAdLoader.getInstance(appContext).loadForFlow();
        // 家族推广广告
        FamilyRecommendAdLoader.getInstance(appContext).loadAd();

        boosterView.running = true;

        // The booster fades to transparent over 5 s, ending as the slide-out timer below begins.
        boosterView.animate().alpha(0.f).setDuration(5000).start();

        // 3s 之后显示结果
        resultFadeAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1.f);
        resultFadeAnimator.setDuration(2000).setStartDelay(3000);
        resultFadeAnimator.addListener(titleUpdateListener);
        resultFadeAnimator.start();

        // Alpha goes from 1 to 1, so nothing changes on screen; it only acts as a 5 s + 400 ms
        // timer whose end starts the slide-up.
        slideOutAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1.f, 1.f);
        slideOutAnimator.setDuration(400).addListener(slideOutListener);
        slideOutAnimator.setStartDelay(5000);
        slideOutAnimator.start();

        // 动画过程中处理垃圾
        if (BoostProtectUtils.isProtectExpired(getApplicationContext())) {
            // Scanning runs only when the protection period has expired; otherwise freeMemory
            // stays 0 and the no-memory title shows.
            processChecker = new RunningProcessChecker(this, new RunningProcessChecker.ProcessScanCallback() {
                @Override
                public void onScanFinished(long totalProcessMem, int processCount, List<ProcessRunningInfo> result) {
                    // 扫描结束，开始清理
                    freeMemory = totalProcessMem;

                    // freeMemory is updated even when the page is already finishing or destroyed,
                    // but the clear and the saved boost time are skipped then.
                    if (!isFinishing()) {

                        //4.2以上需要检查是否已经被销毁
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                            processChecker.startClear();

                            // 保存加速时间
                            BoostProtectUtils.saveBoostTime(NotifyCleanMiddleActivity.this);
                        }
                    }
                }
            });
            processChecker.startScan(true);
        }

        // 动画开始播放了
        ProxyAlexLogger.logSimpleXALClick("NotifyClean", "nc_btn", "nc_notification");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before end() because ending an animator fires onAnimationEnd,
        // which would otherwise start the slide-up or launch the result page from a destroyed
        // activity.
        if (resultFadeAnimator != null) {
            resultFadeAnimator.removeAllListeners();
            resultFadeAnimator.end();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.removeAllListeners();
            slideOutAnimator.end();
        }
        if (slideOutObjAnimator != null) {
            slideOutObjAnimator.removeAllListeners();
            slideOutObjAnimator.end();
        }

        CleanInterstitialAdLoader.getInstance(appContext).destroy();
    }

    private ObjectAnimator resultFadeAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * Only set once slideOutListener builds the slide-up, so it can still be null in onDestroy.
     */
    private ObjectAnimator slideOutObjAnimator;

    private Animator.AnimatorListener flowStartListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when the slide-up ends, about 6.9 s after creation: 5 s delay plus 400 ms, then
            // 500 ms delay plus 1 s.
            Intent intent = new Intent(NotifyCleanMiddleActivity.this, NotifyCleanFlowActivity.class);
            intent.putExtra("total_free_memory", freeMemory); // 将扫描到的空闲内存值传给流程页
            startActivity(intent);
            // Called after startActivity so these enter and exit animations apply to this
            // transition.
            overridePendingTransition(R.anim.grow_from_bottom_short, R.anim.window_fade_out);
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener titleUpdateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // 更新结果标题
            if (!isFinishing()) {
                // 4.2 以上需要检查是否已经被销毁
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                    if (resultText != null) {
                        // For example, if bytesToMb returns 123.4f, the title gets "123.4MB"
                        // highlighted in yellow; a zero byte count or a 0 MB result shows the
                        // no-memory title.
                        if (freeMemory > 0.0f) {
                            float mb = MemoryUnitUtils.bytesToMb(freeMemory);
                            if (mb > 0.0f) {
                                resultText.setText(ResultTextFormatter.format(appContext,
                                        R.string.clean_icon_toast_layout_clean_finish_title,
                                        R.color.clean_alert_yellow, "" + mb + "MB"));
                            } else {
                                resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
                            }
                        } else {
                            resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
                        }
                    }
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener slideOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // 开始位移
            if (!isFinishing()) {
                // JELLY_BEAN is API 16, so this is the same API 17 cutoff for isDestroyed used in
                // the other listeners.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !isDestroyed()) {
                    // Moves the result block up by 500 dp converted to pixels, starting 500 ms
                    // after the timer ends and lasting 1 s.
                    ObjectAnimator slideOutObj = ObjectAnimator.ofFloat(resultRootView, View.TRANSLATION_Y,
                            MemoryUnitUtils.dpToPx(getApplicationContext(), -500.0f));
                    slideOutObj.setDuration(1000).setStartDelay(500);
                    slideOutObj.addListener(flowStartListener);
                    // Stored so onDestroy can strip its listener and end it.
                    slideOutObjAnimator = slideOutObj;
                    slideOutObj.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
