/*
 * Turns the credit centre response into one model holding the score, a task, the shop goods and
 * the activities. parse also has two side effects. Unless forVip is set, it hands every parsed
 * good to a background Task running GoodsSaveTask. When a score was read, it passes that score to
 * CreditScoreFactory.setScore.
 */
package org.ellalor.credit.entity;

import android.content.Context;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.model.CreditScoreFactory;

public class CreditCenterModel {
    /**
     * Stays -1 when the score is missing or not a whole number. parse relies on this value to skip
     * storing the score.
     */
    @NotProguard
    public long credit = -1;
    @NotProguard
    public List<CreditActive> creditActives;
    @NotProguard
    public List<GoodsModel> goodsModelList;
    @NotProguard
    public CreditTaskModel task;

    public static CreditCenterModel parse(boolean forVip, Context context, JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        CreditCenterModel model = new CreditCenterModel();
        // optString gives an empty string for a missing key, so parseLong throws and credit keeps
        // its -1 default. For example, "120" sets credit to 120.
        String credit = json.optString("score");
        try {
            model.credit = Long.parseLong(credit);
        } catch (Exception e) {

        }
        model.task = CreditTaskModel.parse(json.optJSONObject("task"));
        JSONArray shopArray = json.optJSONArray("shop");

        if (shopArray != null) {
            List<GoodsModel> vipGoods = new ArrayList<>();
            model.goodsModelList = new ArrayList<>();

            // getJSONObject throws JSONException when an element is not an object, and that
            // exception leaves parse.
            for (int i = 0; i < shopArray.length(); i++) {
                GoodsModel goods = GoodsModel.parse(shopArray.getJSONObject(i));
                // goodsModelList ends up with only the non-VIP goods, while VIP goods are kept
                // apart.
                if (goods.isVip) {
                    vipGoods.add(goods);
                } else {
                    model.goodsModelList.add(goods);
                }
            }

            // The cached list holds the VIP goods first and then the rest. When forVip is true,
            // nothing is cached.
            if (!forVip) {
                vipGoods.addAll(model.goodsModelList);
                cacheGoods(context, vipGoods);
            }
        }
        JSONArray activities = json.optJSONArray("activity");
        if (activities != null) {

            model.creditActives = new ArrayList<>();

            for (int i = 0; i < activities.length(); i++) {
                CreditActive active = CreditActive.parse(activities.getJSONObject(i));
                model.creditActives.add(active);
            }
        }

        // A score of zero is still stored; only the -1 left by a failed parse is skipped.
        if (model.credit >= 0) {
            CreditScoreFactory.setScore(context, model.credit);
        }

        return model;
    }

    /**
     * Returns at once, because the save runs on a Bolts background thread and its outcome is not
     * observed here.
     */
    private static void cacheGoods(Context context, List<GoodsModel> goods) {
        Task.callInBackground(new GoodsSaveTask(goods, context));
    }
}
