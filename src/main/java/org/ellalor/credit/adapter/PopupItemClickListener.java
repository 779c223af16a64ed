/*
 * Handles the three entries of the points popup menu. My claims opens the exchanged list when
 * logined2 is set and the login screen otherwise, while points detail and instructions open their
 * own pages. The popup is dismissed after any tap, which also disarms it through
 * PopupDismissListener.
 */
package org.ellalor.credit.adapter;

import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.utils.JumpHelper;

class PopupItemClickListener implements View.OnClickListener {
    final CreditCenterAdapter owner;
    PopupItemClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.my_claims_tv) {
            if (owner.logined2) {
                JumpHelper.showExchangedList(owner.context);
            } else {
                BaseLoginActivity.start(owner.context);
            }
        } else if(id == R.id.points_detail_tv) {
            JumpHelper.showPointDetail(owner.context, true);
        } else if(id == R.id.instructions_tv){
            JumpHelper.showCreditIntroduce(owner.context);
        }
        if (owner.pointsPopup != null) {
            owner.pointsPopup.dismiss();
        }
    }
}
