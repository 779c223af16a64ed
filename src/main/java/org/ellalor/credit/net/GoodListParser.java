/*
 * Parses a goods list and splits it by each item's isVip flag into VIP and regular groups. It
 * returns the VIP group when the parser was built with isVip true, and the regular group
 * otherwise. For network responses, both groups are saved together through
 * GoodsModel.saveToProvider on a background task, in an order set by the flag.
 */
package org.ellalor.credit.net;

import android.content.Context;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.entity.GoodsModel;

public class GoodListParser extends AbstractNetParser<List<GoodsModel>> {


    private static final String TAG = "CreditCenterParser";

    /**
     * VIP会员
     */
    boolean isVip;

    public GoodListParser(Context context) {
        this(context, false);
    }

    public GoodListParser(Context context, boolean isVip) {
        super(context);
        this.isVip = isVip;
    }

    @Override
    public List<GoodsModel> parse(String response) {
        if (resultJson.has("data")) {
            try {
                JSONArray data = resultJson.optJSONArray("data"); //获取到data内容
                List<GoodsModel> list = null;
                if (data != null) {
                    List<GoodsModel> vipList = new ArrayList<>();
                    list = new ArrayList<>();
                    GoodsModel good;
                    for (int index = 0; index < data.length(); index++) {
                        // An element that is not an object makes getJSONObject throw
                        // JSONException, which turns the whole result into null.
                        good = GoodsModel.parse(data.getJSONObject(index));
                        if (good.isVip) {
                            vipList.add(good);
                        } else {
                            list.add(good);
                        }
                    }
                    // The group that receives the other is never the one returned, so the caller
                    // still gets only its own group. With regular A, B and VIP V: isVip true saves
                    // A, B, V and returns V; false saves V, A, B and returns A, B.
                    if (!isCache) {
                        if (isVip) {
                            list.addAll(vipList);
                            saveTasksToDB(list);
                        } else {
                            vipList.addAll(list);
                            saveTasksToDB(vipList);
                        }

                    }
                    return isVip ? vipList : list;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }

    private void saveTasksToDB(final List<GoodsModel> list) {

        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (GoodsModel model : list) {
                    model.saveToProvider(mContext);
                }
                return true;
            }
        });
    }
}
