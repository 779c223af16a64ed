/*
 * Holds a GoodsDetailActivity but has an empty onClick, so a click on its view triggers nothing.
 */
package org.ellalor.credit.ui;

import android.view.View;

class GoodsDetailNoopListener implements View.OnClickListener {

    final GoodsDetailActivity activity;

    GoodsDetailNoopListener(GoodsDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
