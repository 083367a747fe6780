/*
 * Intercepts each incoming OneSignal notification, adds an extender that sets the notification's
 * accent color, and displays the notification itself with those overrides. It returns true so that
 * OneSignal does not also show its default version.
 */
package com.prideto.Service;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class NotificationService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {

            // Adjusts the notification builder before the notification is displayed
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Parses the six hex digits to the int 0x00FFCA4E, which has no alpha byte set,
                // and uses it as the notification color.
                builder.setColor(new BigInteger("FFCA4E",16).intValue());

                return builder;
            }
        };
        // The notification is displayed here with the extender applied.
        displayNotification(overrideSettings);
        return true;
    }
}
