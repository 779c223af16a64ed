/*
 * Runs on the UI thread once the country list has loaded. It removes the loading indicator,
 * installs a list adapter, routes selections back to the activity and shows the preselected
 * country. Locating starts only after all of that.
 */
package org.ellalor.account.ui.view;

import java.util.List;

import org.ellalor.account.ui.adapter.RegionAdapter;

class CountryListUpdater implements Runnable {

    final CountryLoader outer;
    final List regions;

    CountryListUpdater(CountryLoader countryLoader, List regions) {
        outer = countryLoader;
        this.regions = regions;
    }

    @Override
    public void run() {
        outer.activity.dismissLoading();

        outer.activity.adapter = new RegionAdapter(outer.activity, regions);
        outer.activity.recyclerView.setAdapter(outer.activity.adapter);

        outer.activity.adapter.setOnRegionSelectedListener(new CountrySelectListener(this));

        outer.activity.showCountry(outer.activity.selectedCountry);
        outer.activity.startLocating();
    }
}
