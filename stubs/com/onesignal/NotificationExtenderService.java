// Stand-in for OneSignal (a push service that can't be reached here): only the members the app calls.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/** Each intent that starts the service carries one notification: extras "title" and "body". */
public abstract class NotificationExtenderService extends Service {
    private static final String CHANNEL = "onesignal";
    private OSNotificationReceivedResult received;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        received = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
        // The return value is ignored, so nothing is shown unless the extender calls
        // displayNotification; OneSignal itself shows the notification when this returns false.
        onNotificationProcessing(received);
        return START_NOT_STICKY;
    }

    /** Builds the received notification, lets the extender change it, and posts it. */
    protected void displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(received.title)
                .setContentText(received.body);
        if (settings.extender != null) {
            builder = settings.extender.extend(builder);
        }
        manager.notify(received.hashCode(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }
}
