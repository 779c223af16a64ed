/*
 * Shows up to eight recently used, launchable apps in a grid, or a guide that opens the usage
 * access settings when access is missing. onCardShown looks up the views and builds a new adapter.
 * With access granted, it queries the last hour of usage stats on a background task and stores the
 * result in usedPackages. A continuation on the UI thread then calls updateAppList, which shows
 * the first collapsedCount packages and arms the fold button when there are more. Clicks toggle
 * between the full and collapsed lists, and binding re-runs updateAppList only when access is
 * present.
 */
package com.taldario.throne.card.usage.usagecard;

import android.app.AlarmManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;
import com.taldario.throne.card.usage.R;
import com.taldario.throne.card.usage.widget.BugFixedGridLayoutManager;
import com.taldario.throne.tracker.UsageTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.suggest.SuggestAdapter;
import app.usage.HomeAppsHelper;
import app.usage.PaddingUtils;
import app.usage.UsageAccess;
import app.usage.UsageStatsComparator;

import org.cardlist.widget.CardSource;
import org.af.cardlist.core.CardModel;

/**
 * Serves as the click listener for both the fold button and the guide view, telling them apart by
 * view id.
 */
public class UsageCardHolder extends BaseCardViewHolder implements View.OnClickListener {
    /**
     * the packages of the recent used apps shown in the UsageCardItem
     */
    private List<String> usedPackages = new ArrayList<>();
    /**
     * the visible packages of the recent used apps shown in the UsageCardItem
     */
    private List<String> visiblePackages = new ArrayList<>();
    /**
     * the max count of the apps shown in a cardView
     */
    private final int maxAppCount = 8;
    /**
     * the max count of the apps shown in a collapsed cardView
     */
    private final int collapsedCount = 4;

    /**
     * AuthGuide view
     */
    private View guideView;

    /**
     * Kept for access checks, padding lookups, starting the settings screen and the background
     * usage query.
     */
    private Context holderContext;

    /**
     * recently apps
     */
    private RecyclerView appList;

    /**
     * button to fold/expand the appList
     */
    private ImageView foldButton;

    /**
     * when can't detect recently apps, show this text view tip
     */
    private TextView emptyText;

    /**
     * SuggestAdapter for the appList to use
     */
    private SuggestAdapter appAdapter;

    public UsageCardHolder(Context context, CardSource source) {
        super(context, source);
        this.holderContext = context;
    }

    /**
     * Binding does not query usage stats; it only redraws from whatever usedPackages currently
     * holds.
     */
    private void bindUsageCard(UsageCardItem card, int position) {
        super.bindCard(card, position);
        if (UsageAccess.hasUsageAccess(holderContext)) {
            updateAppList();
        }
    }

