/*
 * Parses the data array into one of three model lists, chosen by the type given at construction:
 * tasks, history entries or exchange records. Tasks get extra handling: those recorded as finished
 * in TaskBehaviour are marked completeState 2, the list is sorted, and network lists are saved in
 * the background. The generic T is not checked against type, so the caller must pair them, for
 * example CreditTaskModel with TYPE_TASK.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.util.SparseArray;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.TaskBehaviour;

/**
 * Message:(积分列表)
 */
public class CreditListParser<T extends CreditModel> extends AbstractNetParser<List<T>> {

    private static final String TAG = "CreditCenterParser";

    public static final int TYPE_TASK = 1;

    public static final int TYPE_HISTORY = 2;

    public static final int TYPE_EXCHANGED = 3;

    public CreditListParser(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Field initialisers run before the rest of the constructor body, so the constructor's value
     * replaces this TYPE_TASK default.
     */
    int type = TYPE_TASK;

    @Override
    public List<T> parse(String response) {
        if (resultJson.has("data")) {
            JSONArray array = resultJson.optJSONArray("data");
            if (array != null) {
                int length = array.length();
                List<T> list = new ArrayList<>();
                // A type value outside the three cases matches no branch and returns an empty list
                // rather than null.
                switch (type) {
                    case TYPE_TASK:
                        // The array is keyed by task id. A hit marks that task completeState 2,
                        // whatever the server sent.
                        SparseArray<TaskBehaviour> finishedArray = TaskBehaviour.getTaskArrayByAuto(mContext, 0);
                        CreditTaskModel task;
                        for (int index = 0; index < length; index++) {
                            // An element that parses to null is skipped, and the loop continues
                            // with the rest.
                            task = CreditTaskModel.parse(array.optJSONObject(index));
                            if (task != null) {
                                TaskBehaviour  sharePopBean = finishedArray.get(task.taskId);
                                if (sharePopBean != null) {
                                    task.completeState =2;
                                }
                                list.add((T) task);
                            }
                        }

                        // Orders by completeState, higher first. Two tasks both in state 1
                        // are treated as equal.
                        Collections.sort((List<CreditTaskModel>) list, new Comparator<CreditTaskModel>() {
                            @Override
                            public int compare(CreditTaskModel lhs, CreditTaskModel rhs) {
                                if(lhs.completeState==1 && rhs.completeState==1){
                                    return 0;
                                }
                                // For states 0, 2, 1 the result is 2, 1, 0. Collections.sort is
                                // stable, so tasks with equal states keep their server order.
                                return rhs.completeState - lhs.completeState;
                            }
                        });
                        // Cached task lists are returned but not written back.
                        if (!isCache) {
                            saveTasksToDB((List<CreditTaskModel>) list);
                        }
                        break;
                    case TYPE_HISTORY:
                        for (int index = 0; index < length; index++) {
                            CreditHistoryModel history = CreditHistoryModel.parse(array.optJSONObject(index));
                            if (history != null) {
                                list.add((T) history);
                            }
                        }
                        break;
                    case TYPE_EXCHANGED:
                        for (int index = 0; index < length; index++) {
                            CreditExchangeModel model = CreditExchangeModel.parse(array.optJSONObject(index));
                            if (model != null) {
                                list.add((T) model);
                            }
                        }
                        break;
                }
                return list;
            }
        }
        return null;
    }


    /**
     * Runs after marking and sorting, so the stored completeState includes the locally finished
     * marks.
     */
    private void saveTasksToDB(final List<CreditTaskModel> list) {

        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (CreditTaskModel model : list) {
                    model.saveToDB(mContext);
                }

                return true;
            }
        });
    }
}
