/*
 * Restarts locating when the user taps the location text. It shows the in-progress text, marks the
 * lookup as manual so its country replaces any chosen one, and then asks for network updates,
 * falling back to GPS.
 */
package org.ellalor.account.ui.view;

import android.location.LocationManager;
import android.view.View;

class LocationClickListener implements View.OnClickListener {

    final SelectRegionActivity activity;

    LocationClickListener(SelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddress(null);
        activity.manualLocate = true;
        // Without permission, this only brings up the permission prompt, and
        // onRequestPermissionsResult carries on with locating.
        if (activity.checkLocationPermission()) {
            if (activity.isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
                activity.requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
            } else if (activity.isProviderAvailable(LocationManager.GPS_PROVIDER)) {
                activity.requestLocationUpdates(LocationManager.GPS_PROVIDER);
            }
        }
    }
}
