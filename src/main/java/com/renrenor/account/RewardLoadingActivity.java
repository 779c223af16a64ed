package com.renrenor.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.commonlib.CommonBaseActivity;
import com.bellanor.cleaner.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.utils.Utils;
import org.ellalor.activity.ActivityController;
import org.ellalor.booster.account.AccountLogger;
import org.ellalor.booster.credit.TaskIds;
import org.ellalor.booster.reward.CreditTaskRewardAdLoader;
import org.ellalor.booster.reward.GoodsDetailRewardAdLoader;
import org.ellalor.booster.reward.H5GameRewardAdLoader;
import org.ellalor.booster.reward.HomePageRewardAdLoader;
import org.ellalor.booster.reward.RewardBaseAdLoader;
import org.ellalor.credit.game.H5GameCallbackHelper;
import org.ellalor.credit.game.H5GameHelper;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.listener.RewardAdListener;

/**
 * Loads and plays a rewarded video ad from a source chosen by the "type" extra, then reports the
 * credit task and finishes. Three AtomicBooleans track one showing: rewardReady is set when the ad
 * appears, watchedFlag when the reward is granted, and rewardHandled makes sure the task is
 * uploaded at most once. finishIfRewarded runs on ad close, onResume and onRestart, but it acts
 * only once per showing. A load error shows a toast and finishes. onDestroy releases the loader
 * and, for H5 games other than id 1 whose reward was granted, runs the pending JS methods.
 */
