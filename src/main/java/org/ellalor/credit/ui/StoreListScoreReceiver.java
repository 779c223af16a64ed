/*
 * Receiver for StoreListActivity that writes each total score it receives into the activity's
 * pointText as plain decimal text.
 */
package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

class StoreListScoreReceiver extends CreditDynamicReceiver {

    final StoreListActivity activity;

    StoreListScoreReceiver(StoreListActivity aActivity) {
        activity = aActivity;
    }
    @Override
    public void onReceiveTotalScore(long score) {
        activity.pointText.setText(String.valueOf(score));
    }
}
