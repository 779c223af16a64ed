package com.renrenor.tools.booster.widget.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.ads.view.BigAdsView;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.BigAdModel;
import com.renrenor.tools.booster.widget.card.model.ButtonAdModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.JunkPermissionModel;
import com.renrenor.tools.booster.widget.card.model.OnGuideClickListener;
import com.renrenor.tools.booster.widget.card.model.PermissionGuideModel;

import org.galvalor.stark.nativeads.Listener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.AdNetworks;

/**
 * HOME-7: the card holders put their models into the item views: the ad rows, a big native ad
 * whose click logs its page's event, and the permission guides, whose button tells the card's
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CardHoldersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private <T extends View> T add(ViewGroup parent, T view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }

    @Test
    public void anAdRowShowsItsTextAndHidesItsButtonWithoutLosingItsPlace() {
        LinearLayout row = new LinearLayout(activity);
        add(row, new View(activity), R.id.container);
        TextView summary = add(row, new TextView(activity), R.id.summary);
        add(row, new ImageView(activity), R.id.icon);
        TextView action = add(row, new TextView(activity), R.id.action);
        ButtonAdModel model = new ButtonAdModel();
        model.text = "Clean WhatsApp";
        model.iconRes = R.drawable.default_apk_icon;

        new CardAdHolder(row).bind(model);
        assertEquals("Clean WhatsApp", summary.getText().toString());
        assertEquals(View.INVISIBLE, action.getVisibility());
    }

    @Test
    public void aBigNativeAdShowsTheAdAndItsClickLogsThePagesEvent() {
        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-big").forNativeAdSourcesByStrategy("ab:big-ad").build();
        loader.setNativeAdListener(new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        BigAdsView view = new BigAdsView(activity);
        activity.setContentView(view);
        BigAdModel model = new BigAdModel();
        model.nativeAd = loaded[0];
        model.adType = 2;
        model.title = "Boosted";
        new BigAdHolder(activity, view).bind(model);
        assertEquals("big-ad", view.titleView.getText().toString());

        view.contentView.performClick();
        assertEquals(1, AdNetworks.clicks("big-ad"));
        assertEquals(1, EventStatistics.count(10414));
    }

    @Test
    public void thePermissionGuidesAskUntilGrantedAndTellTheirListener() {
        LinearLayout card = new LinearLayout(activity);
        View before = add(card, new LinearLayout(activity), R.id.junk_permission_guide_layout_before);
        View after = add(card, new LinearLayout(activity), R.id.junk_permission_guide_layout_after);
        add(card, new TextView(activity), R.id.junk_permission_guide_layout_title);
        TextView afterTitle = add(card, new TextView(activity), R.id.junk_permission_guide_layout_after_title);
        TextView text = add(card, new TextView(activity), R.id.junk_permission_guide_layout_text_before);
        View button = add(card, new TextView(activity), R.id.junk_result_permission_guide_btn);
        JunkPermissionModel model = new JunkPermissionModel();
        model.appNames = Arrays.asList("WhatsApp", "Facebook");
        final CardModel[] clicked = new CardModel[1];
        model.listener = new OnGuideClickListener() {
            @Override
            public void onGuideClick(int position, CardModel card) {
                clicked[0] = card;
            }
        };
        JunkPermissionHolder holder = new JunkPermissionHolder(activity, card);
        holder.bind(model);
        assertEquals(View.VISIBLE, before.getVisibility());
        assertEquals(activity.getString(R.string.permission_desc_to_clean_system_cache, "WhatsApp, Facebook"),
                text.getText().toString());

        button.performClick();
        assertSame(model, clicked[0]);
        LinearLayout guide = new LinearLayout(activity);
        add(guide, new LinearLayout(activity), R.id.top_permission_guide_layout);
        TextView guideTitle = add(guide, new TextView(activity), R.id.top_permission_guide_layout_title);
        add(guide, new TextView(activity), R.id.top_permission_guide_layout_text);
        LinearLayout icons = add(guide, new LinearLayout(activity), R.id.top_permission_guide_layout_image);
        add(guide, new TextView(activity), R.id.boost_result_top_guide_btn);
        PermissionGuideModel guideModel = new PermissionGuideModel();
        guideModel.title = "Boost deeper";
        guideModel.iconUrls = Arrays.asList("");
        new PermissionGuideHolder(activity, guide).bind(guideModel);
        assertEquals("Boost deeper", guideTitle.getText().toString());
        assertEquals(2, icons.getChildCount());

        // the user turned the app's service on
        android.provider.Settings.Secure.putString(activity.getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, activity.getPackageName() + "/.Service");
        holder.bind(model);
        assertEquals(View.VISIBLE, after.getVisibility());
        assertEquals(activity.getString(R.string.junk_cleaned2, ": WhatsApp +1"), afterTitle.getText().toString());
    }
}