public class RewardLoadingActivity extends CommonBaseActivity {
    private AtomicBoolean watchedFlag;
    private AtomicBoolean rewardHandled;
    AccountLogger logger;
    private AtomicBoolean rewardReady;
    /**
     * 17 is home, 18 is the task list, 19 is goods detail and 20 is an H5 game. Any other value
     * uses the task-list loader.
     */
    private int adType = 18;//奖励视频的来源 默认列表
    private int gameId;//H5游戏的id
    private boolean addCredit; // h5游戏获取积分or使用道具
    private RewardBaseAdLoader adLoader;
    RewardAdListener rewardListener = new RewardAdListener() {
        @Override
        public final void onRewardAdLoaded(RewardAd rewardAd) {
            // The load is logged as a success before the finishing and usability checks, so an ad
            // that is skipped below is still counted as loaded.
            logger.param("type_s", "load").param("result_code_s", "1").log();
            if (isFinishing()) {
                return;
            }

            // A null, unloaded, expired or already-shown ad is ignored. The activity then stays
            // open on its loading layout.
            if (rewardAd == null || !rewardAd.isLoaded() || rewardAd.isExpired()
                    || rewardAd.shown) {
                return;
            }
            // All three flags are cleared before the new ad shows, so state left over from an
            // earlier ad cannot trigger an upload.
            rewardHandled.set(false);
            watchedFlag.set(false);
            rewardReady.set(false);

            rewardAd.videoListener = new RewardAd.VideoListener() {

                @Override
                public final void onAdClicked() {
                    logger.param("type_s", "click").log();

                }

                @Override
                public final void onAdShown() {
                    rewardReady.set(true);
                    logger.param("type_s", "show").log();
                    watchedFlag.set(false);
                    rewardHandled.set(false);

                }

                @Override
                public final void onAdClosed() {
                    // Shares finishIfRewarded with onResume and onRestart, so whichever fires
                    // first after the ad closes handles the result.
                    finishIfRewarded();
                }

                @Override
                public final void onRewarded() {
                    watchedFlag.set(true);
                    logger.param("type_s", "watch").param("result_code_s", "1").log();
                    // H5 game 1 gets its result sent right away. That is why onDestroy skips the
                    // JS call for that id.
                    if (adType == 20 && gameId == 1) {
                        H5GameCallbackHelper.get().sendRewardResult("");
                        H5GameHelper.buySuccess(RewardLoadingActivity.this, 1);
                    }
                }
            };
            rewardAd.show();
        }

        @Override
        public final void onRewardAdError(RewardError error) {

            logger.param("type_s", "load").param("result_code_s", "0").log();

            Toast.makeText(getApplicationContext(), R.string.toast_no_reward_ad, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_reward_loading);
        watchedFlag = new AtomicBoolean(false);
        rewardHandled = new AtomicBoolean(false);
        rewardReady = new AtomicBoolean(false);
        if (getIntent() != null) {
            Intent intent = getIntent();
            adType = intent.getIntExtra("type", 18);
            // Without extras the defaults match startRewardAd: gameId 1 and addCredit true.
            gameId = intent.getIntExtra("gameId", 1);
            addCredit = intent.getBooleanExtra("addCredit", true);
        }
        logger = AccountLogger.newLog().event(67244405).param("name_s", "reward_video_ad");

        switch (adType) {
            case 18:
                adLoader = CreditTaskRewardAdLoader.getInstance(this);
                logger.param("from_source_s", "task_list");
                break;
            case 17:
                adLoader = HomePageRewardAdLoader.getInstance(this);
                logger.param("from_source_s", "home");
                break;
            case 19:
                adLoader = GoodsDetailRewardAdLoader.getInstance(this);
                logger.param("from_source_s", "goods_detail");
                break;
            case 20:
                adLoader = H5GameRewardAdLoader.getInstance(this, gameId);
                ((H5GameRewardAdLoader) adLoader).setGameModuleId(addCredit ? -1 : 1);
                logger.param("from_source_s", "h5_game").param("category_s", String.valueOf(gameId));
                break;
            default:
                adLoader = CreditTaskRewardAdLoader.getInstance(this);
                logger.param("from_source_s", "task_list");
                break;
        }
        // Finishes at once if the chosen loader's getInstance returned null.
        if (adLoader == null) {
            finish();
            return;
        }
        adLoader.registerLoadListener(rewardListener);
        // An ad the loader already holds is passed to the listener and shown right away. Otherwise
        // it is preloaded and shown from the listener once loaded.
        if (adLoader.getRewardAd() != null) {
            rewardListener.onRewardAdLoaded(adLoader.getRewardAd());
        } else {
            logger.param("type_s", "preload");
            logger.log();
            adLoader.preload();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean isRoot = false;
        // For H5 games other than id 1, getAndSet reads whether the reward was granted and clears
        // it. Only then are the JS methods evaluated.
        if (adType == 20) {
            switch (gameId) {
                case 1:
                    // reward has send before
                    break;
                default:
                    isRoot = watchedFlag.getAndSet(false);
                    break;
            }
        }

        if (isRoot) {
            ActivityController.get().evaluateJSMethods();
        }

        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate, rewardReady is still false, so this does nothing until an ad has
        // actually shown.
        finishIfRewarded();
    }

    /**
     * Sets only "type", so onCreate falls back to gameId 1 and addCredit true.
     */
    public static void startRewardAd(Context context, int type) {
        Intent intent = new Intent(context, RewardLoadingActivity.class);
        intent.putExtra("type", type);
        Utils.startActivity(context, intent);
    }

    public static void startGameRewardAd(Context context, int gameId, boolean addCredit) {
        Intent intent = new Intent(context, RewardLoadingActivity.class);
        intent.putExtra("type", 20);
        intent.putExtra("gameId", gameId);
        intent.putExtra("addCredit", addCredit);
        Utils.startActivity(context, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finishIfRewarded();
    }

    /**
     * Trace: the ad shows and rewardReady becomes true, the reward is granted and watchedFlag
     * becomes true, then close calls this method. getAndSet returns true, rewardHandled goes from
     * false to true, and the task uploads before finish. A later onResume sees rewardReady as
     * false and does nothing. If the ad is closed without a reward, the activity finishes with no
     * upload.
     */
    private void finishIfRewarded() {
        if (rewardReady.getAndSet(false)) {
            if (watchedFlag.get()) {
                if (!rewardHandled.getAndSet(true)) {
                    switch (adType) {
                        case 20:
                            // For H5 games the task uploads only when earning credit, not when
                            // using an item. Before uploading, canShowResult is cleared.
                            if (addCredit) {
                                TaskResultHelper.canShowResult.set(false);
                                CreditTaskHelper.uploadTask(TaskIds.WATCH_REWARD_VIDEO);
                            }
                            break;
                        default:
                            CreditTaskHelper.uploadTask(TaskIds.WATCH_REWARD_VIDEO);
                    }
                }
            }
            finish();
        }
    }
}
