package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.weather.core.TemperatureConverter;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;

import d.weather.WeatherIconHelper;

import java.util.List;

/**
 * The weather page's strip of today's hours: the hour, its icon and temperature.
 */
public class HourlyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public List<Hour24WthBean> hours;
    public boolean isToday;
    public AstronomyBean astronomy;

    public HourlyForecastAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Hour24WthBean hour = hours.get(position);
        String time = hour.getTime();
        TextView view = (TextView) holder.itemView;
        view.setText(time.substring(time.length() - 5) + "\n"
                + TemperatureConverter.convert(context, hour.getTemp()) + "°");
        view.setCompoundDrawablesWithIntrinsicBounds(0,
                WeatherIconHelper.getIconResId(context, context.getResources(), hour.getCode()), 0, 0);
    }

    @Override
    public int getItemCount() {
        return hours == null ? 0 : hours.size();
    }
}
