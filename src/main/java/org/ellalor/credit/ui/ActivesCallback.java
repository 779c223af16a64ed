/*
 * Network callback for the actives list of ActivesActivity. It shows the activity's loadingBar
 * while a request runs and hides it when the request ends. Each successful result goes into the
 * activity's shared adapter field. A failure does nothing, so the list keeps whatever it last
 * showed.
 */
package org.ellalor.credit.ui;

import android.view.View;

import java.util.List;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.adapter.ActivesAdapter;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.utils.CreditUtils;

class ActivesCallback implements INetCallback {

    final ActivesActivity activity;

    ActivesCallback(ActivesActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onSuccess(Object data) {
        // This cast checks only that the payload is a List; the element type is not checked until
        // the items are read.
        showActives((List<CreditActive>) data);
    }

    @Override
    public void onStart() {
        activity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        activity.loadingBar.setVisibility(View.GONE);
    }

    public void showActives(List<CreditActive> data) {
        // The first result builds the adapter from buildExtraActive's output. Later results go to
        // updateActives as received, without buildExtraActive.
        if (activity.adapter == null) {
            activity.adapter = new ActivesAdapter(
                    activity, CreditUtils.buildExtraActive(activity, data), true);
            activity.recyclerView.setAdapter(activity.adapter);
        }else{
            activity.adapter.updateActives(data);
        }
    }

    /**
     * Left empty, so a failed request leaves the current list and adapter as they are.
     */
    @Override
    public void onFailure(int errorCode, String des) {

    }
}
