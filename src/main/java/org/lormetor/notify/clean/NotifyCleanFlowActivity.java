/*
 * Builds the result page of the notification-clean flow as a vertical card list. The list holds a
 * memory card with the freed amount from the launching intent, then a cached native ad or one
 * inserted when a load finishes, the shuffled feature cards, an optional family-promotion ad and a
 * footer. A ready interstitial is shown first. The adapter is created only after the list is
 * complete, so the card click listeners and adListener reach the cards through the adapter field.
 * onDestroy releases the ad loaders, keeping only a cached flow ad that has neither recorded an
 * impression nor expired.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.lormetor.notify.clean.ads.AdLoadListener;
import org.lormetor.notify.clean.ads.CleanAdLoader;
import org.lormetor.notify.clean.ads.FamilyRecommendAdLoader;
import org.lormetor.notify.clean.ads.CleanInterstitialAdLoader;
import org.lormetor.notify.clean.card.CardItemDecoration;
import org.lormetor.notify.clean.card.CleanCardAdapter;
import org.lormetor.notify.clean.ad.ActionCard;
import org.lormetor.notify.clean.ad.AdItemType2;
import org.lormetor.notify.clean.ad.AdItemType4;
import org.lormetor.notify.clean.ad.FooterCard;
import org.lormetor.notify.clean.ad.MemoryInfoCard;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * 通知栏清理引导流程——结果页卡片
 */
