/*
 * Click handler that finishes the goods detail activity it holds, whichever view was clicked.
 */
package org.ellalor.credit.ui;

import android.view.View;

class GoodsDetailCloseListener implements View.OnClickListener{
    final GoodsDetailActivity activity;
    GoodsDetailCloseListener(GoodsDetailActivity goodsDetailActivity) {
        activity = goodsDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
