/*
 * Hosts the main screen: a navigation drawer, a toolbar with a menu button and a cart badge, and a
 * container that shows one fragment at a time through showFragment. onCreate picks the first
 * fragment from an intent extra or an order link, builds a Google sign-in client that logout uses,
 * and refreshes the cart count from the server when a network is available. onResume redraws the
 * badge from the stored count. Drawer items swap fragments, open the store page, share a link or
 * log out. connectGoogleClient checks location settings on a separate client and opens MapActivity
 * with SessionData's order id and driver phone, either directly or after the settings dialog
 * returns through onActivityResult.
 */
package com.prideto.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.prideto.CommonClass.SessionData;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;
import com.prideto.Service.LocationService;
import com.prideto.View.AdvanceDrawerLayout;

import app.api.ServiceFactory;
import app.api.model.BasketModels;
import app.basket.ui.BasketFragment;
import app.basket.ui.MenuFragment;
import app.basket.ui.OrderFragment;
import app.basket.ui.PromoFragment;
import app.basket.ui.SearchFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,GoogleApiClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks{

    /**
     * Passed to startResolutionForResult so that onActivityResult can tell the settings dialog's
     * answer apart from other results.
     */
    private static final int REQUEST_CHECK_SETTINGS_CODE = 6666;

    private ImageView cartIcon;
    private TextView cartCountView;
    private UiHelper sessionHelper;
    private SessionManager preferences;
    /**
     * Auto-managed sign-in client, used only at logout, where it signs the user out of Google if
     * the stored session says Google login.
     */
    private GoogleApiClient googleApiClient;
    private AdvanceDrawerLayout drawerLayout;
    /**
     * Null until the first connectGoogleClient call, which builds it with buildGoogleApiClient.
     */
    private GoogleApiClient locationApiClient;
    @Override
    @SuppressLint("RtlHardcoded")
    public void onClick(View view) {
        // Only ivCart and ivBack get this listener in onCreate, so these two cases cover every
        // click that reaches here.
        switch (view.getId()) {

            case R.id.ivCart:
                sessionHelper.openBasket();
            break;
            case R.id.ivBack:


                // The open check uses the start edge, while open and close use the absolute left
                // edge, which is why the method suppresses the RtlHardcoded lint.
                if (drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the layout inflates with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        sessionHelper=new UiHelper(this);
        preferences = new SessionManager(this);
        ImageView backIcon = (ImageView) findViewById(R.id.ivBack);
        cartIcon = (ImageView) findViewById(R.id.ivCart);
        cartCountView = (TextView) findViewById(R.id.tvCartCount);
        // The toolbar's back icon shows a menu glyph and acts as the drawer toggle in onClick.
        backIcon.setImageResource(R.drawable.ic_menu);
        backIcon.setOnClickListener(this);
        cartIcon.setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestEmail().build();
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // unresolved connection failures to onConnectionFailed.
        GoogleApiClient.Builder mGoogleApiBuilder = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = mGoogleApiBuilder.build();

        // The badge shows only for a count that is not empty and not "0". A stored "3" shows 3,
        // while "" or "0" hides it. The text is set either way, and refreshCartCount and onResume
        // apply the same rule.
        if (!preferences.getCartCount().equals("") &&
                !preferences.getCartCount().equals("0")) {
            cartCountView.setVisibility(View.VISIBLE);

        } else {
            cartCountView.setVisibility(View.GONE);
        }
        cartCountView.setText(preferences.getCartCount());


        final Fragment fragment;
        getIntent().getStringExtra("is_order");
        String isordercompleted= getIntent().getStringExtra("ordercompletion");

        // The order screen is created up front so the link handling below can attach order_id
        // arguments before it is shown.
        fragment = new OrderFragment();
        Uri data = getIntent().getData();
        String orderid = null;
        String newstring = null;
        // An order link opens the order screen for the given order
        if (data != null && data.isHierarchical()) {
             newstring = getIntent().getDataString();

             if(!newstring.equalsIgnoreCase("")) {
                 Uri uri = Uri.parse(newstring);

                 String authority = uri.getAuthority();
                 String path = uri.getPath();
                 String scheme = uri.getScheme();
                 orderid =uri.getQueryParameter("order_id");
                 Log.e("Order_is",orderid+authority+path+scheme);
                 // The link counts only if order_id is present and non-empty and the host matches
                 // the expected authority, ignoring case. It then forces isordercompleted to "yes"
                 // whatever the extra said. For example, a link carrying order_id=42 shows
                 // OrderFragment with "42" in its arguments, while the same link without order_id
                 // falls back to the extra.
                 if(orderid != null && !orderid.equalsIgnoreCase("") && "takeaway.example".equalsIgnoreCase(authority))
                 {
                     isordercompleted = "yes";
                     Bundle bundle = new Bundle();
                     bundle.putString("order_id", orderid);
                     fragment.setArguments(bundle);
                 }
             }
        }
        // "yes" in any case shows the order screen, with arguments only when a link matched. Any
        // other value, or no extra at all, shows the menu.
        if (isordercompleted != null ) {
            if(isordercompleted.equalsIgnoreCase("yes"))  {

                showFragment(fragment);
            }else {

                final MenuFragment fragmentMenu = new MenuFragment();
                showFragment(fragmentMenu);
            }
            }else{

            final MenuFragment fragmentMenu = new MenuFragment();
            showFragment(fragmentMenu);

        }

        drawerLayout = (AdvanceDrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setCardStyle(GravityCompat.START, 24, 8, 0.6f, 0, Color.TRANSPARENT);
        // The toggle is registered as a drawer listener, and syncState aligns its indicator with
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of the view's tint.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        TextView tvName = (TextView) headerView.findViewById(R.id.tvName);
        TextView tvEmail = (TextView) headerView.findViewById(R.id.tvEmail);
        // Name and email are read once here. onResume does not refresh them.
        tvName.setText(preferences.getUserName());
        tvEmail.setText(preferences.getUserEmail());

        RequestOptions options = new RequestOptions();


        options.placeholder(R.drawable.user);
        options.error(R.drawable.user);
        // Without a network, the badge keeps the stored count drawn above until the next refresh.
        if(sessionHelper.isNetworkAvailable())
        {
            refreshCartCount();
        }
        LinearLayout llNavHeader = (LinearLayout) headerView.findViewById(R.id.llNavHeader);
        // Tapping the drawer header opens the profile screen.
        llNavHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(i);
            }
        });




    }

    /**
     * Asks the server for the user's cart, stores its item count as a string in SessionManager and
     * redraws the badge. Retrofit on Android delivers these callbacks on the main thread, which is
     * why the views are touched directly.
     */
    public void refreshCartCount() {
        ServiceFactory.create().getCartList(preferences.getUserId()).enqueue(new Callback<BasketModels>() {
            @Override
            public void onResponse(Call<BasketModels> call, Response<BasketModels> response) {
                if (response.isSuccessful()) {
                    Log.e("Response", "Here");
                    Log.e("REsponse", response.body().status.code + "");
                    // This is the status code inside the body, separate from HTTP success checked
                    // above. Five items store "5" and show the badge with 5, while zero items
                    // store "0" and hide it.
                    if (response.body().status.code == 200) {
                        // A reply without a list is an empty cart, as on the basket screen.
                        List lstCarts = response.body().items != null ? response.body().items : new ArrayList();
                        Log.e("CartCount", lstCarts.size() + "");
                        preferences.setCartCount(String.valueOf(lstCarts.size()));
                        if (!preferences.getCartCount().equals("") &&
                                !preferences.getCartCount().equals("0")) {
                            cartCountView.setVisibility(View.VISIBLE);
                        } else {
                            cartCountView.setVisibility(View.GONE);
                        }                        cartCountView.setText(preferences.getCartCount());
                    } else {
                        // Other body codes reset the stored count to "0", but the badge stays as
                        // drawn until onResume redraws it from the stored value.
                        preferences.setCartCount("0");
                        sessionHelper.showShortToast(response.body().status.message);
                    }
                } else {
                    // An HTTP error only shows a toast, and the stored count is left unchanged.
                    sessionHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BasketModels> call, Throwable t) {
                // Transport failures, such as no connection, also leave the stored count
                // unchanged.
                sessionHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed()   {
        // The first back press closes an open drawer. Otherwise a confirmation dialog appears, and
        // it cannot be dismissed by tapping outside.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setMessage("Are you sure you want to exit?");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Yes ends the whole process rather than just finishing this activity.
                    System.exit(1);
                }
            });

            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }


    /**
     * replace removes whatever fragment is in the container. Nothing is added to the back stack,
     * so back never returns to the previous fragment and goes straight to onBackPressed. The tag
     * is the class's simple name, so findFragmentByTag can locate the current screen. commit
     * applies the change asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final Fragment fragment;
        int id = item.getItemId();

        // The cart badge frame is hidden only on the basket screen and shown again by every other
        // fragment item.
        if (id == R.id.nav_menu) {
            findViewById(R.id.flCart).setVisibility(View.VISIBLE);
            fragment = new MenuFragment();
            showFragment(fragment);
        } else if (id == R.id.nav_basket) {
            findViewById(R.id.flCart).setVisibility(View.GONE);
            fragment = new BasketFragment();
            showFragment(fragment);
        } else if (id == R.id.nav_promo) {
            findViewById(R.id.flCart).setVisibility(View.VISIBLE);
            fragment = new PromoFragment();
            showFragment(fragment);
        } else if (id == R.id.nav_order) {
            findViewById(R.id.flCart).setVisibility(View.VISIBLE);
            fragment = new OrderFragment();
            showFragment(fragment);
        } else if (id == R.id.nav_search) {
            findViewById(R.id.flCart).setVisibility(View.VISIBLE);
            fragment = new SearchFragment();
            showFragment(fragment);
        }  else if (id == R.id.nav_rate_us) {
            // The market scheme opens the store app. If no app handles it, the catch retries with
            // the web page for the same package.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
        } else if (id == R.id.nav_share) {
            // Any failure while building or launching the share chooser is swallowed, so the
            // drawer just closes.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Corner Slice Kitchen");
                String hp = "\nLet me recommend you this application\n\n";
                hp = hp + "http://play.google.com/store/apps/details?id=" + this.getPackageName() + " \n";

                sendIntent.putExtra(Intent.EXTRA_TEXT, hp);
                startActivity(Intent.createChooser(sendIntent, "Share to"));
            } catch (Exception caught) {
            }
        } else if (id == R.id.nav_logout) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setMessage("Are you sure you want to logout?");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Logout branches on the stored login type. Each branch clears the session,
                    // and all of them then start LoginActivity. The Facebook branch also finishes
                    // this activity first.
                    if (preferences.isFacebookLogin()) {
                        LoginManager.getInstance().logOut();
                        sessionHelper.clearSession();
                        finish();
                    } else if (preferences.isGoogleLogin()) {
                        // Sign-out is attempted only while the auto-managed client is connected.
                        // clearSession runs at once without waiting for the callback, which clears
                        // the Google flag later.
                        if (googleApiClient.isConnected()) {
                            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    preferences.setGoogleLogin(false);
                                }
                            });
                        }
                        sessionHelper.clearSession();
                    } else {
                        sessionHelper.clearSession();
                    }
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task, so back from the login screen
                    // cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in, R.anim.slide_out);
                    startActivity(intent, options.toBundle());
                }
            });

            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = dialogBuilder.create();
            alert.show();

        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // The drawer has already been closed for every item, including while the logout dialog is
        // up. Returning true marks the item as selected.
        return true;
    }

    /**
     * Builds a location-only client that reports to this activity's callbacks, which do nothing.
     * It is not auto-managed, so connectGoogleClient connects and disconnects it itself.
     */
    public GoogleApiClient buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        return builder.build();
    }

    /**
     * The settings check is issued before connect() on the freshly built client. Each call
     * disconnects and replaces the previous locationApiClient.
     */
    public void connectGoogleClient() {
        if (locationApiClient != null) {
            locationApiClient.disconnect();
        }
        locationApiClient = buildGoogleApiClient();
        if (locationApiClient != null) {
            checkLocationSettings();
            locationApiClient.connect();


        }
    }

    /**
     * Asks whether the device settings can serve a high-accuracy request with a 30-second interval
     * and 5-second fastest interval. setAlwaysShow makes the resolution dialog appear without a
     * "never" choice.
     */
    public void checkLocationSettings() {
        Log.e("settingsrequest", "Comes");
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30000L);
        mLocationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(locationApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();


                // Each status code picks one path. SUCCESS opens the map now, RESOLUTION_REQUIRED
                // shows the system dialog, and SETTINGS_CHANGE_UNAVAILABLE only shows a toast.
                switch (status.getStatusCode()) {
                    // Settings already satisfy the request, so the map screen opens directly with
                    // the order id and the driver's phone.
                    case LocationSettingsStatusCodes
                            .SUCCESS:

                        LocationService locationService = new LocationService(MainActivity.this);
                        locationService.isLocationReady();
                        locationService.removeUpdates();
                        Intent intent = new Intent(MainActivity.this, MapActivity.class);
                        intent.putExtra("orderId", SessionData.orderId);
                        intent.putExtra("user_phone", SessionData.driverPhone);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in, R.anim.slide_out);
                        startActivity(intent, options.toBundle());

                        break;
                    case LocationSettingsStatusCodes
                            .RESOLUTION_REQUIRED:
                        try {

                            // The user's answer comes back to onActivityResult under
                            // REQUEST_CHECK_SETTINGS_CODE.
                            status.startResolutionForResult(MainActivity.this,
                                    REQUEST_CHECK_SETTINGS_CODE);

                        } catch (IntentSender.SendIntentException e) {

                            // If the dialog cannot be launched, the error is only logged and no
                            // map screen opens.
                            Log.e("Applicationsett", e.toString());
                        }
                        break;
                    case LocationSettingsStatusCodes
                            .SETTINGS_CHANGE_UNAVAILABLE:


                        Toast.makeText(MainActivity.this, "Location is Enabled", Toast.LENGTH_SHORT).show();


                        break;
                }
            }
        });

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onResume() {
        // SessionManager is rebuilt, then the badge is redrawn from the stored count. This way a
        // count changed on another screen shows when the user returns here.
        preferences = new SessionManager(this);
        RequestOptions options = new RequestOptions();


        options.placeholder(R.drawable.user);
        options.error(R.drawable.user);
        if (!preferences.getCartCount().equals("") &&
                !preferences.getCartCount().equals("0")) {
            cartCountView.setVisibility(View.VISIBLE);

        } else {
            cartCountView.setVisibility(View.GONE);
        }
        cartCountView.setText(preferences.getCartCount());
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the user accepted the location-settings change.
        if (resultCode == RESULT_OK) {
            // Accepting the settings change takes the same steps as the SUCCESS branch in
            // checkLocationSettings and opens the map with SessionData's order id and driver
            // phone.
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS_CODE:
                    LocationService locationService = new LocationService(this);
                    locationService.isLocationReady();
                    locationService.removeUpdates();
                    Intent intent = new Intent(this, MapActivity.class);
                    intent.putExtra("orderId", SessionData.orderId);
                    intent.putExtra("user_phone",SessionData.driverPhone);

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in, R.anim.slide_out);
                    startActivity(intent, options.toBundle());
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS_CODE:
                    // Declining calls connectGoogleClient again, which rebuilds the location
                    // client and runs the settings check once more. The prompt therefore reappears
                    // until it is accepted or the settings no longer need a change.
                    connectGoogleClient();

                    break;
                default:
                    break;
            }
        }
    }
}
