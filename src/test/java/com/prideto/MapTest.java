/*
 * Drives MapActivity under Robolectric with location permissions granted and a GPS provider that
 * already holds a cached fix, then feeds further fixes and counts the map's markers to see which
 * ones the screen takes. openMap must run first in each test: it signs in, fills the locations and
 * screen fields, and builds the activity through every lifecycle step. fix reads and bumps the
 * fixes counter, so each location it makes carries a later elapsed time than the one before. The
 * driver's position on the map comes from the shop, not from the fixes.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prideto.Activity.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MapTest extends ShopTest {
    private LocationManager locations;
    /**
     * Counts the fixes made so far; JUnit makes a new instance for each test method, so the count
     * starts again at zero.
     */
    private int fixes;
    /**
     * Kept so a test can destroy the activity and then check that its location listeners are gone.
     */
    private ActivityController<MapActivity> screen;

    /**
     * Every fix has the same position, so a test makes a fix newer, older, sharper or looser only
     * through the time and accuracy arguments.
     */
    private Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(51.5072);
        location.setLongitude(-0.1276);
        location.setTime(time);
        // Each fix reaches the screen past the ten seconds it asks its provider to wait.
        location.setElapsedRealtimeNanos(++fixes * 11000000000L);
        location.setAccuracy(accuracy);
        return location;
    }

    private MapActivity openMap() {
        signIn();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This cached fix, the first made, has time 1000 and accuracy 10, the baseline that later
        // fixes are measured against.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000, 10));
        Intent intent = new Intent(context, MapActivity.class).putExtra("orderId", "5002").putExtra("user_phone", "5550142");
        // setup takes the activity through create, start, resume and visible, so the map and its
        // location requests exist once this returns.
        screen = Robolectric.buildActivity(MapActivity.class, intent).setup();
        return screen.get();
    }

    private static GoogleMap googleMap(MapActivity activity) {
        // The one-slot array carries the map out of the lambda; this returns the map only if the
        // callback has run by the time getMapAsync returns, and null otherwise.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mv_map_view)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static List<MarkerOptions> markers(MapActivity activity) {
        // The count of recorded marker options is how the tests tell whether a fix was taken.
        return googleMap(activity).markers;
    }

    /** Each fix the screen accepts asks the shop for the driver and redraws both markers. */
    private void send(MapActivity map, Location fix, int markersAfter) {
        // The wait checks the count at once, so a fix the screen ignores must be sent with the
        // current total.
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> markers(map).size() == markersAfter);
    }

    @Test
    public void showsTheUserAndTheDriverAndAsksAgainOnABetterFix() {
        MapActivity map = openMap();
        // The cached fix alone produces the first marker, before any fix is sent.
        waitFor(() -> markers(map).size() == 1);
        // Before the driver's position is known the map already holds its zoom.
        assertEquals(18f, googleMap(map).minZoom, 0);
        // A fix that is taken adds two markers, so the count goes from 1 to 3, and index 2 is the
        // driver's marker, which is added last.
        send(map, fix(LocationManager.GPS_PROVIDER, 200000, 10), 3);
        MarkerOptions driver = markers(map).get(2);
        assertEquals(51.5101, driver.position.latitude, 1e-9);
        assertEquals(-0.1340, driver.position.longitude, 1e-9);
        assertEquals(R.drawable.pin_driver, driver.icon.resourceId);

        // Time 1000 is older than the fix just taken, and the count is expected to stay at 3. The
        // newer but looser 210000 at 160 is taken (5), the older but sharper 205000 at 5 is taken
        // (7), and the much newer 400000 at 900 is taken (9).
        send(map, fix(LocationManager.GPS_PROVIDER, 1000, 10), 3);
        send(map, fix(LocationManager.GPS_PROVIDER, 210000, 160), 5);
        send(map, fix(LocationManager.GPS_PROVIDER, 205000, 5), 7);
        send(map, fix(LocationManager.GPS_PROVIDER, 400000, 900), 9);

        // Leaving the map stops every location update that it and its trackers asked for.
        screen.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void callButtonDialsTheDriver() {
        MapActivity map = openMap();
        map.findViewById(R.id.iv_call).performClick();
        // The number dialled is the user_phone extra that openMap passed.
        Intent call = nextStarted(map);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550142", call.getDataString());
    }
}