public class NotifyCleanFlowActivity extends Activity {
    /**
     * Assigned at the end of onCreate from the finished card list; feature-card clicks remove
     * cards through it and adListener inserts the late ad into its cards.
     */
    CleanCardAdapter adapter;
    Context appContext;
    /**
     * Freed memory handed over in the "total_free_memory" extra; stays 0 when the intent or the
     * extra is missing.
     */
    private long totalFreeMemory = 0;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_flow);

        inflowItemsView = findViewById(R.id.clean_notify_inflow_items);

        appContext = getApplicationContext();
        recyclerView = (RecyclerView) findViewById(R.id.clean_flow_recyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            totalFreeMemory = intent.getLongExtra("total_free_memory", 0);
        }

        // 显示插屏
        InterstitialAdWrapper ad = CleanInterstitialAdLoader.getInstance(appContext).getAd();

        // Shown only when the loader already holds an interstitial; otherwise the page opens
        // without one.
        if (ad != null) {
            ad.show();
        }
        TextView appNameView = (TextView) findViewById(R.id.clean_app_name);
        PackageManager packageManager = appContext.getPackageManager();
        // The header shows the host application's label as read from the package manager.
        CharSequence appLabel = packageManager.getApplicationLabel(appContext.getApplicationInfo());
        appNameView.setText(appLabel);

        List order1 = new ArrayList(); // 顺序不固定的卡片
        List order0 = new ArrayList(); // 最终显示的卡片

        MemoryInfoCard memoryInfoCard = new MemoryInfoCard();
        memoryInfoCard.freeMemory = totalFreeMemory;
        order0.add(memoryInfoCard); // 内存信息卡片固定放在最上面

        // 获取已缓存的原生广告
        NativeAd flowAd = CleanAdLoader.getInstance(appContext).getNativeAd();
        // With a cached ad the list starts [memory, ad]; otherwise adListener later puts the
        // loaded ad at index 1, once the adapter exists and holds cards.
        if (flowAd != null) {
            AdItemType2 adItemType2 = new AdItemType2();
            adItemType2.nativeAd = flowAd;
            order0.add(adItemType2);
        } else {
            // 没有缓存的广告时重新加载，加载完成后插入到第二个位置
            CleanAdLoader.getInstance(getApplicationContext()).startLoad("M-NotiCleaner-S-0013",
                    adListener);
        }
        // 开了才显示

        // 来电提醒
        ActionCard call = null;
        // Offered only while a host config exists and reports call show as off; with no config
        // neither feature card is built.
        if (CleanConfigHolder.featureConfig != null && !CleanConfigHolder.featureConfig.isCallShowEnabled()) {
            call = new ActionCard();
            call.backgroundColor = appContext.getResources().getColor(R.color.clean_func_card_bg_blue);
            call.iconRes = R.drawable.clean_icon_call;
            call.title = appContext.getResources().getString(R.string.clean_func_card_call_title);
            call.summary = appContext.getResources().getString(R.string.clean_func_card_calll_summary);
            call.buttonText = appContext.getResources().getString(R.string.clean_func_card_lock_button);
            call.buttonBgColor = appContext.getResources().getColor(R.color.clean_func_card_button_bg_blue);
            call.hillBgColor = appContext.getResources().getColor(R.color.clean_func_card_hill_bg_blue);
        }

        if (call != null) {
            // Final copy so the anonymous listener can capture this card and remove exactly this
            // instance from the adapter.
            final ActionCard finalCall = call;
            call.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CleanConfigHolder.featureConfig != null) {
                        // Turns the feature on, then removes this card from the shown list and
                        // confirms with a toast and a click log.
                        CleanConfigHolder.featureConfig.setCallShowFlag();
                    }
                    adapter.removeCard(finalCall);
                    Toast.makeText(appContext, getResources().getText(R
                            .string.clean_func_card_success), Toast.LENGTH_SHORT).show();

                    ProxyAlexLogger.logSimpleXALClick("NotifyClean", "nc_call_reminder_gdc", "nc_result_ui");
                }
            };
            order1.add(call);
        }


        // 息屏锁定
        ActionCard lock = null;
        // Same pattern as the call card, gated on the battery feature being off; its click opens
        // the host's UI instead of setting a flag.
        if (CleanConfigHolder.featureConfig != null && !CleanConfigHolder.featureConfig.isBatteryEnabled()) {
            lock = new ActionCard();
            lock.backgroundColor = appContext.getResources().getColor(R.color.clean_func_card_bg_green);
            lock.iconRes = R.drawable.clean_icon_lockscreen;
            lock.title = appContext.getResources().getString(R.string.clean_func_card_lock_title);
            lock.summary = appContext.getResources().getString(R.string.clean_func_card_lock_summary);
            lock.buttonBgColor = appContext.getResources().getColor(R.color.clean_func_card_button_bg_green);
            lock.hillBgColor = appContext.getResources().getColor(R.color.clean_func_card_hill_bg_green);
            lock.buttonText = appContext.getResources().getString(R.string.clean_func_card_lock_button);

        }
        if (lock != null) {
            final ActionCard finalLock = lock;
            lock.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CleanConfigHolder.featureConfig != null) {
                        CleanConfigHolder.featureConfig.launchUi();
                    }
                    adapter.removeCard(finalLock);
                    Toast.makeText(appContext, getResources().getText(R
                            .string.clean_func_card_success), Toast.LENGTH_SHORT).show();

                    ProxyAlexLogger.logSimpleXALClick("NotifyClean", "nc_smart_locker_gdc", "nc_result_ui");
                }
            };
            order1.add(lock);
        }
        // 随机打乱功能卡片的顺序
        Random random = new Random();
        // The size is read once because each pass removes an item from order1. Moving a random
        // remaining item each time shuffles the cards, so [call, lock] comes out in either order
        // with equal chance.
        int orderOneListSize = order1.size();
        for (int i = 0; i < orderOneListSize; i++) {
            int index = random.nextInt(order1.size());
            order0.add(order1.get(index));
            order1.remove(index);
        }
        // The footer goes in before the family ad so the insertion below can clamp to the footer's
        // index.
        order0.add(new FooterCard()); // 末尾的占位卡片

        // 家族推广卡片
        int startPos = 2; // 开始的位置
        // The memory card and footer make the list at least two long, so this always switches to 1
        // when no flow ad is cached.
        if (flowAd == null && order0.size() > 1) {
            startPos = 1;
        }
        NativeAd nativeAdFamily = FamilyRecommendAdLoader.getInstance(appContext).getNativeAd();
        // A cached flow ad means at least three cards, and without one startPos is 1, so a loaded
        // family ad is inserted in both cases.
        if (nativeAdFamily != null && (order0.size() > 2 || startPos == 1)) {

            // 在可插入的区间内随机选一个位置
            int rangeEnd = order0.size() - startPos - 1;
            // For example, [memory, ad, call, lock, footer] has size 5 and startPos 2, so rangeEnd
            // is 2. Index is then 0 or 1, which becomes 3 or 4 below, placing the family ad after
            // call or after lock.
            int index;
            // Random.nextInt(0) throws IllegalArgumentException, so an empty range uses 0. The
            // card then goes just before the footer, for example index 2 in [memory, ad, footer].
            if (rangeEnd == 0) {
                index = 0;
            } else if (rangeEnd > 0) {
                index = random.nextInt(rangeEnd);
            } else {
                index = 0;
            }

            // index是在下标的范围
            // The footer's index at most, so the footer placeholder stays the last card.
            index = Math.min(index + 1 + startPos, order0.size() - 1);

            // Without a flow ad and without feature cards, [memory, footer] gives rangeEnd 0 and
            // min(0 + 1 + 1, 1) = 1, so the family ad lands between the memory card and the
            // footer.
            AdItemType4 adOrder = new AdItemType4();
            adOrder.nativeAd = nativeAdFamily;
            order0.add(index, adOrder);
        }
        adapter = new CleanCardAdapter(order0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CardItemDecoration(appContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 返回按钮
        findViewById(R.id.clean_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果有设置，就打开指定界面
                ProxyAlexLogger.logSimpleXALClick("NotifyClean", "nc_back_btn", "nc_result_ui");
                // Opens the host's home screen when a config is present. Any exception from
                // starting it is swallowed, and the page still finishes.
                try {
                    if (CleanConfigHolder.featureConfig != null) {
                        startActivity(new Intent(NotifyCleanFlowActivity.this, CleanConfigHolder.featureConfig.getHomeActivityClass()));
                    }
                    finish();
                } catch (Exception e) {
                }
                finish();
            }
        });

        // Logged once for each creation of the result feed.
        ProxyAlexLogger.logSimpleXALShow("NotifyClean", "nc_result_feed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanAdLoader cleanAdLoader = CleanAdLoader.getInstance(getApplicationContext());
        // 销毁广告加载器，已展示或已过期的广告一并销毁
        if (cleanAdLoader.loader != null) {
            // The listener is cleared before destroy so native-ad callbacks stop reaching this
            // page once it is gone.
            cleanAdLoader.loader.setNativeAdListener(null);
            cleanAdLoader.loader.destroy();
        }

        NativeAd mNativeAd = cleanAdLoader.nativeAd;
        // Only an ad that has recorded an impression or expired is cleared, detached, destroyed
        // and dropped from the loader; an unshown, unexpired ad stays cached.
        if (mNativeAd != null && (mNativeAd.isRecordedImpression() || mNativeAd.isExpired())) {
            mNativeAd.clear(null);
            mNativeAd.setNativeEventListener(null);
            mNativeAd.destroy();
            cleanAdLoader.nativeAd = null;
        }

        // The loader's callback reference is cleared whether or not the cached ad was kept.
        cleanAdLoader.callback = null;
        // 销毁家族推广广告
        FamilyRecommendAdLoader.getInstance(getApplicationContext()).destroy();
        // 销毁插屏
        CleanInterstitialAdLoader.getInstance(appContext).destroy();
    }

    private View inflowItemsView;
    /**
     * Created with the activity, so it exists when onCreate passes it to startLoad.
     */
    private AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd adResponse) {
            // isDestroyed exists only from API 17, so the nested check relies on isFinishing alone
            // on older devices.
            if (!isFinishing()) {

                // 4.2 以上需要检查是否已经被销毁
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !NotifyCleanFlowActivity.this.isDestroyed()) {
                    if (adapter != null && adResponse != null) {
                        AdItemType2 adOrder = new AdItemType2();
                        adOrder.nativeAd = adResponse;
                        // 插入到第二个位置
                        CleanCardAdapter cardAdapter = adapter;
                        if (cardAdapter.cards != null && cardAdapter.cards.size() > 0) {
                            // Index 1 sits right under the memory card in slot 0, and the whole
                            // list is rebound afterwards rather than notifying a single insert.
                            cardAdapter.cards.add(1, adOrder);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }

        // A failed load leaves the list without the flow ad.
        @Override
        public void onAdFailed() {
        }
    };
}
