/*
 * Relays credit events to the credit center's pages: a new total score goes to the first two
 * pages, a task change refreshes the second page and the own-credit fragment, and a valid order
 * updates the ad notice.
 */
package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

class CreditScoreReceiver extends CreditDynamicReceiver {

    final CreditCenterActivity activity;

    CreditScoreReceiver(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveTotalScore(long score) {
        // Assumes at least two pages; each page is touched only when it holds the expected
        // fragment type.
        CreditFragment taskNow = activity.fragments.get(0);
        CreditFragment recommendation = activity.fragments.get(1);
        if (taskNow != null && taskNow instanceof OwnCreditFragment) {
            ((OwnCreditFragment) taskNow).notifyCreditScore(score);
        }

        if (recommendation != null && recommendation instanceof TaskListFragment) {
            ((TaskListFragment) recommendation).notifyFirstItemChanged();
        }
    }

    @Override
    public void onReceiveTaskChanged() {
        // Calls the no-argument refresh, so the second page hides its content without showing the
        // empty view.
        if (activity.fragments != null && activity.fragments.size() > 1) {
            ((BaseListFragment) activity.fragments.get(1)).refresh();
        }
        if ( activity.ownCreditFragment != null ){
            activity.ownCreditFragment.notifyTask();
        }
    }

    @Override
    public void onReceiveValidOrder() {
        super.onReceiveValidOrder();
        activity.updateAdNotice();
    }
}
