/*
 * Shows the wind card. bind feeds the weather bean to the spinning WindSpinView and fills the
 * direction and speed labels from a WindInfo built by WeatherCardFactory. Nothing changes when the
 * payload, its result bean or the weather bean is null.
 */
package app.weather.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.taldario.weather.ui.WindSpinView;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import app.model.WeatherPayload;
import app.model.WindInfo;
import d.weather.WeatherCardFactory;

public final class WindSpinViewHolder extends WeatherBaseViewHolder {
    private final WindSpinView windSpinView;
    private final TextView     windFromText;
    private final TextView     windSpeedText;
    private       Context context;

    public WindSpinViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_weather_detail_wind_spin_view, parent, false));
        windSpinView = (WindSpinView) itemView.findViewById(R.id.view_wind_spin);
        windFromText = (TextView) itemView.findViewById(R.id.tv_wind_from);
        windSpeedText = (TextView) itemView.findViewById(R.id.tv_wind_speed);
        // The context is taken from the inflated view rather than the constructor argument, so
        // strings resolve against the row's own context.
        this.context = itemView.getContext();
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

            windSpinView.setData(weatherBean);
            // windFrom and windSpeed are inserted as format arguments into the lw_wind_from and
            // lw_wind_speed strings.
            WindInfo windInfo = WeatherCardFactory.createWindItem(itemView.getContext(), weatherBean);
            windFromText.setText(context.getResources().getString(R.string.lw_wind_from, windInfo.windFrom));
            windSpeedText.setText(context.getResources().getString(R.string.lw_wind_speed, windInfo.windSpeed));
        }
    }
}
