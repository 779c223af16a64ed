/*
 * Shows each total score pushed by the credit receiver as plain decimal text in the actives
 * activity's point view.
 */
package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

class ActivesScoreReceiver extends CreditDynamicReceiver {
    final ActivesActivity activity;

    ActivesScoreReceiver(ActivesActivity activitiesActivity){
        activity = activitiesActivity;
    }

    @Override
    public void onReceiveTotalScore(long proceeds) {
        activity.pointTv.setText(String.valueOf(proceeds));
    }
}
