package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.LocalCountry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectRegionActivityTest.PlaceGeocoder.class)
public class SelectRegionActivityTest {
    private final AccountTestSupport support = new AccountTestSupport();

    /** Robolectric's geocoder answers per instance; the screen makes its own, so one place for all. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setCountryName("France");
            address.setLocality("Paris");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        support.build(support.freshSdk());
    }

    private SelectRegionActivity open(LocalCountry region) throws Exception {
        SelectRegionActivity screen = ScreenTestSupport.launch(SelectRegionActivity.class,
                new Intent().putExtra(Constant.IntentKey.REGION, region));
        AccountTestSupport.waitFor(() -> screen.adapter != null);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static LocalCountry result(Activity screen) {
        Intent data = shadowOf(screen).getResultIntent();
        return data == null ? null : (LocalCountry) data.getParcelableExtra(Constant.IntentKey.REGION);
    }

    private void allowLocation(Location lastKnown) {
        allowLocation(Manifest.permission.ACCESS_FINE_LOCATION, lastKnown);
    }

    private void allowLocation(String permission, Location lastKnown) {
        shadowOf((Application) support.context).grantPermissions(permission);
        LocationManager manager = (LocationManager) support.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lastKnown);
    }

    private static Location paris() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        return location;
    }

    @Test
    public void aTappedCountryIsReturnedOnBack() throws Exception {
        SelectRegionActivity screen = open(null);
        assertEquals("No region selected", text(screen, R.id.region_selected_tv));
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 480, 800);
        TextView row = (TextView) screen.recyclerView.getChildAt(1);

        row.performClick();
        assertEquals(row.getText().toString(), text(screen, R.id.region_selected_tv));
        screen.findViewById(R.id.back_tv).performClick();

        assertEquals(LocalCountry.loadAll(screen).get(1).mCode, result(screen).mCode);
    }

    @Test
    public void theDevicesLocationFillsAnEmptyRegion() throws Exception {
        allowLocation(paris());
        SelectRegionActivity screen = open(null);
        AccountTestSupport.waitFor(() -> text(screen, R.id.region_location_tv).equals("France Paris"));

        assertEquals("France", text(screen, R.id.region_selected_tv));
        screen.onBackPressed();
        assertEquals("FR", result(screen).mCode);
    }

    @Test
    public void aRegionGivenIsKeptUntilTheUserAsksToLocate() throws Exception {
        allowLocation(paris());
        SelectRegionActivity screen = open(new LocalCountry("DE", "Germany"));
        AccountTestSupport.waitFor(() -> text(screen, R.id.region_location_tv).equals("France Paris"));
        assertEquals("Germany", text(screen, R.id.region_selected_tv));

        screen.findViewById(R.id.region_location_tv).performClick();
        assertEquals("Locating…", text(screen, R.id.region_location_tv));
        LocationManager manager = (LocationManager) support.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(paris());
        AccountTestSupport.waitFor(() -> text(screen, R.id.region_selected_tv).equals("France"));
        screen.onBackPressed();
        assertEquals("FR", result(screen).mCode);
    }

    @Test
    public void anApproximateLocationGrantedInThePromptIsEnough() throws Exception {
        SelectRegionActivity screen = open(null);
        shadowOf(Looper.getMainLooper()).idle();
        allowLocation(Manifest.permission.ACCESS_COARSE_LOCATION, paris());

        screen.onRequestPermissionsResult(290, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AccountTestSupport.waitFor(() -> text(screen, R.id.region_location_tv).equals("France Paris"));
    }

    @Test
    public void aRefusedPermissionShowsThatNoLocationWasFoundAndTheSameRegionIsNoResult() throws Exception {
        SelectRegionActivity screen = open(new LocalCountry("DE", "Germany"));
        shadowOf(Looper.getMainLooper()).idle();

        screen.onRequestPermissionsResult(290, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Location not found", text(screen, R.id.region_location_tv));
        screen.onBackPressed();
        assertNull(result(screen));
    }
}
