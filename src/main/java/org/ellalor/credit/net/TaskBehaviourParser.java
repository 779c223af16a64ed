/*
 * Parses the reply to a task upload into a BehaviourModel holding both totals and one TaskCredit
 * per returned task, then acts on the result. A committing parser broadcasts a task change and a
 * commit for the last task. Otherwise, a positive total is broadcast and stored through
 * CreditScoreFactory, and any gained credit is announced as a raise for the last task. Any failure
 * is logged and gives null.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.BehaviourModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditScoreFactory;

public class TaskBehaviourParser extends AbstractNetParser<BehaviourModel> {

    private static final String TAG = "TaskBehaviourParser";

    // 邀请任务id
    private int inviteTaskId;
    // 提交
    private boolean isCommit;

    public TaskBehaviourParser(Context ctx) {
        super(ctx);
    }

    /**
     * isCommit stays false, so results go through the score branch.
     */
    public TaskBehaviourParser(Context context, int receiveTaskId) {
        super(context);
        this.inviteTaskId = receiveTaskId;
    }

    /**
     * Passing isCommit true switches the step after parsing to change and commit broadcasts
     * instead of score updates.
     */
    public TaskBehaviourParser(Context context, int receiveTaskId, boolean isCommit) {
        super(context);
        this.inviteTaskId = receiveTaskId;
        this.isCommit = isCommit;
    }

    @Override
    public BehaviourModel parse(String response) {
        if (resultJson != null) {
            if (resultJson.has("data")) {
                try {
                    JSONObject jsonObject = resultJson.optJSONObject("data");
                    BehaviourModel behaviourModel = new BehaviourModel();
                    // optLong gives 0 for an absent key, and a totalCredit of 0 later skips the
                    // score branch.
                    behaviourModel.totalCredit = jsonObject.optLong("total_score");
                    behaviourModel.currentCredit = jsonObject.optLong("total_plus");
                    JSONArray dataArray = jsonObject.optJSONArray("tasks");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            BehaviourModel.TaskCredit taskCredit = new BehaviourModel.TaskCredit();
                            JSONObject JSData = dataArray.optJSONObject(i);
                            taskCredit.taskId = JSData.optInt("task_id");
                            // score takes precedence over plus; with neither key, taskCredit keeps
                            // its initial value.
                            if (JSData.has("score")) {
                                taskCredit.taskCredit = JSData.optLong("score");
                            } else if (JSData.has("plus")) {
                                taskCredit.taskCredit = JSData.optLong("plus");
                            }
                            if (JSData.has("completed")) {
                                taskCredit.completed = JSData.optBoolean("completed");
                            }
                            // The list is created on first use, so tasks stays null when the array
                            // is absent or empty. This is why the later checks test for null as
                            // well as for emptiness.
                            if (behaviourModel.tasks == null) {
                                behaviourModel.tasks = new ArrayList<BehaviourModel.TaskCredit>();
                            }
                            behaviourModel.tasks.add(taskCredit);
                            // 获取邀请码完成
                            if (inviteTaskId > 0 && inviteTaskId == taskCredit.taskId) {
                                // The default inviteTaskId of 0 never passes the check, so only
                                // parsers built with a positive id clear this key.
                                CreditScoreFactory.delete(mContext, "key_receive_invite_code");
                            }
                        }
                    }

                    // Example: total_score 500, total_plus 20 and tasks [{task_id 7, plus 20}],
                    // with isCommit false, stores 500 and posts a raise of 20 whose flag depends
                    // on whether stored task 7 has auto equal to 1. With isCommit true, only the
                    // change and a commit for task 7 are posted.
                    long totalScore = behaviourModel.totalCredit;

                    if (isCommit) {
                        CreditDynamicReceiver.postTaskChanged(mContext);
                        if (behaviourModel.tasks != null && !behaviourModel.tasks.isEmpty()) {
                            int lastPosition = behaviourModel.tasks.size() - 1;
                            BehaviourModel.TaskCredit taskCredit = behaviourModel.tasks.get(lastPosition);
                            CreditDynamicReceiver.postTaskCommit(mContext, taskCredit.taskId);
                        }
                    } else if (totalScore > 0) {
                        CreditDynamicReceiver.postCreditScore(mContext, totalScore);
                        CreditDynamicReceiver.postTaskChanged(mContext);
                        CreditScoreFactory.setScore(mContext, totalScore);
                        if (behaviourModel.currentCredit > 0 && behaviourModel.tasks != null && !behaviourModel.tasks.isEmpty()) {
                            int lastPosition = behaviourModel.tasks.size() - 1;
                            BehaviourModel.TaskCredit taskCredit = behaviourModel.tasks.get(lastPosition);
                            // The auto flag comes from the stored CreditTaskModel, looked up by
                            // the last task's id.
                            CreditTaskModel tempModel = CreditTaskModel.loadTaskById(mContext, taskCredit.taskId);
                            CreditDynamicReceiver.postRaiseCreditScore(mContext,
                                    tempModel.auto == 1,
                                    behaviourModel.currentCredit);
                        }
                    }

                    return behaviourModel;
                } catch (Exception e) {
                    Log.e(TAG, "parse failed", e);
                }
            }
        }
        return null;
    }
}
