package org.lormetor.notify.clean.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.lormetor.notify.clean.utils.MemoryUnitUtils;

/**
 * Spaces the result page's cards: a margin around each, 8 dp.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CardItemDecoration(Context context) {
        space = MemoryUnitUtils.dpToPx(context, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, parent.getChildAdapterPosition(view) == 0 ? space : 0, space, space);
    }
}
