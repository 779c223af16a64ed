package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.ads.R;

/**
 * A big native ad with a heading of its own: the header (heading and description), the ad
 * (title, text, image, icon) and the footer with its button.
 */
public class BigAdsView extends FrameLayout {
    public View headerView;
    public View contentView;
    public View footerView;
    public AdShineView animView;
    public TextView titleView;
    public TextView textView;
    public TextView actionView;
    private TextView topTitleView;
    private TextView topDescView;

    public BigAdsView(Context context) {
        this(context, null);
    }

    public BigAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.big_ads_view, this);
        headerView = findViewById(R.id.big_ad_header);
        contentView = findViewById(R.id.big_ad_content);
        footerView = findViewById(R.id.big_ad_footer);
        animView = (AdShineView) findViewById(R.id.big_ad_shine);
        titleView = (TextView) findViewById(R.id.big_ad_title);
        textView = (TextView) findViewById(R.id.big_ad_text);
        actionView = (TextView) findViewById(R.id.big_ad_action);
        topTitleView = (TextView) findViewById(R.id.big_ad_top_title);
        topDescView = (TextView) findViewById(R.id.big_ad_top_desc);
    }

    public void setTopTitle(CharSequence title) {
        topTitleView.setText(title);
    }

    public void setTopDesc(CharSequence desc) {
        topDescView.setText(desc);
    }

    /** Its entrance animation plays only while it is on screen. */
    public boolean canAnimate() {
        return isAttachedToWindow() && getVisibility() == VISIBLE;
    }
}
