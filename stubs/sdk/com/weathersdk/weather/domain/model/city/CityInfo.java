package com.weathersdk.weather.domain.model.city;

/**
 * Replacement of the weather SDK's city (the SDK is outside code): a city named by the user, or
 * one to be found from the device's location (auto location, with its coordinates).
 */
public class CityInfo {
    private String name;
    private boolean autoLocation;
    private double latitude;
    private double longitude;

    public CityInfo(String name) {
        this.name = name;
    }

    public CityInfo(double latitude, double longitude) {
        this.autoLocation = true;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoLocation() {
        return autoLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
