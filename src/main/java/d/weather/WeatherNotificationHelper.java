/*
 * Builds the lock-screen guide cards for weather: showWarning turns a weather warning into a
 * warning card, postWeatherNotification turns the forecast into a daily card, and clearWarning
 * resets the guide. Missing or incomplete data resets GuideCardManager instead of showing a card.
 * A built card goes to CardScheduler with a type and a position from CardRemoteConfig. It is also
 * posted as a BusEvent on the default EventBus when ChargingManager isn't active, and then
 * GuideCardManager.onCardClosed(true) is called.
 */
package d.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.taldario.battery.ChargingManager;
import com.taldario.locker.sdk.R;
import com.taldario.weather.core.TemperatureConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;
import com.weathersdk.weather.utils.WeatherUtils;

import config.remote.CardRemoteConfig;
import app.guide.CardScheduler;
import app.guide.GuideCardManager;
import app.locker.model.DailyWeatherEntry;
import app.locker.model.WeatherWarnEntry;
import app.event.BusEvent;
import lockersdk.weathermodel.ForecastItem;
import lockersdk.weathermodel.WeatherResultHolder;
import app.model.WindInfo;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Weather notification utility.
 *
 */
public class WeatherNotificationHelper {
    private static final String TAG = WeatherNotificationHelper.class.getSimpleName();

    /**
     * Shows a card only when the warning has both a title and a description.
     */
    public static void showWarning(final Context context, WeatherResultBean resultBean) {
        if (resultBean == null || resultBean.getWeather() == null) {
            GuideCardManager.getInstance(context).reset();
            return;
        }
        // The result's weather is non-null here, because a missing weather resets above.
        WeatherBean bean = resultBean.getWeather();
        WarnBean warnBean = bean.getWarn();
        if (warnBean == null) {
            GuideCardManager.getInstance(context).reset();
            return;
        }
        final String title = warnBean.getTitle();
        final String desc = warnBean.getDesc();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            GuideCardManager.getInstance(context).reset();
            return;
        }

