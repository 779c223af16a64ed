/*
 * Passes taps on the header's points-more icon to showPointsPopup, with the tapped view as anchor,
 * to toggle the points menu.
 */
package org.ellalor.credit.adapter;

import android.view.View;

class PointsPopupClickListener implements View.OnClickListener {
    final CreditCenterAdapter owner;

    PointsPopupClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showPointsPopup(view);
    }

}
