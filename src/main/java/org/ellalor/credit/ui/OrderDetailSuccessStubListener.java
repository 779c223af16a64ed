/*
 * Inflate listener for the order detail success stub. It stores the inflated exchanged_success_tv
 * view as the activity's headerTitleText and sets its colour from a resource id.
 */
package org.ellalor.credit.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;

class OrderDetailSuccessStubListener implements ViewStub.OnInflateListener {

    final OrderDetailActivity activity;

    final int textColor;

    OrderDetailSuccessStubListener(OrderDetailActivity activity, int textColor) {

        this.activity = activity;
        this.textColor = textColor;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {

        activity.headerTitleText = (TextView) Utils.findView(inflated, R.id.exchanged_success_tv);
        // Both stub listeners assign the same headerTitleText field, so the field holds whichever
        // stub's title view was inflated.
        activity.headerTitleText.setTextColor(activity.getResources().getColor(textColor));
    }
}