        // With no icon URL, the icon comes from local drawables; with a URL, Glide loads it and
        // the card is posted from Glide's callback.
        final String url = warnBean.getIconUrl();
        if (TextUtils.isEmpty(url)) {
            int resId = 0;
            int level = warnBean.getCode();
            // Levels outside 0..5 get no icon but still post the card.
            if (level >= 0 && level <= 5) {
                // Map the warning level to a weather icon code.
                int iconCode;
                // Level 0 falls to the default and keeps code 0, while level 3 becomes 11, so the
                // drawable looked up is "weather_11".
                switch (level) {
                    case 1:
                        iconCode = 18;
                        break;
                    case 2:
                        iconCode = 20;
                        break;
                    case 3:
                        iconCode = 11;
                        break;
                    case 4:
                        iconCode = 13;
                        break;
                    case 5:
                        iconCode = 28;
                        break;
                    default:
                        iconCode = level;
                        break;
                }
                // getIdentifier returns 0 when no drawable has that name, which leaves the bitmap
                // null.
                resId = context.getResources().getIdentifier("weather_" + iconCode,
                        "drawable", context.getPackageName());
            }
            Bitmap iconBitmap = null;
            if (resId > 0) {
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
            postWarningNotification(context, title, desc, iconBitmap);
        } else {
            // Loading is asynchronous, so showWarning returns before the card is posted.
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                    Bitmap iconBitmap = resource;
                    postWarningNotification(context, title, desc, iconBitmap);
                }

                @Override
                public final void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load still posts the card, only without an icon.
                    postWarningNotification(context, title, desc, null);
                }
            });
        }

    }

    /**
     * Builds and shows a warning card of type 3, stamped with the current time and placed at the
     * extreme-weather card position.
     */
    private static void postWarningNotification(Context context, String title, String desc,
                                                Bitmap iconBitmap) {
        WeatherWarnEntry cardUtils = new WeatherWarnEntry(System.currentTimeMillis(), title, desc, iconBitmap);

        GuideCardManager.CardInfo cardInfo = new GuideCardManager.CardInfo();
        cardInfo.type = 3;
        cardInfo.position = CardRemoteConfig.getInstance(context).getExtremeWeatherCardPosition();
        cardUtils.info = cardInfo;
        CardScheduler.showCard(cardInfo, cardUtils);

        // Posts the event only while ChargingManager is inactive, but schedules the card either
        // way.
        if (!ChargingManager.getInstance(context).isActive()) {
            BusEvent event = new BusEvent(347, cardUtils);
            EventBus.getDefault().post(event);
        }

        // Runs after every posted card, whether warning or daily.
        GuideCardManager.getInstance(context).onCardClosed(true);
    }

    public static void postWeatherNotification(Context context, WeatherResultBean resultBean) {
        if (resultBean == null || resultBean.getWeather() == null) {
            GuideCardManager.getInstance(context).reset();
            return;
        }

        DailyWeatherEntry cardUtils;
        WeatherResultHolder weatherResultHolder = new WeatherResultHolder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Splits by local hour: at 18:59 (hour 18) today's details are built, and from 19:00 on
        // the tomorrow card is built.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 19) {// Today weather info.
            weatherResultHolder.title = context.getResources().getString(R.string.weather_today_title);
            weatherResultHolder.summary = WeatherCardFactory.createWeatherSummary(context, resultBean);
            // Takes humidity, wind and the summary from WeatherCardFactory, while visibility is
            // built inline in the same WindInfo shape.
            weatherResultHolder.humidity = WeatherCardFactory.createHumidityItem(context, resultBean.getWeather());

            WeatherBean weather = resultBean.getWeather();
            WindInfo visibilityItem;
            if (weather == null) {
                visibilityItem = null;
            } else {
                visibilityItem = new WindInfo();
                AtmosphereBean atmosphereBean = weather.getAtmosphere();
                String visibility;
                if (atmosphereBean != null) {
                    NumberFormat numberFormat = TemperatureViewUtils.getNumberFormat();
                    double value = atmosphereBean.getVisibility();
                    String visibilityUnit = TemperatureViewUtils.getVisibilityUnit(context);
                    // A visibility of exactly 0.0 shows as "--"; any other value shows as the
                    // formatted number plus the unit, and missing atmosphere data leaves it null.
                    visibility = value != 0.0 ? numberFormat.format(value) + " " + visibilityUnit : "--";
                } else {
                    visibility = null;
                }
                visibilityItem.windSpeed = visibility;
                visibilityItem.icon = context.getResources().getDrawable(R.drawable.weather_visibility);
                visibilityItem.windFrom = context.getResources().getString(R.string.weather_detail_visibility);
            }
            weatherResultHolder.visibility = visibilityItem;

            weatherResultHolder.wind = WeatherCardFactory.createWindItem(context, resultBean.getWeather());

            // Always adds the city row, even when the city is null.
            WindInfo locationItem = new WindInfo();
            locationItem.windSpeed = resultBean.getCity();
            locationItem.icon = context.getResources().getDrawable(R.drawable.icon_hv_city);
            locationItem.windFrom = context.getResources().getString(R.string.weather_detail_city);
            weatherResultHolder.location = locationItem;

            weatherResultHolder.today = true;
        } else { // Afternoon, tomorrow weather info.
            WeatherBean bean = resultBean.getWeather();
            List<ForecastBean> forecastBeen = bean.getForecast();
            // Applies the same five-entry minimum as the summary's range; with fewer entries the
            // guide is reset and no card is shown.
            if (forecastBeen == null || forecastBeen.size() < 5) {
                GuideCardManager.getInstance(context).reset();
                return;
            }
            // Index 1 of the forecast is tomorrow.
            ForecastBean weatherBean = forecastBeen.get(1);
            int code = weatherBean.getCode();
            // A forecast code of -1 falls back to the current weather's code.
            if (code == -1) {
                code = bean.getCode();
            }
            // The description uses the converted code, while the icon lookup below uses the raw
            // code.
            int dailyCode_ = WeatherUtils.changeCode(resultBean, code);
            int max = TemperatureConverter.convert(context, weatherBean.getMax());
            int min = TemperatureConverter.convert(context, weatherBean.getMin());
            int resId = WeatherIconHelper.getIconResId(context, context.getResources(), code);
            String desc = WeatherUtils.getDailyDescByConvertCode(context, dailyCode_);
            ForecastItem data = new ForecastItem();
            data.desc = desc;
            if (resId > 0) {
                data.icon = context.getResources().getDrawable(resId);
            }
            data.city = resultBean.getCity();

            // Replaces a negative direction with 1 on the forecast bean itself, so the change
            // stays in resultBean.
            if (weatherBean.getDirection() < 0 ) {
                weatherBean.setDirection(1);
            }
            // A temporary WindBean carries only the direction, so the same direction lookup used
            // for the today card can be reused.
            WindBean windData = new WindBean(0, 0, 0, "");
            windData.setDirection(weatherBean.getDirection());
            String direction = TemperatureViewUtils.getWindDirection(context, windData);
            data.wind = context.getResources().getString(
                    R.string.weather_tomorrow_wind, direction);

            data.tempRange = context.getString(R.string.temperature_range, max, min);

            weatherResultHolder.title = context.getResources().getString(
                    R.string.weather_tomorrow_title);
            weatherResultHolder.tomorrow = data;
            weatherResultHolder.today = false;
        }
        // Sets the timestamp for both the today and the tomorrow branch.
        weatherResultHolder.time = System.currentTimeMillis();

        cardUtils = new DailyWeatherEntry(weatherResultHolder);

        GuideCardManager.CardInfo cardInfo = new GuideCardManager.CardInfo();
        // Daily cards use type 2 and the weather card position, while warnings use type 3 and the
        // extreme-weather position.
        cardInfo.type = 2;
        cardInfo.position = CardRemoteConfig.getInstance(context).getWeatherCardPosition();
        cardUtils.info = cardInfo;
        CardScheduler.showCard(cardInfo, cardUtils);

        if (!ChargingManager.getInstance(context).isActive()) {
            BusEvent event = new BusEvent(351, cardUtils);
            EventBus.getDefault().post(event);
        }

        GuideCardManager.getInstance(context).onCardClosed(true);
    }

    /**
     * Resets the guide with the same call used when weather or warning data is missing.
     */
    public static void clearWarning(Context context) {
        GuideCardManager.getInstance(context).reset();
    }
}
