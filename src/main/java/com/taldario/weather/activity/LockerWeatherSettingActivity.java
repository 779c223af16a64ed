package com.taldario.weather.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.taldario.locker.sdk.R;
import com.weathersdk.weather.domain.model.city.CityInfo;

import app.event.BusEvent;
import d.weather.CityHelper;
import d.weather.TemperatureViewUtils;
import d.weather.WeatherManager;

import org.bridevo.sharedpref.SharedPref;
import org.greenrobot.eventbus.EventBus;

/**
 * The locker's weather settings: the city (typed, or the place the device is at) and the
 * temperature unit. A new city makes the weather cards load again (bus event 388).
 */
public class LockerWeatherSettingActivity extends Activity {

    private EditText cityInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_weather_setting);
        cityInput = (EditText) findViewById(R.id.weather_setting_city);
        CityInfo city = CityHelper.getCurrentCity(this);
        if (city != null && !city.isAutoLocation()) {
            cityInput.setText(city.getName());
        }
        ((Button) findViewById(R.id.weather_setting_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = cityInput.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    chooseCity(new CityInfo(name));
                }
            }
        });
        ((Button) findViewById(R.id.weather_setting_locate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = WeatherManager.getInstance(LockerWeatherSettingActivity.this).lastKnownLocation();
                if (location == null) {
                    Toast.makeText(LockerWeatherSettingActivity.this, R.string.weather_setting_no_location,
                            Toast.LENGTH_SHORT).show();
                } else {
                    chooseCity(new CityInfo(location.getLatitude(), location.getLongitude()));
                }
            }
        });
        Switch fahrenheit = (Switch) findViewById(R.id.weather_setting_fahrenheit);
        fahrenheit.setChecked(TemperatureViewUtils.getTemperatureUnit(this) == TemperatureViewUtils.UNIT_FAHRENHEIT);
        fahrenheit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPref.setInt(LockerWeatherSettingActivity.this, CityHelper.PREF_NAME, TemperatureViewUtils.KEY_UNIT,
                        isChecked ? TemperatureViewUtils.UNIT_FAHRENHEIT : TemperatureViewUtils.UNIT_CELSIUS);
            }
        });
    }

    private void chooseCity(CityInfo city) {
        CityHelper.setCurrentCity(this, city);
        EventBus.getDefault().post(new BusEvent(388));
        finish();
    }
}
