/*
 * Task list screen built on BaseListFragment. Its overrides hand the base class a vertical
 * LinearLayoutManager, the task list URL and request body, a CreditListParser and a
 * TaskListAdapter. Once the view exists it adds TaskListItemDecoration and an empty-state
 * drawable. notifyFirstItemChanged redraws row 0 for a logged-in user, and refresh passes through
 * only after loaded is set.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import org.ellalor.account.net.impl.INetParser;
import org.ellalor.credit.adapter.LoadMoreAdapter;
import org.ellalor.credit.adapter.TaskListAdapter;
import org.ellalor.credit.net.CreditListParser;
import org.ellalor.credit.net.NetParamsProvider;
import org.ellalor.credit.utils.CreditUtils;

/**
 * 任务列表页面
 */
public class TaskListFragment extends BaseListFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_credit_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first so that recyclerview and swipeRefreshLayout, which the lines
        // below use, are set up by the base class.
        super.onViewCreated(view, savedInstanceState);
        // The side gap comes from a dimension resource, converted to whole pixels.
        int side = mContext.getResources().getDimensionPixelOffset(R.dimen.credit_item_space);
        // 5 dp converted for the current display, for example 10 px at density 2.0; the int cast
        // drops any fraction.
        int vertical= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // The decoration constructor takes the vertical gap first and the side gap second;
        // swapping them would swap the spacing.
        recyclerview.addItemDecoration(new TaskListItemDecoration(this, vertical, side));
        // The base class's swipe layout shows this drawable when the list has nothing to show.
        swipeRefreshLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.cd_ic_empty));
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected INetParser setNetDataParser() {
        return new CreditListParser<>(mContext, 1);
    }

    @Override
    protected String setUrl() {
        return NetParamsProvider.Url.TASK_LIST(mContext);
    }

    @Override
    protected String setRequestParams() {
        return CreditUtils.getRequestString(NetParamsProvider.Request.buildTaskList(mContext));
    }

    @Override
    public boolean enableCache() {
        // Returns true so the base class's cache option is on for this list.
        return true;
    }

    @Override
    protected LoadMoreAdapter setAdapter() {
        return new TaskListAdapter(mContext, recyclerview);
    }

    public void notifyFirstItemChanged() {
        // Checks that an adapter exists and has at least one item before notifying position 0; a
        // logged-out user gets no redraw.
        if (isLogined && recyclerview.getAdapter() != null && recyclerview.getAdapter().getItemCount() > 0)
            recyclerview.getAdapter().notifyItemChanged(0);
    }

    @Override
    public void refresh(){
        // Refresh requests made before loaded is true are dropped.
        if (loaded)
            super.refresh();
    }
}
