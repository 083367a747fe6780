/*
 * Shows a map with the user's position and, for the order passed in the intent, the driver's
 * position fetched from the server. Startup runs as a chain. connectClient builds a Play services
 * client and checks location settings. A satisfied check, or a settings dialog resolved through
 * onActivityResult, creates a LocationService and starts the MapView, whose callback onMapReady
 * draws the markers. Separately, onCreate registers locationListener with the platform
 * LocationManager; each fix that isBetterLocation accepts triggers loadOrderTracking, which stores
 * the driver coordinates and calls onMapReady again to redraw. The call button phones the number
 * from the intent, asking for the call permission first when needed.
 */
package com.prideto.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.DriverLocationResponse;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;
import com.prideto.Service.LocationService;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map callback and Play services connection listener; the connection callbacks are
 * empty, so only the settings check result moves startup forward.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private MapView mapView;
    private LocationManager locationManager;
    /**
     * These defaults are replaced in onCreate by the intent extras, which are null when an extra
     * is missing.
     */
    private String orderId="";
    private String userPhone="";
    /**
     * Last known user position; written by the listener, onMapReady and onActivityResult, and read
     * by onMapReady for the camera and the user marker.
     */
    private Double latitude = 0.0, longitude=0.0;
    private GoogleMap map;
    /**
     * Driver coordinates as strings from the server; they stay empty until the first successful
     * tracking response, and onMapReady draws the driver marker only when driverLatitude is
     * non-empty.
     */
    private String driverLatitude = "",driverLongitude="";
    private UiHelper uiHelper;
    private SessionManager session;
    /**
     * Only one LocationService is kept: each place that creates a new one first calls
     * removeUpdates on the old one, and onDestroy releases the last one.
     */
    private LocationService locationTracker;
    private ImageView backButton;
    private CircleImageView callButton;
    private static final long UPDATE_INTERVAL_MS = 10000L;
    private Float locationAcc=0f;
    private GoogleApiClient googleApiClient;
    private long updateIntervalMs;

    /**
     * Receives platform location fixes every 10 seconds once onCreate registers it. It keeps its
     * own lastLocation, so only a fix that beats the previously accepted one starts a new tracking
     * request.
     */
    private final LocationListener locationListener = new LocationListener() {
        android.location.Location lastLocation;

        @Override
        public void onLocationChanged(android.location.Location location) {
            try {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The first fix is always accepted because lastLocation starts null; the raw
                // position above is stored even when the fix is rejected.
                if (isBetterLocation(location, lastLocation)) {
                    lastLocation = location;
                    Log.i(getClass().getName(), "Locations Updates >>>>>11111111111111111111");
                    updateIntervalMs = UPDATE_INTERVAL_MS;
                    loadOrderTracking();
                } else {
                    Log.i(getClass().getName(), "Locations Updates >>>>>22222222222222222222");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Returns true when both strings are null, or both are non-null and equal; used to compare
     * location providers, which may be null.
     */
    private boolean equalsNullSafe(final String strA, final String strB) {
        if (strA == null) {
            return strB == null;
        } else {
            return (strB != null && strA.equals(strB));
        }
    }

    /**
     * Must run before connectClient and loadOrderTracking: it sets context, which buildApiClient
     * and LocationService use, and session, which supplies the user id.
     */
    private void bindViews() {
        context = this;
        mapView = findViewById(R.id.mv_map_view);
        backButton = findViewById(R.id.imgBack);
        uiHelper = new UiHelper(context);
        session = new SessionManager(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        callButton = findViewById(R.id.iv_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE the call is deferred: the request uses code 1111, and
                // onRequestPermissionsResult places the call when that code comes back granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1111);
                } else {
                    Uri number = Uri.parse("tel:" + userPhone);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                    startActivity(callIntent);
                }
            }
        });
    }

    /**
     * Builds, but does not connect, a client with only the LocationServices API, reporting to this
     * activity's empty connection callbacks.
     */
    public GoogleApiClient buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        return builder.build();
    }

    /**
     * Disconnects and replaces any previous client, so repeated calls from onActivityResult keep a
     * single client. The settings check is issued on the new client before connect is called, and
     * its result decides whether the map is started.
     */
    public void connectClient(Context mContext) {
        context = mContext;
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = buildApiClient();
        if (googleApiClient != null) {
            requestLocationSettings();
            googleApiClient.connect();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Centres the camera on the LocationService position at zoom 18, then adds the user marker and,
     * once its position is known, the driver's. Any exception is printed and the remaining steps
     * are skipped.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            MapsInitializer.initialize(context);
            map = googleMap; // map is the instance of GoogleMap
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Each call, including each redraw from loadOrderTracking, releases the old
            // LocationService and creates a fresh one. latitude and longitude are then taken from
            // it, replacing the values set by locationListener.
            if (locationTracker != null) locationTracker.removeUpdates();
            locationTracker = new LocationService(context);
            if (map != null) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
                // Without either location permission only the camera moves: no markers are drawn
                // and the zoom floor is not set.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                // marker for the user's current location
                map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user)));
                // The driver's position is known once loadOrderTracking has stored it.
                if (!driverLatitude.equals("")) {
                    // driverLongitude is parsed without its own empty check, so both strings must
                    // be numeric whenever driverLatitude is non-empty; a parse failure ends in the
                    // catch below.
                    map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(driverLatitude), Double.parseDouble(driverLongitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_driver)));
                }

                // Sets 18, the same zoom as the initial camera move, as the lowest zoom the user
                // can reach.
                map.setMinZoomPreference(18.0F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ranks a new fix against the last accepted one, first by age and then by accuracy in metres.
     * Example: a fix 30 s newer with accuracy 25 against 10 gives accuracyDelta 15, which is less
     * accurate but within 200, so it is accepted only when the provider matches. A fix 130 s newer
     * is accepted at once, and one 130 s older is rejected.
     */
    protected boolean isBetterLocation(final Location location,
                                       final Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        // two minutes
        final boolean isSignificantlyNewer = timeDelta > 120000L;
        final boolean isSignificantlyOlder = timeDelta < -120000L;
        final boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }
        // The float difference is truncated to int, so accuracies within one metre count as equal.
        // Example: 10.7 against 10.2 gives 0, which is neither more nor less accurate.
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        final boolean isFromSameProvider = equalsNullSafe(location.getProvider(),
                currentBestLocation.getProvider());

        // Within the two-minute window, a more accurate fix wins even when it is older.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {

            return true;
        }
        return false;
    }

    /**
     * Asynchronous request for the driver's position using orderId and the user id. A
     * non-200 body code shows the server's message. An HTTP error or network failure shows the
     * generic message.
     */
    public void loadOrderTracking() {
        // Called for each fix that locationListener accepts; orderId comes from the intent and the
        // user id from the session.
        ApiService apiService = ServiceFactory.create();
        Call<DriverLocationResponse> call = apiService.getDriverLocation(orderId, session.getUserId());
        call.enqueue(new Callback<DriverLocationResponse>() {
            @Override
            public void onResponse(Call<DriverLocationResponse> call, Response<DriverLocationResponse> response) {
                if (response.isSuccessful()) {

                    // The code inside the body is separate from the HTTP status checked above;
                    // both must be 200 for the driver position to be used.
                    if (response.body().response.code == 200) {
                        DriverLocationResponse.OrderDetails driver = response.body().getOrderDetails();
                        driverLatitude = driver.latitude;
                        driverLongitude = driver.longitude;
                        // Redraws the map with the driver at the new position.
                        if (map != null) {
                            onMapReady(map);
                        }
                    } else {
                        uiHelper.showShortToast(response.body().getMessage());
                    }
                } else {
                    uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DriverLocationResponse> call, Throwable t) {
                uiHelper.showShortToast(getString(R.string.msg_something_went_wrong));

                t.printStackTrace();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the empty-string
            // defaults.
            orderId = getIntent().getStringExtra("orderId");
            userPhone = getIntent().getStringExtra("user_phone");
            Log.i(MapActivity.class.getName(), "orderId "+orderId);
        }

        // bindViews must come first because it sets context and session, which the next two calls
        // use.
        bindViews();
        Log.i(MapActivity.class.getName(), "FCMToken >>>>>>>"+ session.getDeviceToken());
        // Starts the settings check that eventually creates the map; the location updates
        // requested below run independently of it.
        connectClient(context);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission no updates are requested, so locationListener never
        // fires and the driver position is never fetched.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // prefer GPS, fall back to the network provider
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000/* 10 sec */, 0 /* 0.0 m */, locationListener);
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000/* 10 sec */, 0 /* 0.0 m */, locationListener);
        }

    }

    /**
     * locationManager and googleApiClient are assigned in onCreate before the permission check, so
     * they are set whenever onCreate reached that point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(locationListener);
        googleApiClient.disconnect();
        if (locationTracker != null) locationTracker.removeUpdates();
    }

    /**
     * Drives the MapView lifecycle by hand with a null saved state, then asks for the map; each
     * call leads to another onMapReady.
     */
    public void initMapView() {
        try {
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(this); // onMapReady is called once the map is ready
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks Play services whether the device settings allow high-accuracy updates every 10 s, at
     * fastest 5 s. setAlwaysShow(true) asks for the resolution dialog to be shown.
     */
    public void requestLocationSettings() {
        Log.e("settingsrequest", "Comes");
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    // Settings are satisfied, so a fresh LocationService is created and the map is
                    // started.
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (locationTracker != null) locationTracker.removeUpdates();
                        locationTracker = new LocationService(context);
                        initMapView();

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. Show the user a dialog to
                        // upgrade location settings
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(MapActivity.this, 5555);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Applicationsett", e.toString());
                        }
                        break;
                    // This branch only shows a toast and does not start the map; any other status
                    // code is ignored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(context, "Location is Enabled", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code first; in either branch only request code 5555, the settings
        // dialog, is handled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 5555) {
                    if (locationTracker != null) locationTracker.removeUpdates();
                    locationTracker = new LocationService(context);
                    // If LocationService has no position yet, the map is not started on this path.
                    if (locationTracker.isLocationReady()) {
                        latitude = locationTracker.getLatitude();
                        longitude = locationTracker.getLongitude();
                        Log.i(MapActivity.class.getName(), "latitude "+latitude+" longitude "+longitude);
                        initMapView();
                    }
                }
                break;
            default:
                // A declined or cancelled settings dialog restarts the client, which checks the
                // settings again and shows the dialog again if they are still unmet.
                if (requestCode == 5555) {
                    connectClient(context);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked; any other request code, or a denial, goes to the
        // superclass.
        if (requestCode == 1111 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Uri number = Uri.parse("tel:" + userPhone);
            Intent callIntent = new Intent(Intent.ACTION_CALL, number);
            startActivity(callIntent);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
