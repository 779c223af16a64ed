/*
 * Gates and configures rewarded ad loads for H5 games through a single instance that is retargeted
 * per game. getInstance stores the game id and resets the module id, so setGameModuleId has to
 * follow it when module rules apply. Config keys come from RewardAdProp.assembleGameKey with both
 * game and module, while the stored time and count use per-game keys only, so all modules of one
 * game share them.
 */
package org.ellalor.booster.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardRequest;

public class H5GameRewardAdLoader extends RewardBaseAdLoader {
    private static H5GameRewardAdLoader instance;
    /**
     * A module id of -1 makes assembleGameKey leave out the module segment.
     */
    int gameId=1;
    int gameModuleId=-1;
    public static H5GameRewardAdLoader getInstance(Context context,int id) {
        if (instance == null) {
            synchronized (H5GameRewardAdLoader.class) {
                if (instance == null) {
                    instance = new H5GameRewardAdLoader(context);
                }
            }
        }
        // Each call overwrites the ids on the shared instance, so a caller still holding it reads
        // the newer game's settings after another getInstance call.
        instance.gameId=id;
        instance.gameModuleId=-1;
        return instance;
    }

    public void setGameModuleId(int moduleId){
        this.gameModuleId=moduleId;
    }

    private H5GameRewardAdLoader(Context context) {
        super(context);
    }

    @Override
    protected RewardRequest.Builder buildRewardLoader(RewardRequest.Builder builder) {
        // For game 3 with no module this reads reward.game.3.timeout.second, returned in
        // milliseconds.
        long timeout = RewardAdProp.getInstance(mContext).getRewardResourceTimeout(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.RESOURCE_TIMEOUT,gameId,gameModuleId));
        String sources = RewardAdProp.getInstance(mContext).getRewardAdSourceStrategy(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.SOURCE_STRATEGY,gameId,gameModuleId));
        String expired = RewardAdProp.getInstance(mContext).getRewardAdExpiredStrategy(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.EXPIRED_STRATEGY,gameId,gameModuleId));
        return builder.addPlacements(sources, timeout).addExpireTimes(expired);
    }

    @Override
    protected String getUnitId() {
        // The unit id is the prefix plus the game id, so game 3 appends 3.
        return RewardAdProp.STARK_REWARD_GAME_UNIT_ID_+gameId;
    }

    @Override
    protected void onLoaded() {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected boolean isOverIntervalTime() {
        long intervalSecond = RewardAdProp.getInstance(mContext).getRewardReceiveAdInterval(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.INTERVAL,gameId,gameModuleId));
        // An unset interval (-1) means no spacing rule for this game.
        if (intervalSecond < 0) {
            return true;
        } else {
            long lastShownTime = RewardAdSharedPrefs.getLong(mContext
                    , RewardAdSharedPrefs.getSPShowLastTime(gameId), 0);
            return isOverLastShowTimeInterval(lastShownTime, intervalSecond * 1000);
        }
    }

    @Override
    protected boolean isOverIntervalCount() {
        boolean successful=false;
        // Reset first, so onStartLoad will not save a count when no cap applies.
        requestCount = -1;
        int maxCount = RewardAdProp.getInstance(mContext).getRewardReceiveAdMaxCount(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.MAX_COUNT,gameId,gameModuleId));
        // Only a configured cap reads the stored count; a stored 1 with cap 2 goes to
        // isOverCount(1, 2).
        if (maxCount >= 0) {
            requestCount = RewardAdSharedPrefs.getInt(mContext
                    , RewardAdSharedPrefs.getSPShowCount(gameId), 0);
            successful= isOverCount(requestCount, maxCount);
        }
        return  successful ;
    }

    @Override
    protected void onStartLoad() {
        RewardAdSharedPrefs.setLong(mContext
                , RewardAdSharedPrefs.getSPShowLastTime(gameId), System.currentTimeMillis());
        // Saves the read count plus one under this game's key.
        if(requestCount>=0){
            RewardAdSharedPrefs.setInt(mContext
                    , RewardAdSharedPrefs.getSPShowCount(gameId),++requestCount);
        }
    }

    @Override
    protected void initTime() {
        long lastTime=RewardAdSharedPrefs.getLong(mContext
                ,RewardAdSharedPrefs.getSPShowLastTime(gameId),0);
        // New day: this game's time and count return to 0, and the keys of other games stay
        // untouched.
        if(!isSameDayWithToday(lastTime)){
            RewardAdSharedPrefs.setLong(mContext
                    ,RewardAdSharedPrefs.getSPShowLastTime(gameId),0);
            RewardAdSharedPrefs.setInt(mContext,
                    RewardAdSharedPrefs.getSPShowCount(gameId),0);
        }
    }

    @Override
    protected boolean enable() {
        return RewardAdProp.getInstance(mContext).isRewardEnable(
                RewardAdProp.assembleGameKey(RewardAdProp.RulesType.ENABLE,gameId,gameModuleId));
    }
}
