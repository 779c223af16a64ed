/*
 * Tracks the free plays of one H5 game type in ShareDataHelper under key prefixes with the type
 * appended. The constructor restores today's remaining count, or resets it to the configured free
 * count when the last play was not today, and it parses rank rules from H5GameProp. canPlay spends
 * one play and saves it in the background, buySuccess refills the count, and getRank turns a score
 * into a randomized rank through the parsed rules. The static helpers list the configured games
 * and refill a stored count without needing an instance.
 */
package org.ellalor.credit.game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.credit.model.UIController;

public class H5GameHelper {

    /**
     * Game 3, for example, stores its count under k_f_c_3 and its last play time under k_h_p_t_3.
     */
    public final static String KEY_FREE_COUNT = "k_f_c_";
    public final static String KEY_PLAY_TIME = "k_h_p_t_";
    Context context;
    int gameType;
    H5GameProp h5GameProp;
    /**
     * Read both by the caller's thread and by the background save in canPlay.
     */
    AtomicInteger freeCount = null;

    public H5GameHelper(Context context, int gameType) {
        this.context = context;
        this.gameType = gameType;
        h5GameProp = H5GameProp.getInstance(context);
        // A value of -1 means no play time has been stored.
        long playTime = ShareDataHelper.getLong(context, KEY_PLAY_TIME + gameType, -1);
        boolean isToday = DateUtils.isToday(playTime);
        if (playTime == -1 || !isToday) {
            //今天未玩过，重置免费次数
            freeCount = new AtomicInteger(h5GameProp.getFreeCount(gameType));
            // Only the reset count is saved, not the play time, so another helper built later the
            // same day resets again until canPlay records a play.
            ShareDataHelper.set(context, KEY_FREE_COUNT + gameType, freeCount);
        } else {
            // Falls back to 0 when no count was stored.
            freeCount = new AtomicInteger(ShareDataHelper.getInt(context, KEY_FREE_COUNT + gameType, 0));
        }
        initRankRules();
        // Logs a recovery operation only when the game was already played today and a log watcher
        // is set, and the login state selects the category login or unLogin.
        if(playTime != -1 && isToday &&
                UIController.getInstance().getAlexLogWatcher() != null) {
            //统计活跃度
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_op");
            bundle.putString("type_s", "recovery");
            bundle.putString("category_s", EllalorAccountManager.isLogined(context)?"login":"unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    public boolean canPlay() {
        if (freeCount.get() > 0) {
            // getAndDecrement returns the value from before the decrement, so with 1 play left the
            // call succeeds and leaves 0.
            boolean canPlay = (freeCount.getAndDecrement()) > 0;
            // Saves the play time and the remaining count on a bolts background thread, and
            // canPlay returns without waiting for the save.
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Recording the time makes a helper built later the same day reload this count
                    // instead of resetting it.
                    ShareDataHelper.set(context, KEY_PLAY_TIME + gameType, System.currentTimeMillis());
                    ShareDataHelper.set(context, KEY_FREE_COUNT + gameType, freeCount.get());
                    return true;
                }
            });
            return canPlay;
        }
        return false;
    }

    public int getRank(float point) {
        double random = 0;
        // Retries until Math.random returns nonzero, so random lies strictly between 0 and 1.
        while (random == 0) {
            random = Math.random();
        }
        if (rankRules != null) {
            for (RankRules rule : rankRules) {
                // Each range is open at min and closed at max, and the first matching rule in list
                // order wins: for s=0, e=100, sr=50, er=90, a point of 80 and a random of 0.5, the
                // rank is (int)(50 + 0.5 * 40) = 70.
                if (point > rule.min && point <= rule.max) {
                    return (int) (rule.minResult + random * (rule.maxResult - rule.minResult));
                }
            }
        }
        // With no rules, or no matching range, the rank comes from random alone and falls between
        // 0 and 99.
        return (int) (random * 100);
    }

    /**
     * Stays null when the rule string is empty or is not a JSON array, and array entries that are
     * not objects are skipped.
     */
    List<RankRules> rankRules;

    private void initRankRules() {
        String rules = H5GameProp.getInstance(context).getRankRules(gameType);
        if (!TextUtils.isEmpty(rules)) {
            try {
                JSONArray array = new JSONArray(rules);
                rankRules = new ArrayList<>();
                for (int i = 0, count = array.length(); i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        RankRules rankRule = RankRules.parseJson(item);
                        if (rankRule != null) {
                            rankRules.add(rankRule);
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    public int getFreeCount() {
        return freeCount.get();
    }

    /**
     * Sets the count to the configured free count rather than adding to what is left, and leaves
     * the play time untouched.
     */
    public void buySuccess() {
        freeCount.set(h5GameProp.getFreeCount(gameType));
        ShareDataHelper.set(context, KEY_FREE_COUNT + gameType, freeCount.get());
    }

    @NotProguard
    public static List<GameImp> getGameList(Context context) {
        String[] typeString = H5GameProp.getInstance(context).getGameTypeList();
        List<GameImp> list = null;
        if (typeString != null) {
            list = new ArrayList<>();
            for (String item : typeString) {
                // A non-numeric entry makes Integer.parseInt throw NumberFormatException, which
                // reaches the caller.
                list.add(GameImp.loadFromProp(context, Integer.parseInt(item)));
            }
        }
        return list;
    }

    @NotProguard
    public static void buySuccess(Context context, int gameType) {
        H5GameProp gameProp = H5GameProp.getInstance(context);
        int freeCount = gameProp.getFreeCount(gameType);
        ShareDataHelper.set(context, KEY_FREE_COUNT + gameType, freeCount);
    }

    /**
     * getRank maps a score in (min, max] to a rank from minResult up to, but not including,
     * maxResult.
     */
    static class RankRules {
        public int min;
        public int max;
        public int minResult;
        public int maxResult;

        public static RankRules parseJson(JSONObject object) {
            try {
                RankRules model = new RankRules();
                // optInt gives 0 for a missing or non-numeric key, so a rule without s and e
                // covers (0, 0] and never matches.
                model.min = object.optInt("s");
                model.max = object.optInt("e");
                model.minResult = object.optInt("sr");
                model.maxResult = object.optInt("er");

                return model;
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }
    }
}
