/*
 * Sets item spacing for the RecyclerView of OwnCreditFragment, using view types from the
 * fragment's ownCreditAdapter. Position 0 gets no offsets. Each later item gets sideSpacing on
 * both sides, extra top space where its type differs from the item before it, and bottom space
 * when it is the last item.
 */
package org.ellalor.credit.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class OwnCreditSpaceDecoration extends RecyclerView.ItemDecoration {


    final int sideSpacing;
    final int spacing;
    final OwnCreditFragment fragment;

    OwnCreditSpaceDecoration(OwnCreditFragment aFragment, int aSideSpacing, int aSpacing) {
        fragment = aFragment;
        sideSpacing = aSideSpacing;
        spacing = aSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = lp.getViewLayoutPosition();
        if (pos > 0) {
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
            // Example: view types A, A, B at positions 1 to 3 put top space only above position 3.
            if (fragment.ownCreditAdapter.getDataViewType(pos) != fragment.ownCreditAdapter.getDataViewType(pos - 1)) {
                outRect.top = spacing;
            }
            // Only the last adapter position gets the bottom gap, which closes the list.
            if (pos == fragment.ownCreditAdapter.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
