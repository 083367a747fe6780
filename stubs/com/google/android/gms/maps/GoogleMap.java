// Stand-in for Google Play services (a device, sign-in and map service that can't run here): only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the app puts on the map (camera, markers), for its MapView to draw. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float zoom, minZoom;
    public int mapType;
    public boolean myLocationEnabled;
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only records the flag; Play services throws SecurityException without location
        // permission.
        myLocationEnabled = enabled;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }
}
