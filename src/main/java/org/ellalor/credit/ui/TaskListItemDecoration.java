/*
 * Item spacing for the task list. Each item gets horizontalSpacing on both sides and
 * verticalSpacing above and below, except position 1, which gets only the bottom gap. With a 10 px
 * gap, positions 0 and 2 each add 10 above and 10 below, while position 1 adds 0 above and 10
 * below.
 */
package org.ellalor.credit.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class TaskListItemDecoration extends RecyclerView.ItemDecoration {

    final int verticalSpacing;
    final int horizontalSpacing;
    final TaskListFragment fragment;

    TaskListItemDecoration(TaskListFragment aFragment, int aSearchViewSpace, int horizontalSpace) {
        fragment = aFragment;
        // The first constructor argument becomes the vertical gap, used both above and below
        // items.
        verticalSpacing = aSearchViewSpace;
        horizontalSpacing = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = params.getViewLayoutPosition();
        if (pos == 1) {
            outRect.bottom = verticalSpacing;
        }else {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }
}
