/*
 * Disarms the points popup on every dismiss, so the next showPointsPopup call only re-arms it
 * instead of reopening it.
 */
package org.ellalor.credit.adapter;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CreditCenterAdapter owner;
    PopupDismissListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.popupArmed) {
            owner.popupArmed = false;
        }
    }
}
