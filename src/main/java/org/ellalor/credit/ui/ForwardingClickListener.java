/*
 * Passes clicks on to the dialog's greatListener, which is read at click time; when none is set,
 * the click does nothing.
 */
package org.ellalor.credit.ui;

import android.view.View;

class ForwardingClickListener implements View.OnClickListener{
    final VipBuySuccessDialog target;

    ForwardingClickListener(VipBuySuccessDialog dialog){
        target = dialog;
    }
    @Override
    public void onClick(View v) {
        if ( target.greatListener != null ){
            target.greatListener.onClick(v);
        }
    }
}
