/*
 * Shows a weather warning card with an icon, a title, a summary and a formatted time, all read
 * directly from the entry. A tap counts the click with AdClickTracker using code 7, logs it, and
 * posts a BusEvent with code 330 and argument 14 on the default EventBus. The daily weather card
 * sends the same kind of event with 15.
 */
package app.locker.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import com.lorvovia.org.common.TimeFormatter;
import app.event.BusEvent;
import app.model.CardEntry;
import app.locker.model.WeatherWarnEntry;
import app.locker.track.AdClickTracker;

public final class WarnWeatherCard extends CardViewHolder implements View.OnClickListener {
    private final ImageView icon;
    private final TextView summary;
    private final TextView time;
    private final TextView title;

    public WarnWeatherCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_warn_weather, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        icon = (ImageView)itemView.findViewById(R.id.img_warn_icon);
        title = (TextView)itemView.findViewById(R.id.text_warn_title);
        summary = (TextView)itemView.findViewById(R.id.text_warn_summary);
        time = (TextView)itemView.findViewById(R.id.text_time);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        WeatherWarnEntry entry = (WeatherWarnEntry) data;
        // Only the clickable flag is set on the info. The rest of the card reads fields of the
        // entry itself, not of the info.
        if (entry.info != null) {
            entry.info.clickable = true;
        }
        Bitmap objIcon = entry.icon;
        String strTitle = entry.title;
        String strSummary = entry.summary;
        // A null bitmap leaves the icon as it was, which on a recycled holder is the previous
        // entry's icon.
        if (objIcon != null) {
            icon.setImageBitmap(objIcon);
        }
        title.setText(strTitle);
        summary.setText(strSummary);
        // TimeFormatter turns the entry's time value into display text, using the context.
        time.setText(TimeFormatter.formatTime(context, entry.time));
    }

    @Override
    public final void onClick(View view) {
        AdClickTracker.trackClick(view.getContext(), 7);
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "sl_weather_change_card", "");
        EventBus.getDefault().post(new BusEvent(330, Integer.valueOf(14)));
    }
}
