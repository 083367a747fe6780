/*
 * Obtains the device's location from the GPS or network provider through LocationManager and keeps
 * the most recent fix. The constructor calls requestLocation at once. That call checks which
 * providers are enabled and that both location permissions are granted, registers this object for
 * updates, and seeds lastLocation from the provider's last known location. Later fixes arrive
 * through onLocationChanged and overwrite lastLocation, which getLatitude and getLongitude read.
 * removeUpdates ends the listening. onBind returns null, so binding to it gives no interface.
 */
package com.prideto.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class LocationService extends Service implements LocationListener {

    /**
     * All system-service lookups and permission checks go through this context, not through the
     * Service's own base context.
     */
    private final Context context;

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    // flag for Location status
    boolean locationReady = false;


    /**
     * Stays null until a provider reports a last known location or onLocationChanged delivers a
     * fix.
     */
    Location lastLocation ;

    /**
     * Cached copy that is returned when lastLocation is null; it stays 0.0 until a fix is seen.
     */
    double latitude;

    double longitude;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Registration happens during construction, so updates may already be flowing before the
     * caller gets the instance back.
     */
    public LocationService(Context context) {
        this.context = context;
        requestLocation();
    }


    /**
     * Becomes true as soon as any provider is enabled, even before a fix exists, so true does not
     * mean that getLatitude returns a real coordinate.
     */
    public boolean isLocationReady()
    {
        return locationReady;
    }


    /**
     * Refreshes the cache from lastLocation when there is one; otherwise it returns the previous
     * cached value, which is 0.0 before any fix.
     */
    public double getLatitude(){
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * Returns the fix it found, or null. GPS is tried first, but only while lastLocation is null.
     * A GPS last-known fix returns early and skips the network provider. Otherwise the code falls
     * through and also registers the network provider, so both listeners can end up active.
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is registered and locationReady keeps its earlier
            // value.
            if (!gpsEnabled && !networkEnabled) {
                // no location provider is enabled

            } else {
                // Set before the permission check, so it is true even when the permissions are
                // denied and no listener is registered.
                locationReady = true;
                // Both location permissions must be granted
                if (ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    if (gpsEnabled) {
                        // On a repeat call after a fix exists, the GPS branch is skipped and only
                        // the network provider is registered again.
                        if (lastLocation == null) {
                            // Asks for updates at most every 1000 ms and only after a move of at
                            // least 1 metre.
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    1000,
                                    1, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                lastLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();

                                    return lastLocation;
                                }
                            }
                        }
                    }
                    // Reached when GPS is off, when GPS had no last known fix, or when
                    // lastLocation was already set.
                    if (networkEnabled) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    1000,
                                    1, this);
                            Log.d("Network", "Network");
                            if (locationManager != null) {
                                lastLocation = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                    return lastLocation;
                                }
                            }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a SecurityException from the provider calls, is printed, and
            // the method falls through to return whatever lastLocation already holds.
            e.printStackTrace();
        }

        return lastLocation;
    }


    /**
     * Mirrors getLatitude: it takes the value from lastLocation when present, or else returns the
     * cached field.
     */
    public double getLongitude(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    /**
     * Stops the updates requestLocation registered. Callers call it once they are done with this
     * instance.
     */
    public void removeUpdates() {
        // Relies on locationManager having been assigned by the requestLocation call made in the
        // constructor.
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onLocationChanged(Location location) {
        // A fresh fix replaces the last one, so getLatitude and getLongitude return it.
        lastLocation = location;
        // Marks the location as ready regardless of the provider checks done in requestLocation.
        locationReady = true;
    }


    @Override
    public void onProviderDisabled(String provider) {
    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
