/*
 * Reports the device location to Lua as 'LocationPlugin.getLocation|0|lat|lon', or as '|1' when no
 * provider is enabled. getLocation prefers the GPS last-known position, then the network one. Only
 * when both are missing does it register one listener for updates from every enabled provider.
 * That listener reports the first fix and unregisters itself.
 */
package com.aldevio.pirates;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

public class LocationPlugin {

    private static void updateLocation(Location location) {
        PluginActivity.callLuaFunction("LocationPlugin.getLocation|0|" + location.getLatitude() + "|" + location.getLongitude());
    }

    public static void getLocation() {
        // Runs on the UI thread, so requestLocationUpdates delivers its callbacks on that thread's
        // looper.
        PluginActivity.s_instance.runOnUiThread(new Runnable() {
            public void run(){
                LocationManager manager = (LocationManager)PluginActivity.s_instance.getSystemService(Context.LOCATION_SERVICE);
                Location location;
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    updateLocation(location);
                }else {
                    boolean isLocationOpen = false;
                    // One listener serves both providers, so its removeUpdates(this) stops both
                    // after the first fix.
                    LocationPluginListener listener = new LocationPluginListener();
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        // Asks for updates at most every 1000 ms with no minimum distance.
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
                        isLocationOpen = true;
                    }
                    if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
                        isLocationOpen = true;
                    }
                    // With neither provider enabled nothing is registered, and Lua gets the
                    // failure reply instead.
                    if (!isLocationOpen){
                        PluginActivity.callLuaFunction("LocationPlugin.getLocation|1");
                    }
                }
            }
        });
    }

    /**
     * Opens the system location settings screen and reports nothing back.
     */
    public static void openSetting() {
        PluginActivity.s_instance.runOnUiThread(new Runnable() {
            public void run(){
                PluginActivity.s_instance.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    /**
     * May receive fixes from both GPS and network; the first non-null fix is reported and the rest
     * are cut off by removeUpdates.
     */
    private static class LocationPluginListener implements LocationListener {
        public void onLocationChanged(Location location) {
            if (location!=null){
                updateLocation(location);
                LocationManager manager = (LocationManager)PluginActivity.s_instance.getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(this);
            }
        }

        public void onProviderDisabled(String provider){

        }

        public void onProviderEnabled(String provider){

        }

        public void onStatusChanged(String provider, int status, Bundle extras){

        }
    }
}
