/*
 * Lets the user choose a country or region and returns it to the caller. onLoad shows a loading
 * indicator while the country list loads in the background. Once the list is shown, startLocating
 * tries a last known location and then live updates, preferring the network provider to GPS. A fix
 * is turned into an address off the UI thread, and its country may become the selection. The
 * selection is returned as the activity result only when its name differs from the one passed in,
 * and only when leaving through back press or the back control.
 */
package org.ellalor.account.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import org.obvabex.common.thread.ThreadPool;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.adapter.RegionAdapter;
import org.ellalor.account.ui.data.LocalCountry;

public class SelectRegionActivity extends LogReportingActivity {
    
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 290;
    
    /**
     * Theme resource id from the intent; 0 or less keeps the default theme.
     */
    private int themeId;
    
    private ImageView backView;
    private TextView titleView;
    TextView locationView;
    private TextView selectedView;
    private TextView regionSelectedView;
    
    RecyclerView recyclerView;
    
    RegionAdapter adapter;
    
    /**
     * The current choice. It starts as the intent's region and is replaced by list picks or
     * geocoded countries, and it may be null.
     */
    LocalCountry selectedCountry;
    /**
     * Name of the region that was passed in; returnResult compares against it to decide whether
     * anything changed.
     */
    private String originalRegionName;
    
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    
    private LocationManager locationManager;
    private LocationListener locationListener;
    
