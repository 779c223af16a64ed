/*
 * Shows a missed-call or unread-message card by handing the entry's message to a NotifyCardView. A
 * tap logs a label chosen by the message type and counts the click with AdClickTracker, passing
 * the message itself.
 */
package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;
import com.taldario.notification.widget.NotifyCardView;

import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.locker.message.CallMessageInfo;
import app.model.CallMessageItem;
import app.model.CardEntry;
import app.locker.track.AdClickTracker;

public final class SmsOrCallCard extends CardViewHolder implements View.OnClickListener {
    private CallMessageInfo cardData;
    NotifyCardView notifyCard;

    public SmsOrCallCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_sms_or_call, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        notifyCard = (NotifyCardView)itemView.findViewById(R.id.m_notify_card_view);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        // The cast assumes every entry bound here is a CallMessageItem.
        CallMessageItem item = (CallMessageItem) data;
        if (item.info != null) {
            item.info.clickable = true;
        }
        // Kept so that onClick can read the message type.
        cardData = item.message;
        notifyCard.setData(cardData);
    }

    @Override
    public final void onClick(View view) {
        if (cardData != null) {
            // Type 1 logs the missed-call label and type 2 the unread-message label. Any other
            // type logs nothing but is still tracked below.
            if (cardData.type == 1) {
                ProxyAlexLogger.logSimpleXALClick("smart_locker", "sl_missed_call_card", "");
            } else if (cardData.type == 2) {
                ProxyAlexLogger.logSimpleXALClick("smart_locker", "sl_unread_message_card", "");
            }
            AdClickTracker.trackClick(view.getContext(), cardData);
        }
    }
}
