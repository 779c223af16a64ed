/*
 * Shows a notification-cleaner card with a dismiss button and a try-now button, routing taps by
 * view id. Dismiss posts a BusEvent with code 330 and argument 9, removes the entry through
 * CardScheduler, records the current time through ChargePrefsBase, and logs. Try-now posts the
 * same event, runs the entry's callback and counts the click only when a callback exists, then
 * logs. Other taps go to ClickHandler.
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
import app.locker.model.NotificationCleanEntry;
import app.locker.track.AdClickTracker;
import storage.charge.ChargePrefsBase;

public final class NotificationCleanCard extends CardViewHolder implements View.OnClickListener {
    private NotificationCleanEntry cardData;
    private TextView tryNowView;

    public NotificationCleanCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_notification_clean, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        TextView title = (TextView) itemView.findViewById(R.id.tv_nc_title);
        // The title string is looked up by name in the app's own package at runtime. getIdentifier
        // returns 0 when no such resource exists, and setText with 0 throws, so the host package
        // must define title_notification_cleaner.
        int id = context.getResources().getIdentifier("title_notification_cleaner", "string", context.getPackageName());
        title.setText(id);
        itemView.findViewById(R.id.tv_dismiss).setOnClickListener(this);
        tryNowView = (TextView) itemView.findViewById(R.id.tv_open);
        tryNowView.setText(R.string.card_try_now);
        tryNowView.setOnClickListener(this);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        // Entries of other types are ignored, leaving cardData unchanged.
        if (data instanceof NotificationCleanEntry) {
            cardData = (NotificationCleanEntry)data;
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
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "dismiss_btn", "sl_notification_cleaner_gdc_card");
        } else if (id == R.id.tv_open) {
            postCardEvent();
            if (cardData != null && cardData.info != null && cardData.info.callback != null) {
                cardData.info.callback.onClick(cardData.info.action);
                AdClickTracker.trackClick(context);
            }
            // The try-now log is written whether or not a callback ran.
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "try_now_btn", "sl_notification_cleaner_gdc_card");
        } else {
            ClickHandler.handleClick(view);
        }
    }

    private static void postCardEvent() {
        EventBus.getDefault().post(new BusEvent(330, Integer.valueOf(9)));
    }
}
