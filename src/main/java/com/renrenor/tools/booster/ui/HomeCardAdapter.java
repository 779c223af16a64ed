package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.util.FileSizeFormatter;
import com.lib.appsmanager.AppDeeplyCleanActivity;
import com.lib.notification.NotificationCleaner;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.whitelist.AddUserWhiteListActivity;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.cards.model.AppCacheCardModel;
import com.renrenor.tools.booster.widget.cards.model.AppLockCardModel;
import com.renrenor.tools.booster.widget.cards.model.BoostCardModel;
import com.renrenor.tools.booster.widget.cards.model.CommonCardModel;
import com.renrenor.tools.booster.widget.cards.model.FunctionCardModel;
import com.renrenor.tools.booster.widget.cards.model.IgnoreListCardModel;
import com.renrenor.tools.booster.widget.cards.model.RecommendCardModel;
import com.renrenor.tools.booster.widget.holder.BaseViewHolder;
import com.renrenor.global.utils.PackageUtils;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sword.taskmanager.util.BoostUtils;

import org.solrirel.init.SafeBrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's card list: HomeActivity fills {@link #cards} (the boost card first, then the
 * tool cards) and sends message 103 to {@link #handler}, which shows the list again. Each card's
 * click opens the screen of its tool.
 */
public final class HomeCardAdapter implements BoostCardModel.Callback {
    /** The apps whose cache gets a card of its own, in the order they are offered. */
    private static final String[] CACHE_CARD_PACKAGES = {"com.whatsapp", "com.facebook.katana"};

    final Activity activity;
    final Context context;
    List<CardModel> cards;
    List<CardModel> extraCards;
    BoostCardModel boostCard;
    /** Keeps the app cache card in place after its cache was cleaned, until the app is gone. */
    boolean keepAppCard;
    boolean appCardCleaned;
    final ListAdapter listAdapter;
    final View.OnClickListener cardClickListener = new CardClickListener(this);
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 103) {
                listAdapter.refreshCards();
            }
        }
    };

    public HomeCardAdapter(Activity activity, RecyclerView list) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        listAdapter = new ListAdapter();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(listAdapter);
    }

    /** The card of the first installed app with a cache to clean, or null. */
    CardModel createAppCacheCard() {
        for (String packageName : CACHE_CARD_PACKAGES) {
            if (!PackageUtils.isInstalled(context, packageName)) {
                continue;
            }
            AppCacheCardModel card = new AppCacheCardModel();
            card.packageName = packageName;
            card.clickListener = cardClickListener;
            CardModel filled = updateAppCacheCard(card, false);
            if (filled != null) {
                return filled;
            }
        }
        return null;
    }

    /** The card with the app's current cache, or null when it has none left (or the app is gone). */
    CardModel updateAppCacheCard(AppCacheCardModel card, boolean keep) {
        CacheScanner.PackageSizeInfo info = CacheScanner.findPackageSize(card.packageName);
        if (info == null || (info.cacheSize <= 0 && !keep)) {
            return null;
        }
        card.update(info);
        card.title = context.getString(R.string.app_clean_wa, PackageUtils.getAppName(context, card.packageName));
        return card;
    }

    /** The memory in KB that a boost would free: what is in use now. */
    long getSuperBoostMemory() {
        long used = BoostUtils.getTotalMemoryKb() - BoostUtils.getFreeMemoryKb();
        return used > 0 ? used : 0L;
    }

    /** The locked-app card names at most four apps. */
    static List<String> buildLockedAppList(List<String> packages) {
        List<String> list = new ArrayList<>();
        for (String packageName : packages) {
            if (list.size() == 4) {
                break;
            }
            if (!TextUtils.isEmpty(packageName) && !list.contains(packageName)) {
                list.add(packageName);
            }
        }
        return list;
    }

    @Override
    public void onBoostAnimationEnd(BoostCardModel card) {
        card.animating = false;
        handler.sendEmptyMessage(103);
    }

    private void startActivity(Class<?> target) {
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
    }

    /** Shows the cards; each row is the icon, title, summary and button of one card. */
    final class ListAdapter extends RecyclerView.Adapter<CardHolder> {

        void refreshCards() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return cards == null ? 0 : cards.size();
        }

        @Override
        public int getItemViewType(int position) {
            return cards.get(position).getItemType();
        }

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            holder.bind(cards.get(position));
        }
    }

    final class CardHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView summaryView;
        private final TextView buttonView;

        CardHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.card_icon);
            titleView = (TextView) itemView.findViewById(R.id.card_title);
            summaryView = (TextView) itemView.findViewById(R.id.card_summary);
            buttonView = (TextView) itemView.findViewById(R.id.card_button);
        }

        @Override
        public void bind(CardModel model) {
            itemView.setOnClickListener(model.clickListener);
            buttonView.setOnClickListener(model.clickListener);
            buttonView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            if (model instanceof BoostCardModel) {
                BoostCardModel card = (BoostCardModel) model;
                iconView.setImageResource(R.drawable.ic_clean_shortcut);
                titleView.setText(context.getString(R.string.home_card_memory,
                        FileSizeFormatter.format(card.usedMemory), FileSizeFormatter.format(card.totalMemory)));
                titleView.setOnClickListener(card.memoryListener);
                summaryView.setText(context.getString(R.string.home_card_storage,
                        FileSizeFormatter.format(card.usedStorage), FileSizeFormatter.format(card.totalStorage)));
                summaryView.setOnClickListener(card.storageListener);
                iconView.setOnClickListener(card.cpuListener);
                buttonView.setText(R.string.booster_title_name);
                buttonView.setOnClickListener(card.boostListener);
            } else if (model instanceof FunctionCardModel) {
                FunctionCardModel card = (FunctionCardModel) model;
                iconView.setImageResource(card.iconRes);
                titleView.setText(card.title);
                summaryView.setText(card.summary);
                buttonView.setText(card.buttonText);
                if (card instanceof IgnoreListCardModel) {
                    buttonView.setOnClickListener(((IgnoreListCardModel) card).buttonClickListener);
                }
            } else if (model instanceof CommonCardModel) {
                CommonCardModel card = (CommonCardModel) model;
                iconView.setVisibility(card.iconVisible ? View.VISIBLE : View.GONE);
                iconView.setImageResource(card.iconRes);
                titleView.setText(card.title);
                titleView.setTextColor(card.titleColor);
                summaryView.setText(card.content);
                summaryView.setTextColor(card.contentColor);
                buttonView.setVisibility(card.showButton ? View.VISIBLE : View.GONE);
                buttonView.setText(card.buttonText);
                if (card.showButton) {
                    buttonView.setBackgroundResource(card.buttonBackground);
                    buttonView.setTextColor(card.buttonTextColor);
                }
            } else if (model instanceof AppLockCardModel) {
                AppLockCardModel card = (AppLockCardModel) model;
                iconView.setImageResource(R.drawable.ic_app_lock_card);
                titleView.setText(R.string.app_lock_card_title);
                summaryView.setText(card.loaded && card.lockedApps != null
                        ? TextUtils.join(", ", card.lockedApps) : "");
                buttonView.setText(R.string.app_lock_card_button);
            } else if (model instanceof AppCacheCardModel) {
                AppCacheCardModel card = (AppCacheCardModel) model;
                iconView.setImageResource(R.drawable.ic_deep_cleaning);
                titleView.setText(card.title);
                summaryView.setText(appCardCleaned ? context.getString(R.string.app_cache_cleaned)
                        : FileSizeFormatter.format(card.cacheSize));
                buttonView.setText(R.string.string_immediately_clean_up);
            }
        }
    }

    /** Opens the screen a card stands for, by its item type. */
    static final class CardClickListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        CardClickListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            View parent = v;
            while (parent != null && !(parent.getParent() instanceof RecyclerView)) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent == null) {
                return;
            }
            RecyclerView list = (RecyclerView) parent.getParent();
            int position = list.getChildAdapterPosition(parent);
            if (position < 0 || adapter.cards == null || position >= adapter.cards.size()) {
                return;
            }
            CardModel card = adapter.cards.get(position);
            switch (card.getItemType()) {
                case 32:
                    AppLockPasswordActivity.start(adapter.activity);
                    break;
                case 34:
                    FeedbackActivity.start(adapter.activity);
                    break;
                case 38:
                    adapter.startActivity(BoostMainActivity.class);
                    break;
                case 39:
                    // what the card's drawer entry does (HomeSettingBar.onClick)
                    adapter.activity.findViewById(((RecommendCardModel) card).entryId).performClick();
                    break;
                case 40:
                    adapter.keepAppCard = true;
                    AppCleanActivity.start(adapter.activity, ((AppCacheCardModel) card).packageName);
                    break;
                default:
                    break;
            }
        }
    }

    static final class NotificationCleanClickListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        NotificationCleanClickListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            NotificationCleaner.start(adapter.activity);
        }
    }

    static final class SafeBrowserClickListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        SafeBrowserClickListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            SafeBrowserUtils.startSafetyBrowser(adapter.activity, "isFromSecurity");
        }
    }

    static final class DeepCleanClickListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        DeepCleanClickListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            AppDeeplyCleanActivity.start(adapter.activity);
        }
    }

    static final class IgnoreListClickListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        IgnoreListClickListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.startActivity(AddUserWhiteListActivity.class);
        }
    }

    static final class BoostListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        BoostListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter.boostCard != null) {
                adapter.boostCard.animating = true;
            }
            adapter.startActivity(BoostMainActivity.class);
        }
    }

    static final class MemoryListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        MemoryListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.startActivity(BoostMainActivity.class);
        }
    }

    static final class StorageListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        StorageListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            RubbishScanningActivity.start(adapter.activity);
        }
    }

    static final class CpuListener implements View.OnClickListener {
        final HomeCardAdapter adapter;

        CpuListener(HomeCardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(adapter.activity, CpuTempDetectorActivity.class);
            intent.putExtra("temp", -1f);
            intent.putExtra("from", 2);
            adapter.activity.startActivity(intent);
        }
    }

    /** Fills the app lock card from the launchable apps, off the main thread. */
    static final class LockedAppsLoader implements Runnable {
        final HomeCardAdapter adapter;
        final AppLockCardModel card;

        LockedAppsLoader(HomeCardAdapter adapter, AppLockCardModel card) {
            this.adapter = adapter;
            this.card = card;
        }

        @Override
        public void run() {
            PackageManager pm = adapter.context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<String> packages = new ArrayList<>();
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                ApplicationInfo app = info.activityInfo.applicationInfo;
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !app.packageName.equals(adapter.context.getPackageName())) {
                    packages.add(app.packageName);
                }
            }
            card.lockedApps = buildLockedAppList(packages);
            card.loaded = true;
            adapter.handler.sendEmptyMessage(103);
        }
    }
}