    /**
     * Latest fix, set by tryLastKnownLocation and handleLocation.
     */
    private Location location;
    /**
     * Set by a tap on the location text; it lets a geocoded country overwrite an existing
     * selection.
     */
    boolean manualLocate;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_region);
        
        AccountSDK.getLogWatcher().log(47);
    }
    
    @Override
    public void initIntent(Intent intent) {
        // The region extra may be absent, which leaves no selection and no original name.
        selectedCountry = intent.getParcelableExtra("region");
        if (selectedCountry != null) {
            originalRegionName = selectedCountry.mName;
        }
        
        themeId = intent.getIntExtra("theme_id", 0);
        if (themeId > 0) {
            setTheme(themeId);
        }
    }
    
    @Override
    public void initViews() {
        recyclerView = Utils.findView(this, R.id.region_recyclerview);
        
        backView = Utils.findView(this, R.id.back_tv);
        titleView = Utils.findView(this, R.id.title_tv);
        locationView = Utils.findView(this, R.id.region_location_tv);
        selectedView = Utils.findView(this, R.id.selected_tv);
        regionSelectedView = Utils.findView(this, R.id.region_selected_tv);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // This screen has no save button; the choice is returned when the screen is left.
        Utils.findView(this, R.id.save_btn).setVisibility(View.GONE);
        titleView.setText(R.string.select_region);
        
        // Tints the back icon with the theme's title bar text color, then recycles the TypedArray,
        // which must be released after use.
        if (getTheme() != null) {
            TypedArray array = getTheme().obtainStyledAttributes(R.styleable.ProfileStyle);
            Drawable drawable = DrawableCompat.wrap(backView.getDrawable());
            DrawableCompat.setTintList(drawable, array.getColorStateList(
                    R.styleable.ProfileStyle_profile_titleBar_textColor));
            backView.setImageDrawable(drawable);
            array.recycle();
        }
        
        // In translucent mode the title bar is padded down by the status bar height so its content
        // sits below the status bar.
        if (isTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View toolbar = Utils.findView(this, R.id.title_bar_layout);
            toolbar.setPadding(toolbar.getPaddingLeft(), Utils.getStatusHeight(this),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }
    
    @Override
    public void initListeners() {
        backView.setOnClickListener(new BackClickListener(this));
        locationView.setOnClickListener(new LocationClickListener(this));
    }
    
    /**
     * True only when a manager exists and the provider is both known to it and enabled; a null
     * manager or provider gives false.
     */
    boolean isProviderAvailable(String provider) {
        return locationManager != null && provider != null && locationManager.getAllProviders()
                .contains(provider) && locationManager.isProviderEnabled(provider);
    }
    
    @Override
    public void onLoad() {
        // The loading indicator stays until CountryListUpdater dismisses it on the UI thread.
        showLoading("", true);
        ThreadPool.getInstance().submit(new CountryLoader(this));
    }
    
    /**
     * Null shows the no-selection text and hides the selected marker.
     */
    void showCountry(LocalCountry localCountry) {
        if (localCountry == null) {
            selectedView.setVisibility(View.GONE);
            regionSelectedView.setText(R.string.region_no_selected);
        } else {
            regionSelectedView.setText(localCountry.mName);
            selectedView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs once the list is shown and needs location permission; without it the system prompt
     * appears and onRequestPermissionsResult repeats these steps. A cached network fix is tried
     * first, then GPS. Live updates are requested even after a cached fix, so a newer fix can
     * replace it.
     */
    final void startLocating() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (checkLocationPermission()) {
            boolean hasLastLocation = tryLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (hasLastLocation) {
                handleLocation(location);
            } else {
                hasLastLocation = tryLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (hasLastLocation) {
                    handleLocation(location);
                }
            }
    
            if (isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
                requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
            } else if (isProviderAvailable(LocationManager.GPS_PROVIDER)) {
                requestLocationUpdates(LocationManager.GPS_PROVIDER);
            } else if (!hasLastLocation) {
                locationView.setText(R.string.common_positioning_failed);
            }
        }
    }
    
    /**
     * Stores the provider's cached fix in location and reports whether there was one; an
     * unavailable provider or a null fix gives false.
     */
    private boolean tryLastKnownLocation(String provider) {
        if (isProviderAvailable(provider)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                this.location = location;
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Asks for fixes at most every 1500 ms with no minimum distance, and keeps the listener so
     * handleLocation and onDestroy can remove it.
     */
    final void requestLocationUpdates(String provider) {
        if (isProviderAvailable(provider)) {
            locationListener = new PositionListener(this);
            locationManager.requestLocationUpdates(provider, 1500, 0, locationListener);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Repeats startLocating after the prompt. A grant of either ACCESS_FINE_LOCATION or
        // ACCESS_COARSE_LOCATION is enough; an empty array from a cancelled prompt counts as denied.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length > 1
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                // Same sequence as startLocating: a cached network fix, then a cached GPS fix,
                // then live updates.
                boolean success = tryLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (success) {
                    handleLocation(location);
                } else {
                    success = tryLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (success) {
                        handleLocation(location);
                    }
                }
                
                if (isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
                    requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
                } else if (isProviderAvailable(LocationManager.GPS_PROVIDER)) {
                    requestLocationUpdates(LocationManager.GPS_PROVIDER);
                } else if (!success) {
                    locationView.setText(R.string.common_positioning_failed);
                }
            } else {
                // A denial shows a positioning failure and does not prompt again here.
                locationView.setText(R.string.common_positioning_failed);
            }
        }
    }
    
    /**
     * Returns true when either fine or coarse location permission is held. Otherwise it brings up
     * the prompt for both and returns false, and callers resume from the permission result.
     */
    final boolean checkLocationPermission() {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_LOCATION);
            hasPermission = false;
        }
        
        return hasPermission;
    }
    
    /**
     * A non-null fix removes the current listener before lookup. A cached fix is handled before
     * any updates are requested, so a later live fix can still arrive and be looked up again; a
     * null fix shows failure.
     */
    void handleLocation(Location location) {
        if (location != null) {
            this.location = location;
            if (locationListener != null && locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            reverseGeocode(location);
        } else {
            locationView.setText(R.string.common_positioning_failed);
        }
    }
    
    private void reverseGeocode(Location location) {
        // When Geocoder.isPresent reports no geocoder, positioning fails at once. Otherwise the
        // lookup runs on a bolts background thread, and the continuation runs on the UI thread
        // only if the task succeeded, so a failed lookup shows neither an address nor a failure
        // text.
        Geocoder geocoder = new Geocoder(this);
        if (Geocoder.isPresent()) {
            Task.callInBackground(new GeocodeCallable(this, geocoder, location))
                    .onSuccess(new AddressContinuation(this), Task.UI_THREAD_EXECUTOR);
        } else {
            locationView.setText(R.string.common_positioning_failed);
        }
    }
    
    /**
     * Null shows the in-progress text. A country name shows as "country city", or as the country
     * alone when the locality is empty; an empty country name counts as failure.
     */
    void showAddress(Address address) {
        if (address == null) {
            locationView.setText(R.string.positioning);
        } else if (!TextUtils.isEmpty(address.getCountryName())) {
            String city = address.getLocality();
            if (TextUtils.isEmpty(city)) {
                locationView.setText(address.getCountryName());
            } else {
                locationView.setText(address.getCountryName() + " " + city);
            }
            
            // A geocoded country replaces the selection only when there is none, its name is
            // empty, or the user asked to locate; otherwise the passed-in or picked country stays.
            if (selectedCountry == null || TextUtils.isEmpty(selectedCountry.mName)
                    || manualLocate) {
                selectedCountry = LocalCountry.fromName(this, address.getCountryName());
                regionSelectedView.setText(address.getCountryName());
                selectedView.setVisibility(View.VISIBLE);
            }
        } else {
            locationView.setText(R.string.common_positioning_failed);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Stops location updates so the listener no longer calls into the destroyed activity.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;
        }
        
        super.onDestroy();
    }
    
    /**
     * Sets the result before super.onBackPressed finishes the activity, so the caller receives it.
     */
    @Override
    public void onBackPressed() {
        returnResult();
        
        super.onBackPressed();
    }
    
    final void returnResult() {
        // The result is left unset when nothing is selected or the name equals the original; for
        // example, passing in a region and then picking it again returns nothing.
        if (selectedCountry != null && !TextUtils.equals(originalRegionName, selectedCountry.mName)) {
            Intent intent = new Intent();
            intent.putExtra("region", selectedCountry);
            setResult(RESULT_OK, intent);
        }
    }
}
