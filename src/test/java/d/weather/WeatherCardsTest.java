package d.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.weathersdk.WeatherClient;
import com.weathersdk.server.WeatherServer;
import com.weathersdk.weather.domain.model.city.CityInfo;

import app.event.BusEvent;
import app.locker.model.DailyWeatherEntry;
import app.locker.model.WeatherWarnEntry;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.bridevo.sharedpref.SharedPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    private final List<BusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // the app's start installs the cross-process preferences
        SharedPref.install(app);
        // a new install: no city, card order or switch kept yet
        SharedPref.clear(app, "lw_city_id");
        SharedPref.clear(app, "sc");
        server = new WeatherServer(0, new File(WeatherServer.DATA_FILE));
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), WeatherClient.PROP_FILE))) {
            prop.write(WeatherClient.KEY_SERVER_URL + "=" + server.url() + "\n");
        }
        Field instance = WeatherManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private BusEvent waitFor(int code) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (BusEvent event : events) {
                if (event.code == code) {
                    return event;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    @Test
    public void aSevereWeatherWarningOfTheCityBecomesTheWarningCard() throws Exception {
        CityHelper.setCurrentCity(app, new CityInfo("Miami"));
        WeatherManager.getInstance(app).setNotified(true);
        BusEvent event = waitFor(347);
        assertNotNull(event);
        WeatherWarnEntry entry = (WeatherWarnEntry) event.data;
        assertEquals("Tropical storm warning", entry.title);
    }

    @Test
    public void theDailyWeatherOfTheCityBecomesTheDailyCard() throws Exception {
        CityHelper.setCurrentCity(app, new CityInfo("Paris"));
        WeatherManager.getInstance(app).setNotified(false);
        BusEvent event = waitFor(351);
        assertNotNull(event);
        DailyWeatherEntry entry = (DailyWeatherEntry) event.data;
        if (entry.weatherData.today) {
            assertEquals("Paris", entry.weatherData.location.windSpeed);
        } else {
            assertEquals("Paris", entry.weatherData.tomorrow.city);
        }
    }
}
