/*
 * Tests LocationPlugin against Robolectric's location manager. A last known GPS fix answers at
 * once. Otherwise the first update from an enabled provider answers. With no provider on, the call
 * fails and can open the location settings.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest extends PluginTestCase {
    private ShadowLocationManager locationManager;

    @Before
    public void findLocationManager() {
        // Looked up per test, since each test gets a new activity with its own system services.
        locationManager = shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a fix with only provider, latitude and longitude set.
     */
    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void answersTheLastKnownGpsFix() {
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.5, 2.5));
        LocationPlugin.getLocation();
        // Values reach Lua as text, so the doubles 1.5 and 2.5 appear as Java prints them.
        assertEquals(List.of("LocationPlugin.getLocation|0|1.5|2.5"), luaValues());
    }

    @Test
    public void answersTheFirstUpdateThenStopsEveryProvider() {
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationPlugin.getLocation();
        // Only NETWORK was enabled, so this update is the one expected to answer.
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 3.0, 4.0));
        assertEquals(List.of("LocationPlugin.getLocation|0|3.0|4.0"), luaValues());
        // A later GPS fix must add no second answer, and no GPS listener may remain registered
        // afterwards.
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 5.0, 6.0));
        assertEquals(List.of("LocationPlugin.getLocation|0|3.0|4.0"), luaValues());
        assertTrue(locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void failsWithNoProviderOnAndOpensTheSettings() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationPlugin.getLocation();
        // Status 1 means no provider was on, and no coordinates follow.
        assertEquals(List.of("LocationPlugin.getLocation|1"), luaValues());
        LocationPlugin.openSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
