// Stand-in for OneSignal (a push service that can't be reached here): only the members the app calls.
package com.onesignal;

/**
 * Title and body sit here directly; in OneSignal they are read from the payload field, an
 * OSNotificationPayload.
 */
public class OSNotificationReceivedResult {
    public final String title;
    public final String body;

    public OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
