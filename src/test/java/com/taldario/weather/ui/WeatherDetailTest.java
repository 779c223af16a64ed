package com.taldario.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.taldario.locker.sdk.R;
import com.weathersdk.WeatherClient;
import com.weathersdk.server.WeatherServer;
import com.weathersdk.weather.domain.model.city.CityInfo;

import app.model.WeatherPayload;
import d.weather.CityHelper;
import d.weather.WeatherManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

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
public class WeatherDetailTest {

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
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), WeatherClient.PROP_FILE))) {
            prop.write(WeatherClient.KEY_SERVER_URL + "=" + server.url() + "\n");
        }
        Field instance = WeatherManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pullingTheDetailPageDownLoadsTheCitysWeather() throws Exception {
        CityHelper.setCurrentCity(app, new CityInfo("Paris"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherInfoView page = new WeatherInfoView(activity);
        activity.setContentView(page);
        ShadowLooper.idleMainLooper();
        // nothing kept yet: the placeholders
        assertEquals(3, page.adapter.items.size());
        assertEquals(20, page.adapter.items.get(0).type);

        page.refresh();
        for (int i = 0; i < 400 && (page.adapter.items.isEmpty() || page.adapter.items.get(0).resultBean == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        WeatherPayload header = null;
        for (WeatherPayload item : page.adapter.items) {
            if (item.type == WeatherPayload.TYPE_HEADER) {
                header = item;
            }
        }
        assertEquals("Paris", header.resultBean.getCity());
        assertEquals(7, header.resultBean.getWeather().getTemp());
        assertEquals("Paris", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
