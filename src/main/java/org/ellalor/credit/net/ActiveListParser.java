/*
 * Turns the data array of a server response into CreditActive entries. When the response came from
 * the network rather than the cache, it also writes each entry to the database on a background
 * task. resultJson, isCache and mContext come from the AbstractNetParser base, and the response
 * argument itself is not read.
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
import org.ellalor.credit.entity.CreditActive;

public class ActiveListParser extends AbstractNetParser<List<CreditActive>> {

    public ActiveListParser(Context context) {
        super(context);
    }

    @Override
    public List<CreditActive> parse(String response) {
        // Returns null when data is missing or not an array. A single element that is not an
        // object makes getJSONObject throw, which discards the whole list.
        if (resultJson.has("data")) {
            try {
                JSONArray array = resultJson.optJSONArray("data");
                if (array != null) {
                    List<CreditActive> list = new ArrayList<>();
                    CreditActive entity;
                    for (int index = 0; index < array.length(); index++) {
                        entity = CreditActive.parse(array.getJSONObject(index));
                        list.add(entity);
                    }
                    // Skipping the save for cached responses keeps a cache replay from rewriting
                    // the database with the same entries.
                    if (!isCache) {
                        saveTasksToDB(list);
                    }

                    return list;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }

    private void saveTasksToDB(final List<CreditActive> list) {

        // The same list object is returned to the caller and iterated by this background task.
        // Changing it before the save loop ends would race with the loop.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (CreditActive model : list) {
                    model.saveToDB(mContext);
                }
                return true;
            }
        });
    }
}
