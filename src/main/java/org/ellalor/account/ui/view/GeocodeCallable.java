/*
 * Turns one location into an address for the region screen, and is run in the background by a
 * bolts task. call delegates to geocode, which asks the Geocoder for at most one match and returns
 * it, or null when there is none; an IOException fails the task.
 */
package org.ellalor.account.ui.view;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

class GeocodeCallable implements Callable {

    final SelectRegionActivity activity;
    final Geocoder geocoder;
    final Location location;

    GeocodeCallable(SelectRegionActivity activity, Geocoder geocoder, Location location) {
        this.activity = activity;
        this.geocoder = geocoder;
        this.location = location;
    }

    @Override
    public Object call() throws IOException {
        return geocode();
    }

    public Address geocode() throws IOException {
        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                location.getLongitude(), 1);
        return (addresses != null && addresses.size() > 0) ? addresses.get(0) : null;
    }
}
