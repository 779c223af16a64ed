/*
 * A Callable that saves each goods item in a raw list to the content provider, one at a time, so
 * the work can run on an executor. It always returns true, whatever each save reports.
 */
package org.ellalor.credit.entity;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

final class GoodsSaveTask implements Callable<Boolean> {
    final List goods;
    final Context context;

    GoodsSaveTask(List goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public final Boolean call() {
        return saveGoods();
    }

    public final Boolean saveGoods() {
        // This is an unchecked cast. An element that is not a GoodsModel throws ClassCastException
        // partway through the loop.
        for (GoodsModel model : (List<GoodsModel>) goods) {
            model.saveToProvider(context);
        }

        return true;
    }
}