    /**
     * Null or empty usedPackages shows the empty text and hides the list. Otherwise it rebuilds
     * visiblePackages from scratch and hands it to the adapter.
     */
    private synchronized void updateAppList() {
        if (usedPackages != null && usedPackages.size() > 0) {
            visiblePackages.clear();
            // With 3 packages, all three are shown and the fold button is hidden but keeps its
            // space (INVISIBLE) with small vertical padding. With 6, the first 4 are shown and the
            // fold button becomes visible.
            if (usedPackages.size() <= collapsedCount) {
                visiblePackages.addAll(usedPackages);
                int padding = PaddingUtils.getSmallPaddingPx(holderContext);
                foldButton.setPadding(0, padding, 0, padding);
                foldButton.setVisibility(View.INVISIBLE);
            } else {
                // Selected means the list is collapsed, which is the state onClick reads to decide
                // the next toggle.
                foldButton.setSelected(true);
                foldButton.setVisibility(View.VISIBLE);
                // addAll copies the first four entries of the subList view into visiblePackages.
                visiblePackages.addAll(usedPackages.subList(0, collapsedCount));
            }
            appAdapter.setPackages(visiblePackages);
            appList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            // No packages: the fold button keeps its space but is invisible, and the empty text
            // replaces the list.
            int padding = PaddingUtils.getSmallPaddingPx(holderContext);
            foldButton.setPadding(0, padding, 0, padding);
            foldButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_app_fold) {
            // Trace: when selected, the button is unselected and all usedPackages are shown. When
            // unselected, it becomes selected and only the collapsed visiblePackages are shown.
            boolean isFold = foldButton.isSelected();
            foldButton.setSelected(!isFold);
            if (isFold) {
                //show all
                appAdapter.setPackages(usedPackages);
            } else {
                //show visible
                appAdapter.setPackages(visiblePackages);
            }
        } else if (v.getId() == R.id.ll_guide) {
            // The guide does something only on Lollipop or later, and only while usage access is
            // still missing.
            if (UsageAccess.isLollipopOrLater()) {
                if (!UsageAccess.hasUsageAccess(holderContext)) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    // NEW_TASK lets startActivity work even when holderContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        holderContext.startActivity(intent);
                        // The card is reported closed and the tracker told only if startActivity
                        // returns normally. Any exception is swallowed, and the card stays.
                        reportClose();
                        UsageTracker.getInstance().onCardClosed(holderContext);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_throne_apps_item;
    }

    @Override
    public final void onViewCreated(View holderView) {
        // The card finds its views as soon as the layout exists, before its first bind.
        onCardShown(holderView);
    }

    @Override
    public final void onCardShown(View holderView) {
        super.onCardShown(holderView);
        guideView = holderView.findViewById(R.id.ll_guide);
        emptyText = (TextView) holderView.findViewById(R.id.tv_throne_app_desc);
        appList = (RecyclerView) holderView.findViewById(R.id.throne_app_rv);
        foldButton = (ImageView) holderView.findViewById(R.id.img_app_fold);
        appAdapter = new SuggestAdapter(holderContext);
        // The grid has 4 columns, the same number as collapsedCount.
        BugFixedGridLayoutManager manager = new BugFixedGridLayoutManager(holderContext, 4);
        // With no item animator, swapping between the collapsed and full lists has no change
        // animation.
        appList.setItemAnimator(null);
        appList.setLayoutManager(manager);
        appList.setHasFixedSize(true);
        appList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        appList.setAdapter(appAdapter);
        foldButton.setOnClickListener(this);
        // Without access, the guide is visible and clickable, and both the list and the fold
        // button are removed from the layout (GONE).
        if (!UsageAccess.hasUsageAccess(holderContext)) {
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(this);
            foldButton.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.GONE);
            // The usage query runs off the UI thread through Bolts' background executor.
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    final Context context = holderContext;
                    List<String> list = null;
                    // Access is checked again on the background thread. If it is gone, list stays
                    // null and usedPackages keeps its old value.
                    if (UsageAccess.hasUsageAccess(context)) {
                        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                        long currentTime = System.currentTimeMillis();
                        // Queries daily buckets over the window from one hour ago
                        // (AlarmManager.INTERVAL_HOUR, 3,600,000 ms) to now.
                        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - AlarmManager.INTERVAL_HOUR, currentTime);
                        list = new ArrayList<String>();
                        if (usageStats != null && usageStats.size() > 0) {
                            PackageManager pm = context.getPackageManager();
                            List<String> homeApps = HomeAppsHelper.getHomePackages(context);
                            // Entries are visited in the order UsageStatsComparator defines, so
                            // the first eight packages kept follow that order.
                            Collections.sort(usageStats, new UsageStatsComparator());
                            for (UsageStats stats : usageStats) {
                                String packageName = stats.getPackageName();
                                // Home (launcher) packages and this app itself are never listed.
                                if (homeApps.contains(packageName) || TextUtils.equals(packageName, context.getPackageName())) {
                                    continue;
                                }
                                //Filter out the not launchable application
                                if (pm.getLaunchIntentForPackage(packageName) != null) {
                                    // A package that repeats across stats entries is added once.
                                    // Once 8 distinct packages are held, the loop stops at the
                                    // next new one.
                                    if (!list.contains(packageName)) {
                                        if (list.size() < maxAppCount) {
                                            list.add(packageName);
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                            if (list.size() > maxAppCount) {
                                list = list.subList(0, maxAppCount);
                            }
                        }
                    }
                    if (list != null) {
                        // Assigns a new copy of the list, replacing the old reference instead of
                        // changing the list in place.
                        usedPackages = new ArrayList<>(list);
                    }
                    return null;
                }
            }).continueWith(new Continuation<Void, Object>() {
                // continueWith runs even if the background task failed, so the view is still
                // refreshed from the current usedPackages on the UI thread.
                @Override
                public Object then(Task<Void> task) throws Exception {
                    //update app list
                    updateAppList();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public final void bindCard(BaseCard card, int position) {
        // Precondition: the card must be a UsageCardItem, or the cast throws ClassCastException.
        bindUsageCard((UsageCardItem) card, position);
    }

    @Override
    public final void bindCard(CardModel card, int position) {
        bindUsageCard((UsageCardItem) card, position);
    }
}
