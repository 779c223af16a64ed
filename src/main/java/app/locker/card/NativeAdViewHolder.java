package app.locker.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

import app.model.CardEntry;
import app.model.NativeAdEntry;

/**
 * The card of the locker's native ad: the ad's icon, title and text on the plain card, which the
 * ad then takes as its view (impressions and clicks).
 */
public final class NativeAdViewHolder extends TextCardHolder {

    public NativeAdViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void bind(CardEntry data) {
        super.bind(data);
        NativeAd ad = ((NativeAdEntry) data).nativeAd;
        StaticNativeAd content = ad.getStaticNativeAd();
        title.setText(content.getTitle());
        summary.setText(content.getText());
        if (content.getIconImage() != null) {
            icon.setVisibility(View.VISIBLE);
            NativeImageHelper.loadImageView(content.getIconImage(), icon);
        } else {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }
        ad.prepare(new ViewBinder.Builder(itemView).iconImageId(R.id.card_text_icon)
                .titleId(R.id.card_text_title).textId(R.id.card_text_summary).build());
    }
}
