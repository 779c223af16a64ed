/*
 * Parses the "data" array into ProductTask groups in array order. For responses that are not from
 * cache, it stores the tasks of the first group in the database on a background thread. Once every
 * task is saved, the change is announced through CreditDynamicReceiver.postTaskListUpdate. Missing
 * or non-array data, or any exception while parsing, gives null.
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
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.ProductTask;

/**
 * 解析获取任务列表接口
 */
public class ProductTaskListParser extends AbstractNetParser<List<ProductTask>> {

    public ProductTaskListParser(Context ctx) {
        super(ctx);
    }

    @Override
    public List<ProductTask> parse(String response) {

        if (resultJson.has("data")) {
            JSONArray dataArray = resultJson.optJSONArray("data");
            if (dataArray != null) {
                try {

                    final List<ProductTask> productTasks = new ArrayList<>();
                    int length = dataArray.length();
                    for (int i = 0; i < length; i++) {

                        ProductTask productTask =
                                ProductTask.parse(mContext, dataArray.optJSONObject(i));
                        productTasks.add(productTask);

                        // 本地缓存, 缓存只解析
                        if (i == 0 && !isCache) {
                            List<CreditTaskModel> tasks = productTask.tasks;
                            saveTasksToDB(tasks);
                        }
                    }
                    return productTasks;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Runs on a Bolts background thread, so the database writes do not hold up parse. The update
     * is posted after the loop, so it follows the last save.
     */
    private void saveTasksToDB(final List<CreditTaskModel> tasks) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (CreditTaskModel model : tasks) {
                    model.saveToDB(mContext);
                }
                CreditDynamicReceiver.postTaskListUpdate(mContext);
                return true;
            }
        });
    }
}
