package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The store-rating stars of an install ad on the splash; it shows, the user never sets it.
 */
public class TradeRatingBar extends RatingBar {

    public TradeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }
}
