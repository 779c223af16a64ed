package org.lormetor.notify.clean.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.ad.ActionCard;
import org.lormetor.notify.clean.ad.AdItemType2;
import org.lormetor.notify.clean.ad.AdItemType4;
import org.lormetor.notify.clean.ad.MemoryInfoCard;
import org.lormetor.notify.clean.text.ResultTextFormatter;
import org.lormetor.notify.clean.utils.MemoryUnitUtils;

/**
 * The result page's cards, one view type per card class: memory, native ad (both ad kinds),
 * feature card and the footer.
 */
public class CleanCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MEMORY = 0;
    private static final int AD = 1;
    private static final int ACTION = 2;
    private static final int FOOTER = 3;

    public List cards;

    public CleanCardAdapter(List cards) {
        this.cards = cards;
    }

    public final void removeCard(Object card) {
        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object card = cards.get(position);
        if (card instanceof MemoryInfoCard) {
            return MEMORY;
        } else if (card instanceof AdItemType2 || card instanceof AdItemType4) {
            return AD;
        } else if (card instanceof ActionCard) {
            return ACTION;
        }
        return FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == MEMORY ? R.layout.clean_card_memory
                : viewType == AD ? R.layout.clean_card_ad
                : viewType == ACTION ? R.layout.clean_card_action : R.layout.clean_card_footer;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object card = cards.get(position);
        View view = holder.itemView;
        Context context = view.getContext();
        if (card instanceof MemoryInfoCard) {
            float mb = MemoryUnitUtils.bytesToMb(((MemoryInfoCard) card).freeMemory);
            TextView text = (TextView) view.findViewById(R.id.clean_card_memory_text);
            if (mb > 0) {
                text.setText(ResultTextFormatter.format(context, R.string.clean_icon_toast_layout_clean_finish_title,
                        R.color.clean_alert_yellow, mb + "MB"));
            } else {
                text.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
            }
        } else if (card instanceof ActionCard) {
            ActionCard action = (ActionCard) card;
            view.setBackgroundColor(action.backgroundColor);
            ((ImageView) view.findViewById(R.id.clean_card_icon)).setImageResource(action.iconRes);
            ((TextView) view.findViewById(R.id.clean_card_title)).setText(action.title);
            ((TextView) view.findViewById(R.id.clean_card_summary)).setText(action.summary);
            TextView button = (TextView) view.findViewById(R.id.clean_card_button);
            button.setText(action.buttonText);
            button.setBackgroundColor(action.buttonBgColor);
            button.setOnClickListener(action.clickListener);
            view.findViewById(R.id.clean_card_hill).setBackgroundColor(action.hillBgColor);
        } else if (card instanceof AdItemType2 || card instanceof AdItemType4) {
            bindAd(view, card instanceof AdItemType2 ? ((AdItemType2) card).nativeAd : ((AdItemType4) card).nativeAd);
        }
    }

    private static void bindAd(View view, NativeAd ad) {
        StaticNativeAd content = ad.getStaticNativeAd();
        ((TextView) view.findViewById(R.id.textview_title)).setText(content.getTitle());
        ((TextView) view.findViewById(R.id.textview_summary)).setText(content.getText());
        ((TextView) view.findViewById(R.id.button_install)).setText(content.getCallToAction());
        showImage(content.getMainImage(), (ImageView) view.findViewById(R.id.imageView_banner));
        showImage(content.getIconImage(), (ImageView) view.findViewById(R.id.imageView_icon));
        ad.prepare(new ViewBinder.Builder(view)
                .mainImageId(R.id.imageView_banner)
                .iconImageId(R.id.imageView_icon)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install)
                .build());
    }

    private static void showImage(NativeImage image, ImageView view) {
        view.setVisibility(View.VISIBLE);
        if (image == null) {
            view.setVisibility(View.GONE);
        } else if (image.getDrawable() != null) {
            view.setImageDrawable(image.getDrawable());
        } else if (!TextUtils.isEmpty(image.getUrl())) {
            NativeImageHelper.loadImageView(image.getUrl(), view);
        }
    }
}
