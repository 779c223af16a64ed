/*
 * Builds an empty-state weather card whose content depends on viewType. 20 fills the header stub,
 * 21 fills the forecast row with four item views, and 22 inflates the hourly view; in each of
 * these cases the other two sections are hidden. Any other viewType hides nothing and inflates
 * nothing into the three containers. No bind override is declared here.
 */
package app.weather.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldario.locker.sdk.R;

public final class NullWeatherViewHolder extends WeatherBaseViewHolder {
    private final LinearLayout headerLayout;
    private final LinearLayout forecastLayout;
    private final LinearLayout vhLayout;
    private Context context;

    public NullWeatherViewHolder(Context context, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // so the root's layout params are resolved.
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_null_view, parent, false));
        this.context = context;
        headerLayout = (LinearLayout) itemView.findViewById(R.id.linear_header);
        forecastLayout = (LinearLayout) itemView.findViewById(R.id.linear_forecast);
        vhLayout = (LinearLayout) itemView.findViewById(R.id.linear_vh);
        if (viewType == 20) {
            // Header placeholder
            LayoutInflater.from(context).inflate(R.layout.layout_null_header, headerLayout, true);
            vhLayout.setVisibility(View.GONE);
            forecastLayout.setVisibility(View.GONE);
        } else if (viewType == 21) {
            // Forecast placeholder
            headerLayout.setVisibility(View.GONE);
            vhLayout.setVisibility(View.GONE);

            // With a null root the item's root layout params are not applied and attachToRoot has
            // no effect; addView below then gives each item the container's default params.
            View item1 = LayoutInflater.from(context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View item2 = LayoutInflater.from(context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View item3 = LayoutInflater.from(context).inflate(R.layout.layout_weather_forecast_item, null, true);
            View item4 = LayoutInflater.from(context).inflate(R.layout.layout_weather_forecast_item, null, true);

            forecastLayout.addView(item1);
            forecastLayout.addView(item2);
            forecastLayout.addView(item3);
            forecastLayout.addView(item4);
        } else if (viewType == 22) {
            // Hourly placeholder
            LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_hv_view, vhLayout, true);
            forecastLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }
}
