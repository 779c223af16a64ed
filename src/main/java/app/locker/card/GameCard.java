/*
 * Shows a game card as a single image loaded from the entry's payload URL. A tap on that image
 * tracks the click with the entry's action string, removes the card through CardScheduler and logs
 * it.
 */
package app.locker.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldario.locker.sdk.R;
import com.bumptech.glide.Glide;

import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.guide.CardScheduler;
import app.model.CardEntry;
import app.locker.track.AdClickTracker;

public final class GameCard extends CardViewHolder implements View.OnClickListener {
    private CardEntry cardData;
    private final ImageView gameImage;

    public GameCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_game, parent, false));
        this.context = context;
        gameImage = (ImageView)itemView.findViewById(R.id.game_card_image);
        gameImage.setOnClickListener(this);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        cardData = data;
        if (cardData != null && cardData.info != null) {
            cardData.info.clickable = true;
            if (gameImage != null && !TextUtils.isEmpty(cardData.info.payload)) {
                // Loaded with the application context and a placeholder drawable that shows until
                // the image arrives. With an empty payload, no load starts.
                Glide.with(context.getApplicationContext()).load(cardData.info.payload).placeholder(R.drawable.sl_game_box).into(gameImage);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (cardData != null && cardData.info != null &&
                !TextUtils.isEmpty(cardData.info.action)) {
            AdClickTracker.trackClick(context, cardData.info.action);
        }
        // Removal and logging run on every tap, even when there is no action to track.
        CardScheduler.removeCard(cardData);
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "sl_game_card", "");
    }
}
