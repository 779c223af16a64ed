/*
 * Parses the "data" array into CreditTaskModel objects, skipping elements for which
 * CreditTaskModel.parse returns null. The list is handed to a background thread that saves each
 * task and then posts a task-list update, and the same list is returned to the caller. When data
 * is missing or is not an array, the result is null and nothing is saved.
 */
package org.ellalor.credit.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

public class TaskParser extends AbstractNetParser<List<CreditTaskModel>> {

    private Context ctx;

    public TaskParser(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public List<CreditTaskModel> parse(String response) {
        List<CreditTaskModel> tasks = null;
        if (resultJson.has("data")) {
            JSONArray dataArray = resultJson.optJSONArray("data");
            if (dataArray != null) {
                // An empty array gives an empty list, which is still handed to the saver, so the
                // update is posted with nothing written.
                tasks = new ArrayList<>();
                int dataLen = dataArray.length();
                for (int i = 0; i < dataLen; i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    CreditTaskModel model = CreditTaskModel.parse(jsonObject);
                    if (model != null) {
                        tasks.add(model);
                    }
                }
            }
        }

        if (tasks != null) {
            // A new cached thread pool is created on each parse call and given only this one
            // runnable.
            SaveTaskListRunnable saveTaskListRunnable = new SaveTaskListRunnable(ctx, tasks);
            // 任务列表持久化
            Executors.newCachedThreadPool().execute(saveTaskListRunnable);
        }
        return tasks;
    }

    // 任务列表持久化, 避免耗时
    private static class SaveTaskListRunnable implements Runnable {

        List<CreditTaskModel> tasks;
        Context ctx;

        private SaveTaskListRunnable(Context ctx, List<CreditTaskModel> tasks) {
            this.tasks = tasks;
            this.ctx = ctx;
        }

        @Override
        public void run() {
            for (CreditTaskModel model : tasks) {
                model.saveToDB(ctx);
            }
            CreditDynamicReceiver.postTaskListUpdate(ctx);
        }
    }
}
