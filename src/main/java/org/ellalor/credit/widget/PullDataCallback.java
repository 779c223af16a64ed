/*
 * Network callback that drives a PullRecyclerLayout through one request. The layout's loadType,
 * read at each step, chooses the loading indicator on start, and decides whether results replace
 * the adapter data (16, 17) or are appended to it (18). Failures show the error view only when
 * nothing is on screen yet. With appendLastId set, the id of the last BaseModel in a list result
 * becomes lastId.
 */
package org.ellalor.credit.widget;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.List;

import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.BaseModel;
import org.ellalor.credit.model.CreditScoreFactory;

/**
 * Pull data callback
 */
class PullDataCallback implements INetCallback {

    final PullRecyclerLayout recyclerLayout;

    PullDataCallback(final PullRecyclerLayout recyclerLayout) {
        this.recyclerLayout = recyclerLayout;
    }

    @Override
    public void onStart() {
        // For load type 16 with content loaded from cache and a URL, the stored cache time picks
        // the indicator. A time of 0 or from today shows the normal loading view; an older time
        // shows the middle one. Without cached content, the middle one is used.
        if (recyclerLayout.loadType == 16) {
            if (recyclerLayout.loadedFromCache && !TextUtils.isEmpty(recyclerLayout.url)) {
                long time = CreditScoreFactory.getLong(recyclerLayout.getContext(), "key_cache_time_" + recyclerLayout.url, 0L);
                if (time <= 0 || DateUtils.isToday(time)) {
                    recyclerLayout.showLoading();
                } else {
                    recyclerLayout.showMiddleLoading();
                }
            } else {
                recyclerLayout.showMiddleLoading();
            }
        } else {
            recyclerLayout.showLoading();
        }
    }

    @Override
    public void onFinish() {
        // Resets the layout's shared loading flag.
        recyclerLayout.loading.set(false);
        recyclerLayout.hideLoadingView();
    }

    @Override
    public void onSuccess(Object object) {
        switch (recyclerLayout.loadType) {
            case 17:
            case 16:
                // 网络请求成功
                recyclerLayout.adapter.setData(object);
                break;
            case 18:
                recyclerLayout.adapter.addData(object);
                break;
        }
        // The listener gets onSuccess and then afterSuccess, both after the adapter holds the new
        // data.
        if (recyclerLayout.requestFinishedListener != null) {
            recyclerLayout.requestFinishedListener.onSuccess(recyclerLayout.loadType, object);
            recyclerLayout.requestFinishedListener.afterSuccess(recyclerLayout.loadType, object);
        }

        // An empty list, or one whose last element is not a BaseModel, leaves lastId unchanged.
        if (recyclerLayout.appendLastId && object != null && object instanceof List) {
            int size = ((List) object).size();
            if (size > 0) {
                Object model = ((List) object).get(size - 1);
                if (model instanceof BaseModel) {
                    recyclerLayout.lastId = ((BaseModel) model).id;
                }
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        switch (code) {
            case NetCode.NET_CONNECTION_ERROR:
                // Both branches apply the same rule: the error view appears only when nothing came
                // from cache and the adapter has no data list.
                if (!recyclerLayout.loadedFromCache && (recyclerLayout.adapter == null || recyclerLayout.adapter.getData() == null)) {
                    recyclerLayout.showError();
                }
                break;
            default:
                if (!recyclerLayout.loadedFromCache && (recyclerLayout.adapter == null || recyclerLayout.adapter.getData() == null)) {
                    recyclerLayout.showError();
                }
                break;
        }
        if (recyclerLayout.requestFinishedListener != null) {
            recyclerLayout.requestFinishedListener.onFailure(recyclerLayout.loadType, code);
        }
    }
}
