package com.taldario.lock.throne.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taldario.lock.throne.R;
import com.taldario.lock.throne.config.CardSettings;
import com.taldario.lock.throne.config.CardState;
import com.taldario.lock.throne.prop.SceneCardProp;
import com.taldario.performance.card.PerformanceCardInfo;
import com.taldario.throne.card.BaseCard;
import com.taldario.weather.throne.WeatherCardInfo;

import helper.card.CardHelper;

import org.af.cardlist.core.CardModel;
import org.bridevo.sharedpref.SharedPref;
import org.cardlist.widget.CardListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThronePageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the app's start installs the cross-process preferences
        SharedPref.install(app);
        // a new install: no city, card order or switch kept yet
        SharedPref.clear(app, "lw_city_id");
        SharedPref.clear(app, "sc");
        // a fresh process: the page's own cards and the prop are made anew
        Field own = CardHelper.class.getDeclaredField("OWN_CARDS");
        own.setAccessible(true);
        ((Map<?, ?>) own.get(null)).clear();
        Field prop = SceneCardProp.class.getDeclaredField("instance");
        prop.setAccessible(true);
        prop.set(null, null);
        // the locker sets its cards up as LockerManager.init does
        CardSettings.Builder builder = new CardSettings.Builder();
        builder.leadCard = new WeatherCardInfo(app);
        builder.trailCard = new PerformanceCardInfo();
        new CardSettings(builder);
    }

    private static List<String> ids(List<? extends CardModel> cards) {
        List<String> ids = new ArrayList<>();
        for (CardModel card : cards) {
            ids.add(((BaseCard) card).getCardId());
        }
        return ids;
    }

    @Test
    public void cardListPageShowsTheNamedCardsWeatherFirstPerformanceLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThroneRightView page = new ThroneRightView(activity);
        activity.setContentView(page);
        CardListPage list = (CardListPage) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
        CardListView listView = list.findViewById(R.id.cardlistview);
        RecyclerView.Adapter<?> adapter = listView.recyclerView.getAdapter();
        assertEquals(5, adapter.getItemCount());
        assertEquals("[Weather, Usage, RecentCard, LauncherSchedule, Performance]",
                ids(CardHelper.loadDisplayCards(activity)).toString());
    }

    @Test
    public void cardManagerTurnsACardOffAndMovesAnotherAndSavesTheOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardManagerView manager = new CardManagerView(activity);
        manager.setViewVisibleHint(true);
        RecyclerView list = manager.findViewById(R.id.rcv_card);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        // rows: head, Weather, Usage, RecentCard, LauncherSchedule, Performance, off head
        adapter.onItemClick(2);
        // the recent card moves up above the weather card
        adapter.onItemMove(2, 1);
        manager.setViewVisibleHint(false);

        assertEquals("[RecentCard, Weather, LauncherSchedule, Performance]",
                ids(CardHelper.loadDisplayCards(activity)).toString());
        List<BaseCard> all = CardHelper.loadAllCards(activity);
        assertEquals("Usage", all.get(all.size() - 1).getCardId());
        assertTrue(all.get(all.size() - 1).collapsed);

        // the turned-off card comes back when clicked again in a new manager
        CardManagerView again = new CardManagerView(activity);
        again.setViewVisibleHint(true);
        CardAdapter adapter2 = (CardAdapter) ((RecyclerView) again.findViewById(R.id.rcv_card)).getAdapter();
        adapter2.onItemClick(6);
        again.setViewVisibleHint(false);
        assertEquals("[RecentCard, Weather, LauncherSchedule, Performance, Usage]",
                ids(CardHelper.loadDisplayCards(activity)).toString());
    }

    @Test
    public void throneIsOnByTheShippedPropAndTheUserSwitchStays() {
        assertTrue(CardState.isEnabled(app));
        CardState.setEnabled(app, false);
        assertFalse(CardState.isEnabled(app));
        assertFalse(SharedPref.getBoolean(app, "sc", "84554e", true));
        CardState.setEnabled(app, true);
        assertTrue(CardState.isEnabled(app));
    }
}
