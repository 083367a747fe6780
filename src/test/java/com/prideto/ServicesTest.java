/*
 * Starts the app's services directly through Robolectric's service controller and checks what they
 * leave behind: a started activity or a posted notification, the session's device token, and the
 * position read from LocationManager. For pushes, the result is expected to depend on whether the
 * app's process looks like it is in the foreground, so the second push is sent after a cached
 * process list is set. LocationService is built anew for each case, since it is expected to read
 * the providers and the cached fix when it is constructed.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.prideto.Activity.NotificationDialog;
import com.prideto.Service.LocationService;
import com.prideto.Service.NotificationService;
import com.prideto.fcm.MyFirebaseInstanceIDService;
import com.prideto.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Push messages, the token refresh, the OneSignal extender and the location service. */
public class ServicesTest extends ShopTest {
    /**
     * The nested payload carries cart_user_id and userfullname, which the dialog intent is
     * expected to receive as notification_id and full_name.
     */
    private static final String DATA = "{\"title\":\"Order update\",\"message\":\"Your pizza is on its way\","
            + "\"payload\":{\"type\":\"order\",\"cart_user_id\":\"1\",\"userfullname\":\"Sam Taylor\"}}";

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push() {
        Bundle data = new Bundle();
        data.putString("data", DATA);
        data.putString("message", "Your pizza is on its way");
        // create followed by startCommand runs the service once, as for one delivery, with the
        // bundle as the intent's extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    @Test
    public void pushInTheForegroundOpensTheDialogElseANotification() {
        signIn();
        push();
        // The intent is taken from the application's shadow, because a service starts the activity
        // through its own context rather than through an activity.
        Intent dialog = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(NotificationDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("1", dialog.getStringExtra("notification_id"));
        assertEquals("Sam Taylor", dialog.getStringExtra("full_name"));
        NotificationDialog shown = start(NotificationDialog.class, dialog);
        assertEquals("Your pizza is on its way", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        shown.findViewById(R.id.btnOk).performClick();
        assertTrue(shown.isFinishing());

        // A single process listed as cached under the app's package makes the app look
        // backgrounded, so the same push is expected to post a notification instead.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo();
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        cached.pkgList = new String[]{context.getPackageName()};
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cached));
        push();
        Notification posted = shadowOf(notifications()).getNotification(11);
        assertEquals("Order update", shadowOf(posted).getContentTitle().toString());
        assertEquals("Your pizza is on its way", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void tokenRefreshStoresTheInstallsToken() {
        // Two starts must leave the same token, so a refresh keeps the install's token rather than
        // making a new one each time.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = session.getDeviceToken();
        assertFalse(token.isEmpty());
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 2);
        assertEquals(token, session.getDeviceToken());
    }

    @Test
    public void oneSignalExtenderPostsTheNotificationInItsColour() {
        Intent received = new Intent().putExtra("title", "Two for one").putExtra("body", "Tonight only");
        // The title extra is expected to become the posted notification's title.
        Robolectric.buildService(NotificationService.class, received).create().startCommand(0, 1);
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(0xFFFFCA4E, posted.color);
        assertEquals("Two for one", shadowOf(posted).getContentTitle().toString());
    }

    @Test
    public void locationServiceReportsTheProvidersAndTheLastFix() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With GPS and network both off, a new service reports that it is not ready.
        assertFalse(new LocationService(context).isLocationReady());

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With no fix cached yet, the next fix reaches the service through its updates.
        LocationService waiting = new LocationService(context);
        Location fresh = new Location(LocationManager.NETWORK_PROVIDER);
        fresh.setLatitude(52.2);
        fresh.setLongitude(0.12);
        // simulateLocation delivers to the registered listeners, and idling runs whatever they
        // queued on the main looper.
        shadowOf(manager).simulateLocation(fresh);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(52.2, waiting.getLatitude(), 1e-9);

        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(51.5);
        last.setLongitude(-0.12);
        // Once a last known fix exists, a service built afterwards is ready at once and reports
        // that fix without waiting for updates.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        LocationService service = new LocationService(context);
        assertTrue(service.isLocationReady());
        assertEquals(51.5, service.getLatitude(), 1e-9);
        assertEquals(-0.12, service.getLongitude(), 1e-9);
    }
}
