package com.taldario.throne.card.usage.usagecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.taldario.throne.callback.StatsListener;
import com.taldario.throne.card.usage.R;
import com.taldario.throne.tracker.CardTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageCardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UsageCardHolder holder;

    private View showCard(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), mode);
        holder = new UsageCardHolder(app, null);
        View view = LayoutInflater.from(app).inflate(holder.getLayoutId(), null);
        holder.onViewCreated(view);
        holder.bindCard(new UsageCardItem(app), 0);
        return view;
    }

    @Test
    public void withoutUsageAccessTheCardOpensItsSettings() {
        View view = showCard(AppOpsManager.MODE_IGNORED);
        View guide = view.findViewById(R.id.ll_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, intent.getAction());
    }

    @Test
    public void onceAccessIsGrantedTheCardShownAgainDropsTheGuide() {
        View view = showCard(AppOpsManager.MODE_IGNORED);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        holder.onCardShown(view);
        assertEquals(View.GONE, view.findViewById(R.id.ll_guide).getVisibility());
    }

    @Test
    public void theCardShownOnTheVisiblePageReportsOneImpression() {
        final List<String> shown = new ArrayList<>();
        CardTracker before = CardTracker.instance;
        CardTracker.instance = new CardTracker(new StatsListener() {
            @Override
            public void onCardShow(String name) {
                shown.add(name);
            }

            @Override
            public void onCardClick(String name) {
            }

            @Override
            public void onCardAction(String name, String action) {
            }
        });
        View view = showCard(AppOpsManager.MODE_ALLOWED);
        holder.setCardVisible(true);
        holder.onCardShown(view);
        holder.setCardVisible(false);
        CardTracker.instance = before;
        assertEquals("[locker_double_app]", shown.toString());
    }

    @Test
    public void withUsageAccessTheCardListsApps() {
        View view = showCard(AppOpsManager.MODE_ALLOWED);
        assertEquals(View.GONE, view.findViewById(R.id.ll_guide).getVisibility());
    }
}
