/*
 * Reads the cached last-known fix from the system LocationManager without requesting new updates.
 * getInstance builds a fresh object on each call, holding the application context so no activity
 * is retained.
 */
package com.evbetro.unit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils1 {
    private Context context;
    private LocationManager locationManager;

    private LocationUtils1(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtils1 getInstance(Context context) {
        return new LocationUtils1(context);
    }

    // Last known location, GPS first then network; null when none or not permitted.
    public Location showLocation() {
        // && binds tighter than ||, so this gives null when there is no LocationManager or when
        // fine and coarse permission are both missing; either one granted is enough.
        if (locationManager == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
