/*
 * Handles a pick in the country list: stores the country as the activity's selection, which
 * returnResult later compares with the original name, and updates the selected-region label.
 */
package org.ellalor.account.ui.view;

import org.ellalor.account.ui.adapter.RegionAdapter;
import org.ellalor.account.ui.data.LocalCountry;

class CountrySelectListener implements RegionAdapter.OnRegionSelectedListener {
    
    final CountryListUpdater outer;
    
    CountrySelectListener(CountryListUpdater countryListUpdater) {
        this.outer = countryListUpdater;
    }
    
    @Override
    public void onRegionSelected(int position, LocalCountry localCountry) {
        outer.outer.activity.selectedCountry = localCountry;
        outer.outer.activity.showCountry(localCountry);
    }
}
