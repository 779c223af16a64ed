package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import app.locker.click.ClickHandler;
import app.model.CardEntry;

/**
 * The plain card of the locker's list: an icon, a title and a summary, taken from the entry's
 * card unless a holder shows more of its own entry.
 */
abstract class TextCardHolder extends CardViewHolder implements View.OnClickListener {
    final ImageView icon;
    final TextView title;
    final TextView summary;

    TextCardHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_text, parent, false));
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.card_text_icon);
        title = (TextView) itemView.findViewById(R.id.card_text_title);
        summary = (TextView) itemView.findViewById(R.id.card_text_summary);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(CardEntry data) {
        super.bind(data);
        if (data != null && data.info != null) {
            title.setText(data.info.title);
            summary.setText(data.info.subtitle);
        }
    }

    @Override
    public void onClick(View view) {
        if (entry != null && entry.info != null && entry.info.callback != null) {
            entry.info.callback.onClick(entry.info.action);
        } else {
            ClickHandler.handleClick(view);
        }
    }
}
