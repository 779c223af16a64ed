/*
 * Opens the target of a tapped activity item by id. Id 0 starts the slot game and logs the click,
 * id 1 starts the H5 game with a GameJsCallback, and any other id opens a web page with the item's
 * id, name and url.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class CreditPageHost implements View.OnClickListener {

    final ActivesAdapter adapter;
    final CreditActive active;

    CreditPageHost(ActivesAdapter adapter, CreditActive active) {
        this.adapter = adapter;
        this.active = active;
    }

    @Override
    public void onClick(View v) {
        if (active.id == 0) {
            JumpHelper.playSlotGame(adapter.context);
            // The click is logged only when a log watcher is set; the login flag comes from the
            // adapter, read when the adapter was built.
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_click_slot_game");
                bundle.putString("from_source_s", "credit_page");
                bundle.putString("flag_s", adapter.logined ? "login" : "unLogin");
                UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
            }
        } else if (this.active.id == 1) {
            JumpHelper.playH5Game(adapter.context, 1, new GameJsCallback(this));
        } else {
            JumpHelper.showActivityWeb(adapter.context, this.active.id, this.active.name, this.active.url);
        }
    }
}
