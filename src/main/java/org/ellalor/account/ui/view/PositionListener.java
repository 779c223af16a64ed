/*
 * Passes location fixes from the location manager to the region screen, which stops updates and
 * turns the fix into an address. A disabled provider shows a positioning failure; status changes
 * and enabled providers are ignored.
 */
package org.ellalor.account.ui.view;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import org.ellalor.account.ui.R;

class PositionListener implements LocationListener {

    final SelectRegionActivity activity;

    PositionListener(SelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.handleLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        activity.locationView.setText(R.string.common_positioning_failed);
    }
}
