/*
 * Shows the current-conditions header with an hourly strip. The constructor inflates the card,
 * wires a horizontal HourlyForecastAdapter into the RecyclerView and can mount a caller-supplied
 * background view. bind fills the texts from the payload's weather bean, with temperatures passed
 * through TemperatureConverter first. It also pushes the hour list, a today flag and astronomy
 * data into the adapter's public fields, refreshes the adapter, then scrolls to the first hour
 * whose time-out flag is zero. A missing hour list hides the strip, and the range text is set only
 * when at least five forecast days exist.
 */
package app.weather.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.taldario.locker.sdk.R;
import com.taldario.weather.core.TemperatureConverter;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import app.adapter.HourlyForecastAdapter;
import app.model.WeatherPayload;
import d.weather.TemperatureViewUtils;

import java.util.List;

public final class WeatherHoursViewHolder extends WeatherBaseViewHolder {
    private final Context context;
    private       TextView temperatureText;
    private       TextView temperatureUnitText;
    private       TextView conditionText;
    private       TextView rangeText;
    private       RecyclerView hoursRecycler;
    private       HourlyForecastAdapter hoursAdapter;
    private       FrameLayout backgroundFrame;
    private       View hourRoot;

    public WeatherHoursViewHolder(Context context, ViewGroup parent, View background, ViewGroup.LayoutParams params) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_header_hours_view, parent, false));
        this.context = context;
        temperatureText = (TextView) itemView.findViewById(R.id.current_weather_temperature);
        temperatureUnitText = (TextView) itemView.findViewById(R.id.current_weather_temperature_unit);
        conditionText = (TextView) itemView.findViewById(R.id.current_weather_code_text);
        rangeText = (TextView) itemView.findViewById(R.id.current_weather_range);
        backgroundFrame = (FrameLayout) itemView.findViewById(R.id.frame_detail_bg);
        hourRoot = itemView.findViewById(R.id.linear_hour_root);

        hoursRecycler = (RecyclerView) itemView.findViewById(R.id.rv_hours);
        hoursAdapter = new HourlyForecastAdapter(context);
        RecyclerView.LayoutManager manager = new LinearLayoutManagerWrapper(context);
        ((LinearLayoutManagerWrapper) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
        ((LinearLayoutManagerWrapper) manager).setSmoothScrollbarEnabled(true);
        // The RecyclerView's own size does not depend on adapter contents, so a data change does
        // not relayout the list itself.
        hoursRecycler.setHasFixedSize(true);
        hoursRecycler.setLayoutManager(manager);
        hoursRecycler.setAdapter(hoursAdapter);
        hoursRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (background != null) {
            // A null params falls back to match-parent on both axes so the background fills the
            // frame.
            if (params == null) {
                params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }

            // The background is mounted only into an empty frame; if the frame already has a
            // child, the passed view is not added.
            if (backgroundFrame.getChildCount() == 0) {
                backgroundFrame.addView(background, params);
            }
        }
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

            conditionText.setText(weatherBean.getDailyDesc());
            temperatureUnitText.setVisibility(View.VISIBLE);
            temperatureText.setVisibility(View.VISIBLE);
            // The bean's raw temperature is converted to the display unit chosen through context
            // before it is shown.
            int currentTemp = TemperatureConverter.convert(context, weatherBean.getTemp());
            TemperatureViewUtils.setTemperatureText(temperatureText, currentTemp);

            List<Hour24WthBean> hourList = weatherBean.getHour24_wth();
            if (hourList != null) {
                hourRoot.setVisibility(View.VISIBLE);
                boolean isToday = DateUtils.isToday(TemperatureConverter.parseDate(weatherBean.getDate()).getTime());
                AstronomyBean astronomyBean = weatherBean.getAstronomy();
                // All three adapter fields are assigned before notifyDataSetChanged so the redraw
                // sees them together.
                hoursAdapter.hours = hourList;
                hoursAdapter.isToday = isToday;
                hoursAdapter.astronomy = astronomyBean;
                hoursAdapter.notifyDataSetChanged();
                // Scroll to the first hour that has not timed out
                int scrollPosition = 0;
                // Counts the leading run of hours with a non-zero time-out flag: for flags [1, 1,
                // 0, 1] the loop stops at index 2, so the strip scrolls to the third hour. If
                // every flag is non-zero the position equals hourList.size().
                for (int i = 0; i < hourList.size(); i++) {
                    if (hourList.get(i).getIsTimeOut() != 0) {
                        scrollPosition++;
                    } else {
                        break;
                    }
                }
                hoursRecycler.scrollToPosition(scrollPosition);
            } else {
                hourRoot.setVisibility(View.GONE);
            }
            // Range
            List<ForecastBean> forecastList = weatherBean.getForecast();
            // Only the first entry is read, yet five entries are required; with fewer, rangeText
            // keeps whatever it showed before.
            if (forecastList != null && forecastList.size() >= 5) {
                ForecastBean today = forecastList.get(0);
                int maxTemp = TemperatureConverter.convert(context, today.getMax());
                int minTemp = TemperatureConverter.convert(context, today.getMin());
                // Max then min are formatted into the temperature_range string.
                rangeText.setText(context.getString(R.string.temperature_range, maxTemp, minTemp));
            }
        }
    }
}
