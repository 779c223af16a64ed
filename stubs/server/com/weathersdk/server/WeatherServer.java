package com.weathersdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the weather SDK's server (not the real one, whose host is not in the tree), on
 * 127.0.0.1. {@code GET /weather?city=NAME} answers the weather of the city of that name in the
 * data file, {@code GET /weather?lat=..&lon=..} that of the data file's city nearest to the point;
 * an unknown city is 404. The answer is JSON: {"city", "weather": {temp, code, date, atmosphere,
 * wind, astronomy, warn, forecast: [{date, code, max, min, direction}], hour24_wth: [{time, temp,
 * code, isTimeOut}]}}. Dates count from today; the 24 hours of today take their temperature
 * between the day's low at 05:00 and its high at 15:00, and the hours before now are marked timed
 * out. Run by hand: {@code main [port] [data file]} (default 8793 and the weather-data.json beside
 * this file); the app's files-dir weather_sdk.prop then names weather.server.url=the URL it prints.
 */
public class WeatherServer {

    public static final String DATA_FILE = "stubs/server/com/weathersdk/server/weather-data.json";

    private final HttpServer server;
    private final JSONArray cities;

    public WeatherServer(int port, File dataFile) throws Exception {
        cities = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("cities");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", this::serve);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8793;
        WeatherServer s = new WeatherServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("weather.server.url=" + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int status = 404;
        byte[] body = new byte[0];
        try {
            JSONObject city = params.containsKey("city") ? byName(params.get("city"))
                    : params.containsKey("lat") ? nearest(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")))
                    : null;
            if (city != null) {
                body = answer(city).toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject byName(String name) throws Exception {
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("name").equalsIgnoreCase(name.trim())) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject nearest(double lat, double lon) throws Exception {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            double dLat = c.getDouble("lat") - lat;
            double dLon = c.getDouble("lon") - lon;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    private static JSONObject answer(JSONObject city) throws Exception {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Calendar day = Calendar.getInstance();
        JSONArray days = city.getJSONArray("days");
        JSONArray forecast = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            forecast.put(new JSONObject().put("date", dayFormat.format(day.getTime())).put("code", d.getInt(0))
                    .put("max", d.getInt(1)).put("min", d.getInt(2)).put("direction", d.getInt(3)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONArray today = days.getJSONArray(0);
        int high = today.getInt(1);
        int low = today.getInt(2);
        Calendar hour = Calendar.getInstance();
        int now = hour.get(Calendar.HOUR_OF_DAY);
        hour.set(Calendar.MINUTE, 0);
        JSONArray hours = new JSONArray();
        for (int h = 0; h < 24; h++) {
            hour.set(Calendar.HOUR_OF_DAY, h);
            // coldest at 05:00, warmest at 15:00
            double warmth = (1 - Math.cos(Math.PI * Math.floorMod(h - 5, 24) / 10.0)) / 2;
            if (h < 5 || h > 15) {
                warmth = (1 + Math.cos(Math.PI * Math.floorMod(h - 15, 24) / 14.0)) / 2;
            }
            hours.put(new JSONObject().put("time", hourFormat.format(hour.getTime()))
                    .put("temp", (int) Math.round(low + (high - low) * warmth))
                    .put("code", today.getInt(0)).put("isTimeOut", h < now ? 1 : 0));
        }
        JSONObject wind = city.getJSONObject("wind");
        JSONObject weather = new JSONObject()
                .put("temp", city.getInt("temp"))
                .put("code", city.getInt("code"))
                .put("date", dayFormat.format(Calendar.getInstance().getTime()))
                .put("atmosphere", new JSONObject().put("humidity", city.getDouble("humidity"))
                        .put("visibility", city.getDouble("visibility")))
                .put("wind", new JSONObject().put("direction", wind.getInt("direction"))
                        .put("speed", wind.getInt("speed")).put("chill", wind.getInt("chill")).put("unit", "km/h"))
                .put("astronomy", new JSONObject().put("sunrise", city.getString("sunrise"))
                        .put("sunset", city.getString("sunset")))
                .put("forecast", forecast)
                .put("hour24_wth", hours);
        if (city.has("warn")) {
            weather.put("warn", city.getJSONObject("warn"));
        }
        return new JSONObject().put("city", city.getString("name")).put("weather", weather);
    }
}
