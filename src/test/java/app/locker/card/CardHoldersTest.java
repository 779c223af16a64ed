package app.locker.card;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.bridevo.sharedpref.SharedPref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.event.BusEvent;
import app.guide.GuideCardManager;
import app.guide.TimelineCards;
import app.locker.model.DisableSystemLockEntry;
import app.locker.model.WeatherWarnEntry;
import app.model.CardEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardHoldersTest {
    private final List<BusEvent> events = new ArrayList<>();
    private Application app;
    private FrameLayout parent;

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPref.install(app);
        parent = new FrameLayout(app);
        TimelineCards.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static GuideCardManager.CardInfo card(int type, String position) {
        GuideCardManager.CardInfo info = new GuideCardManager.CardInfo();
        info.type = type;
        info.position = position;
        return info;
    }

    @Test
    public void dismissingTheSystemLockCardTakesItOffTheTimeline() {
        DisableSystemLockEntry entry = new DisableSystemLockEntry();
        entry.info = card(1, "TIMELINE");
        TimelineCards.add(entry);
        DisableSystemLockCard holder = new DisableSystemLockCard(app, parent);

        holder.bind(entry);
        holder.itemView.findViewById(R.id.tv_dismiss).performClick();

        assertTrue(entry.info.clickable);
        assertEquals(0, TimelineCards.size());
        assertEquals(330, events.get(0).code);
        assertEquals(5, events.get(0).data);
    }

    @Test
    public void theWarningCardShowsItsWeatherAndItsTime() {
        WeatherWarnEntry entry = new WeatherWarnEntry(0L, "Storm", "Heavy rain tonight",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        WarnWeatherCard holder = new WarnWeatherCard(app, parent);

        holder.bind(entry);

        assertEquals("Storm", ((TextView) holder.itemView.findViewById(R.id.text_warn_title)).getText().toString());
        assertEquals("Heavy rain tonight", ((TextView) holder.itemView.findViewById(R.id.text_warn_summary)).getText().toString());
        assertTrue(((TextView) holder.itemView.findViewById(R.id.text_time)).getText().length() > 0);
    }

    @Test
    public void theGameCardOpensItsLink() {
        CardEntry entry = new CardEntry(19);
        entry.info = card(18, "TIMELINE");
        entry.info.action = "http://127.0.0.1/game";
        GameCard holder = new GameCard(app, parent);

        holder.bind(entry);
        holder.itemView.findViewById(R.id.game_card_image).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/game", started.getDataString());
    }
}
