/*
 * Loads the country list on a worker thread and posts it to the UI thread. If the list is null
 * nothing is posted, so neither the list nor locating ever starts.
 */
package org.ellalor.account.ui.view;

import java.util.List;

import org.ellalor.account.ui.data.LocalCountry;

class CountryLoader implements Runnable {

    final SelectRegionActivity activity;

    CountryLoader(SelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<LocalCountry> countries = LocalCountry.loadAll(activity);
        if (countries != null) {
            activity.runOnUiThread(new CountryListUpdater(this, countries));
        }
    }
}
