package com.taldario.weather.throne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.taldario.weather.activity.LockerWeatherSettingActivity;
import com.weathersdk.WeatherClient;
import com.weathersdk.server.WeatherServer;

import d.weather.CityHelper;
import d.weather.WeatherManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.bridevo.sharedpref.SharedPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // the app's start installs the cross-process preferences
        SharedPref.install(app);
        // a new install: no city, card order or switch kept yet
        SharedPref.clear(app, "lw_city_id");
        SharedPref.clear(app, "sc");
        server = new WeatherServer(0, new File(WeatherServer.DATA_FILE));
        // the app reaches the weather server through a newer weather_sdk.prop in its files dir
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), WeatherClient.PROP_FILE))) {
            prop.write(WeatherClient.KEY_SERVER_URL + "=" + server.url() + "\n");
        }
        // a fresh process
        Field instance = WeatherManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCityTypedInTheSettingsShowsItsWeatherOnTheCard() throws Exception {
        LockerWeatherSettingActivity settings = Robolectric.buildActivity(LockerWeatherSettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.weather_setting_city)).setText("london");
        settings.findViewById(R.id.weather_setting_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("london", CityHelper.getCurrentCity(app).getName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThroneWeatherView card = new ThroneWeatherView(activity);
        TextView temp = card.findViewById(R.id.text_throne_temp);
        waitForText(temp, "9°");
        assertEquals("9°", temp.getText().toString());
        assertEquals("london", ((TextView) card.findViewById(R.id.text_throne_city)).getText().toString());
        assertEquals(app.getString(R.string.weather_today_title),
                ((TextView) card.findViewById(R.id.tv_throne_w_week_title1)).getText().toString());
        assertEquals("11° / 5°", ((TextView) card.findViewById(R.id.tv_throne_w_week_region1)).getText().toString());
    }

    @Test
    public void withoutACityTheCardAsksForOneAndAnUnknownCityShowsNoWeather() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThroneWeatherView card = new ThroneWeatherView(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.no_city_temperature),
                ((TextView) card.findViewById(R.id.text_throne_desc)).getText().toString());
        final boolean[] asked = {false};
        card.setOnThroneWeatherListener(new ThroneWeatherView.WeatherViewListener() {
            @Override
            public void onCardClick() {
            }

            @Override
            public void onCityEmptyClick() {
                asked[0] = true;
            }
        });
        card.findViewById(R.id.rl_throne_btn_city).performClick();
        assertTrue(asked[0]);
    }
}
