/*
 * Shows the credit task list under one score header. getDataCount adds one header row when the
 * base count is positive. getDataViewType makes position 0 the header (type 17) and every other
 * position a task (type 18), so task rows read data at position-1. The header shows the current
 * score and, when logged out, a login button wired to TaskLoginClickListener. Task rows show an
 * icon, text, a completion count and a status button, and pass clicks to TaskItemClickListener.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditScoreFactory;

/**
 * Adapter for the credit task list, with a score header row
 *
 */
public class TaskListAdapter extends LoadMoreAdapter<List<CreditTaskModel>> {

    /**
     * The placeholder is loaded on the first task bind and reused for every later row.
     */
    Drawable placeholder;

    public TaskListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getDataViewType(position)) {
            case 18: // task row
                TaskViewHolder viewHolder = (TaskViewHolder) holder;
                // Row 1 shows task 0, because row 0 is the header.
                final CreditTaskModel item = data.get(position - 1);
                if (placeholder == null) {
                    placeholder = resources.getDrawable(R.drawable.credit_ic_credit_task_default);
                }
                // The icon loads only when an image loader is registered. Its exceptions are
                // swallowed so the text fields are still set.
                if (AccountSDK.getLoadImageHandler() != null) {
                    try {
                        AccountSDK.getLoadImageHandler().loadImage(context, viewHolder.icon, item.img, placeholder);
                    } catch (Exception e) {
                    }
                }
                viewHolder.titleView.setText(item.name);
                viewHolder.ruleView.setText(item.description);
                viewHolder.scoreView.setText(String.valueOf(item.credit));
                // The default yellow background is set on every bind because state 2 switches it
                // to pink, and a recycled holder would otherwise keep the pink.
                viewHolder.statusView.setBackgroundResource(R.drawable.cd_shadow_yellow_btn);
                // The count is shown as completed over limit: completeNum 3 and limitNum 5 give
                // "3/5".
                viewHolder.statusNumView.setText(String.valueOf(item.completeNum).concat("/").concat(String.valueOf(item.limitNum)));

                // State 0 shows the claim text and enables the row. State 1 shows the done text
                // and disables it. Only manual tasks (auto 0) have state 2, which shows the
                // unclaimed score on a pink background.
                if (item.auto == 1) {
                    if (item.completeState == 0) {
                        viewHolder.statusView.setText(R.string.get_credit_score);
                        viewHolder.statusView.setEnabled(true);
                        viewHolder.itemView.setEnabled(true);
                    } else if (item.completeState == 1) {
                        viewHolder.statusView.setText(R.string.get_credit_task_done);
                        viewHolder.statusView.setEnabled(false);
                        viewHolder.itemView.setEnabled(false);
                    }
                } else if (item.auto == 0) {
                    if (item.completeState == 0) {
                        viewHolder.statusView.setText(R.string.get_credit_score);
                        viewHolder.statusView.setEnabled(true);
                        viewHolder.itemView.setEnabled(true);
                    } else if (item.completeState == 1) {
                        viewHolder.statusView.setText(R.string.get_credit_task_done);
                        viewHolder.statusView.setEnabled(false);
                        viewHolder.itemView.setEnabled(false);
                    } else if (item.completeState == 2) {
                        viewHolder.statusView.setBackgroundResource(R.drawable.cd_bg_oval_pink);
                        // unReceiveScore is inserted into the credit_get_few_score format string.
                        viewHolder.statusView.setText(resources.getString(R.string.credit_get_few_score,item.unReceiveScore));
                        viewHolder.statusView.setEnabled(true);
                        viewHolder.itemView.setEnabled(true);
                    }
                }

                viewHolder.itemView.setOnClickListener(new TaskItemClickListener(this,item));

                break;
            case 17: // header row
                TaskHeaderViewHolder taskHeaderViewHolder = (TaskHeaderViewHolder) holder;
                // The score is read again on every header bind, so a rebind reflects the current
                // value.
                taskHeaderViewHolder.pointView.setText(String.valueOf(CreditScoreFactory.getScore(context)));
                //判断是否展示
                if (logined) {
                    taskHeaderViewHolder.loginButton.setVisibility(View.GONE);
                } else {
                    taskHeaderViewHolder.loginButton.setVisibility(View.VISIBLE);
                    taskHeaderViewHolder.loginButton.setOnClickListener(new TaskLoginClickListener(this));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 18:
                View view = inflater.inflate(R.layout.cd_item_task, parent, false);
                holder = new TaskViewHolder(view);
                break;
            case 17:
                holder = new TaskHeaderViewHolder(inflater.inflate(R.layout.cd_task_list_header, parent, false));
                break;
            // View types other than 17 and 18 get no holder.
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public int getDataCount() {
        int count = super.getDataCount();
        // An empty task list gives zero rows, so the header is never shown alone.
        if (count <= 0) {
            count = 0;
        } else {
            count += 1;
        }
        return count;
    }

    @Override
    public int getDataViewType(int position) {
        return position == 0 ? 17 : 18;
    }

    /**
     * Caches the score text and login button of the header row.
     */
    static class TaskHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView pointView;
        TextView loginButton;

        public TaskHeaderViewHolder(View itemView) {
            super(itemView);
            pointView = (TextView) Utils.findView(itemView, R.id.point_tv);
            loginButton = (TextView) Utils.findView(itemView, R.id.login_btn);
        }
    }

}
