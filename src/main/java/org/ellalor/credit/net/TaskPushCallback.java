/*
 * Callback for task uploads that, on success, shows a score toast for the last task in the
 * returned BehaviourModel. Start, finish and failure do nothing. Only the Context constructor sets
 * mContext, so instances built with the other constructors return early from onSuccess. The toast
 * also requires silence to be false and UI attribute 22 to be unset.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.support.annotation.CallSuper;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.BehaviourModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.Utils;

@NotProguard
public class TaskPushCallback implements INetCallback<BehaviourModel> {

    Context mContext;
    private boolean silence;

    public TaskPushCallback() {

    }

    public TaskPushCallback(boolean isSilence) {
        silence = isSilence;
    }

    public TaskPushCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    @CallSuper
    public void onSuccess(BehaviourModel objects) {

        if (mContext == null) {
            return;
        }

        if (objects == null) {
            return;
        }

        // UI 属性 22 未设置时才显示积分提示
        if (!silence && UIController.getInstance().findAttr(22) == -1
                && objects.tasks != null && !objects.tasks.isEmpty()) {
            // With tasks [a, b], b is used: its completion flag, its stored credit from
            // loadTaskById and the call's currentCredit are passed to Utils.showScoreToast.
            int lastPosition = objects.tasks.size() - 1;
            BehaviourModel.TaskCredit taskCredit = objects.tasks.get(lastPosition);
            CreditTaskModel tempModel = CreditTaskModel.loadTaskById(mContext, taskCredit.taskId);
            Utils.showScoreToast(mContext, taskCredit.completed, tempModel.credit, objects.currentCredit);
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {

    }
}
