/*
 * Shows a call-related card with a banner image, a dismiss button and a try-now button. Dismiss
 * posts a BusEvent with code 330 and argument 8, removes the entry through CardScheduler, records
 * the current time through ChargePrefsBase, and logs. Try-now posts the same event and, when a
 * callback exists, runs it and shows a success toast. It then clears the entry from the queue
 * named by its position. Other taps go to ClickHandler.
 */
package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldario.locker.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.guide.CardScheduler;
import app.guide.TimelineCards;
import app.guide.TopCardQueue;
import app.guide.UntimeCardQueue;
import app.locker.click.ClickHandler;
import app.event.BusEvent;
import app.model.CardEntry;
import app.locker.model.HangUpCallEntry;
import app.ui.DimenHelper;
import storage.charge.ChargePrefsBase;

public final class HangUpCallCard extends CardViewHolder implements View.OnClickListener {
    private HangUpCallEntry cardData;

    public HangUpCallCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_hang_up_call, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.tv_dismiss).setOnClickListener(this);
        ImageView image = (ImageView) itemView.findViewById(R.id.big_image);
        TextView open = (TextView) itemView.findViewById(R.id.tv_open);
        open.setText(R.string.card_try_now);
        open.setOnClickListener(this);
        // The banner height is 52% of the screen width less 30dp on each side. For a 1080px screen
        // with 90px margins, that is 468px.
        int screenWidth = DimenHelper.getScreenWidth(context) - (DimenHelper.dp2px(context, 30f) * 2);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = (int) (screenWidth * 0.52f);
        image.setLayoutParams(params);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        // Entries of other types are ignored, so cardData keeps its previous value.
        if (data instanceof HangUpCallEntry) {
            cardData = (HangUpCallEntry) data;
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
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "dismiss_btn", "sl_call_reminder_gdc_card");
        } else if (id == R.id.tv_open) {
            postCardEvent();
            // The toast appears only when the callback actually ran.
            if (cardData != null && cardData.info != null && cardData.info.callback != null) {
                cardData.info.callback.onClick(cardData.info.action);
                Toast.makeText(context, R.string.sml_add_sucessfully, Toast.LENGTH_SHORT).show();
            }
            if (cardData != null && cardData.info != null) {
                // TOP and UNTIME clear their whole queue, while TIMELINE removes just this entry.
                // Any other position leaves the queues untouched, and calling equals on the
                // literal also handles a null position.
                if ("TOP".equals(cardData.info.position)) {
                    TopCardQueue.clear();
                } else if ("UNTIME".equals(cardData.info.position)) {
                    UntimeCardQueue.clear();
                } else if ("TIMELINE".equals(cardData.info.position)) {
                    TimelineCards.remove(cardData);
                }
            }
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "try_now_btn", "sl_call_reminder_gdc_card");
        } else {
            ClickHandler.handleClick(view);
        }
    }

    private static void postCardEvent() {
        EventBus.getDefault().post(new BusEvent(330, Integer.valueOf(8)));
    }
}
