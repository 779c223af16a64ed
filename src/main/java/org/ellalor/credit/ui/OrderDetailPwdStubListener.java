/*
 * Inflate listener for the order detail stub that also shows a card code. It hands the activity
 * its header title and card code text views, then colours the title.
 */
package org.ellalor.credit.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;

class OrderDetailPwdStubListener implements ViewStub.OnInflateListener {

    final OrderDetailActivity activity;

    final int textColor;

    OrderDetailPwdStubListener(OrderDetailActivity activity, int textColor) {

        this.activity = activity;
        this.textColor = textColor;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        activity.headerTitleText = (TextView) Utils.findView(inflated, R.id.exchanged_success_tv);
        activity.cardCodeTv = (TextView) Utils.findView(inflated, R.id.goods_pwd_tv);
        // textColor is a colour resource id resolved through getResources().getColor, not an ARGB
        // value.
        activity.headerTitleText.setTextColor(activity.getResources().getColor(textColor));
    }
}
