/*
 * Shows a sun and moon card. bind hands the payload's weather bean to SunMoonView and returns
 * without change when the payload, its result bean or the weather bean is null, so earlier data
 * stays on screen.
 */
package app.weather.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;
import com.taldario.weather.ui.SunMoonView;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import app.model.WeatherPayload;

public final class SunMoonViewHolder extends WeatherBaseViewHolder {
    private final SunMoonView sunMoonView;

    public SunMoonViewHolder(Context context, ViewGroup parent) {
        // Inflated without attaching; the RecyclerView adds the row.
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_sun_moon_view, parent, false));
        sunMoonView = (SunMoonView) itemView.findViewById(R.id.view_sun_moon);
    }

    @Override
    public final void bind(WeatherPayload payload) {
        if (payload != null) {
            if (payload.resultBean == null) {
                return;
            }

            WeatherBean weatherBean = payload.resultBean.getWeather();
            if (weatherBean == null) {
                return;
            }

            sunMoonView.setData(weatherBean);
        }
    }
}
