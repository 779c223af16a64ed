/*
 * Shows a card with a dismiss button and a settings button and dispatches taps by view id. Dismiss
 * posts a BusEvent with code 330 and argument 5, removes the bound entry through CardScheduler,
 * records the current time through ChargePrefsBase, and logs. The settings button tracks the
 * click, posts the same event and logs. A tap anywhere else on the card goes to ClickHandler.
 */
package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.guide.CardScheduler;
import app.locker.click.ClickHandler;
import app.event.BusEvent;
import app.model.CardEntry;
import app.locker.model.DisableSystemLockEntry;
import app.locker.track.AdClickTracker;
import storage.charge.ChargePrefsBase;

public final class DisableSystemLockCard extends CardViewHolder implements View.OnClickListener {
    private DisableSystemLockEntry cardData;

    public DisableSystemLockCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_close_sys_lock, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.tv_dismiss).setOnClickListener(this);
        TextView open = (TextView) itemView.findViewById(R.id.tv_open);
        open.setText(R.string.card_setting);
        open.setOnClickListener(this);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        // Entries of any other type are ignored and cardData keeps its value. It may still be null
        // if no matching entry has been bound.
        if (data instanceof DisableSystemLockEntry) {
            cardData = (DisableSystemLockEntry) data;
            if (cardData.info != null) {
                cardData.info.clickable = true;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_dismiss) {
            postCardEvent();
            CardScheduler.removeCard(cardData);
            ChargePrefsBase.putLong(context, "", System.currentTimeMillis());
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "dismiss_btn", "sl_disable_system_lock_gdc_card");
        } else if (id == R.id.tv_open) {
            AdClickTracker.trackClick(context, 6);
            postCardEvent();
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "setting_btn", "sl_disable_system_lock_gdc_card");
        } else {
            ClickHandler.handleClick(view);
        }
    }

    private static void postCardEvent() {
        EventBus.getDefault().post(new BusEvent(330, Integer.valueOf(5)));
    }
}
