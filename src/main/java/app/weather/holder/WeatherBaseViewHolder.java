package app.weather.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.model.WeatherPayload;

/**
 * A card of the weather detail page, bound to the page's weather.
 */
public abstract class WeatherBaseViewHolder extends RecyclerView.ViewHolder {

    public WeatherBaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The placeholder cards show no weather. */
    public void bind(WeatherPayload payload) {
    }
}
