/*
 * Looks up the six views of a task row once per holder, so TaskListAdapter can fill the icon,
 * title, rule, score, status button and completion count on each bind without searching the view
 * tree again.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;

public class TaskViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView titleView;
    public TextView ruleView;
    public TextView scoreView;
    public TextView statusView;
    public TextView statusNumView;

    /**
     * The view ids are looked up in the cd_item_task layout that TaskListAdapter inflates for type
     * 18 rows.
     */
    public TaskViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) Utils.findView(itemView, R.id.task_icon);
        titleView = (TextView) Utils.findView(itemView, R.id.task_title_tv);
        ruleView = (TextView) Utils.findView(itemView, R.id.task_rule_tv);
        scoreView = (TextView) Utils.findView(itemView, R.id.task_score_tv);
        statusView = (TextView) Utils.findView(itemView, R.id.task_status_tv);
        statusNumView = (TextView) Utils.findView(itemView, R.id.task_status_num_tv);
    }
}
