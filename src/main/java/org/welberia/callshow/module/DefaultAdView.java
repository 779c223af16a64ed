package org.welberia.callshow.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.welberia.callshow.R;
import org.welberia.callshow.model.CallerInfo;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * The plain after-call card: caller avatar, name, title and summary, one action (tagged with the
 * caller's action type), a dial button, a close button and the ad card.
 */
public final class DefaultAdView extends CardModule {
    private final View root;
    private NativeAd ad;

    public DefaultAdView(Context context) {
        super(context);
        root = LayoutInflater.from(context).inflate(R.layout.call_show_window, null);
    }

    @Override
    public View getCardView() {
        return root.findViewById(R.id.call_show_ad);
    }

    @Override
    public View getCardViewWithActions(View.OnClickListener closeListener, View.OnClickListener actionListener,
                                       View.OnClickListener dialListener) {
        root.findViewById(R.id.call_show_close).setOnClickListener(closeListener);
        root.findViewById(R.id.call_show_action).setOnClickListener(actionListener);
        root.findViewById(R.id.call_show_dial).setOnClickListener(dialListener);
        return root;
    }

    @Override
    public View getSmallView() {
        return root.findViewById(R.id.call_show_close);
    }

    @Override
    public void bindData(CallerInfo info) {
        ((TextView) root.findViewById(R.id.call_show_title)).setText(info.title);
        ((TextView) root.findViewById(R.id.call_show_name)).setText(info.displayName);
        ((TextView) root.findViewById(R.id.call_show_summary)).setText(info.summary);
        ImageView avatar = root.findViewById(R.id.call_show_avatar);
        if (info.avatar != null) {
            avatar.setImageBitmap(info.avatar);
        } else {
            avatar.setImageResource(R.drawable.call_show_avatar);
        }
        TextView action = root.findViewById(R.id.call_show_action);
        action.setTag(info.actionType);
        action.setCompoundDrawablesWithIntrinsicBounds(info.actionIcon, null, null, null);
    }

    @Override
    public void bindNativeAd(NativeAd ad) {
        this.ad = ad;
        ad.prepare(new ViewBinder.Builder(getCardView()).titleId(R.id.call_show_ad_title)
                .textId(R.id.call_show_ad_text).iconImageId(R.id.call_show_ad_icon)
                .callToActionId(R.id.call_show_ad_action).build());
        StaticNativeAd content = ad.getStaticNativeAd();
        ((TextView) root.findViewById(R.id.call_show_ad_title)).setText(content.getTitle());
        ((TextView) root.findViewById(R.id.call_show_ad_text)).setText(content.getText());
        ((TextView) root.findViewById(R.id.call_show_ad_action)).setText(content.getCallToAction());
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
        if (ad != null) {
            ad.clear(getCardView());
            ad = null;
        }
    }
}
