package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import app.model.WeatherPayload;
import app.weather.holder.NullWeatherViewHolder;
import app.weather.holder.SunMoonViewHolder;
import app.weather.holder.WeatherBaseViewHolder;
import app.weather.holder.WeatherHoursViewHolder;
import app.weather.holder.WindSpinViewHolder;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the weather detail page: the header (temperature and today's hours), the sun's
 * day (type 5), the wind (type 6), a native ad (4, or 23 for a banner), and the placeholders
 * shown before any weather came (20 header, 21 forecast, 22 hours). Card types without a card
 * view here are left out.
 */
public class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SUN_MOON = 5;
    private static final int TYPE_WIND = 6;
    private static final int TYPE_AD = 4;
    private static final int TYPE_BANNER_AD = 23;

    private final Context context;
    public final List<WeatherPayload> items = new ArrayList<>();

    public WeatherAdapter(Context context) {
        this.context = context;
    }

    public void addWeatherCard(WeatherResultBean result, CityInfo city, int type) {
        if (type == TYPE_SUN_MOON || type == TYPE_WIND) {
            items.add(new WeatherPayload(result, type));
        }
    }

    public void addPayload(WeatherPayload payload) {
        items.add(payload);
    }

    /** Puts the ad at the position, or last when the list is shorter; once. */
    public void addNativeAd(NativeAd ad, int type, int position) {
        for (WeatherPayload item : items) {
            if (item.nativeAd == ad) {
                return;
            }
        }
        WeatherPayload payload = new WeatherPayload(null, type);
        payload.nativeAd = ad;
        items.add(Math.min(position, items.size()), payload);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case WeatherPayload.TYPE_HEADER:
                return new WeatherHoursViewHolder(context, parent, null, null);
            case TYPE_SUN_MOON:
                return new SunMoonViewHolder(context, parent);
            case TYPE_WIND:
                return new WindSpinViewHolder(context, parent);
            case TYPE_AD:
            case TYPE_BANNER_AD:
                return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.sl_weather_native_ad_item, parent, false));
            default:
                return new NullWeatherViewHolder(context, parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeatherPayload payload = items.get(position);
        if (holder instanceof AdViewHolder) {
            payload.nativeAd.prepare(new ViewBinder.Builder(holder.itemView)
                    .iconImageId(R.id.weather_ad_icon)
                    .titleId(R.id.weather_ad_title)
                    .textId(R.id.weather_ad_text)
                    .callToActionId(R.id.weather_ad_action)
                    .build());
        } else {
            ((WeatherBaseViewHolder) holder).bind(payload);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
