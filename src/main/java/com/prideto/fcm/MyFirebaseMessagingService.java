/*
 * Handles incoming FCM data messages. onMessageReceived first loads the session and checks whether
 * one of this app's processes is in the foreground. In the foreground, with a user id, a login or
 * a skipped login, it parses the JSON string under "data" and launches NotificationDialog with
 * fields from the top level and from the nested "payload". With no such session, nothing is shown.
 * In the background, showNotification posts a system notification: the title and text come from
 * the same JSON, a picture may be downloaded from the "image" entry, and a tap opens MainActivity
 * or LoginActivity depending on the session. Exceptions are printed rather than rethrown.
 */
package com.prideto.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prideto.Activity.LoginActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.NotificationDialog;
import com.prideto.CommonClass.InputValidator;
import com.prideto.CommonClass.SessionManager;
import com.prideto.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Assigned at the start of each onMessageReceived; showNotification reads it and depends on
     * that order.
     */
    SessionManager session;
    private void showNotification(Map<String, String> messageBody, Intent intent) {
        Log.i("MyFirebaseMsgService", "Notification >>>" + messageBody.toString());
        JSONObject finalJsonBody = null;
        String body = messageBody.get("data");
        // If the string is not valid JSON, finalJsonBody stays null and the title and text steps
        // below fail inside their own try block.
        try {
            finalJsonBody = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            Bundle bundle = new Bundle();

            // The intent passed in is replaced here, so the caller's value is only used if this
            // block throws before reassigning it.
            if(InputValidator.isValid(session.getUserId()) || session.isLoggedIn() || session.isLoginSkipped()) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
            }
            // The attached bundle is empty, so the target activity receives no message data.
            intent.putExtras(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // NEW_TASK is needed to start an activity from the application context when the
        // notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Uses the fixed request code 1 with FLAG_ONE_SHOT, so this PendingIntent can be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The large icon and color are set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            notificationBuilder.setColor(getResources().getColor(R.color.transparent_color));
            notificationBuilder.setLargeIcon(icon);

        }


        try {
            // optString gives an empty string for a missing key. A null finalJsonBody throws here,
            // is caught, and leaves the notification without a title or text.
            notificationBuilder.setContentTitle(finalJsonBody.optString("title"));
            notificationBuilder.setContentText(finalJsonBody.optString("message"));


        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try {
            // The image URL is read from the message map itself, not from the parsed JSON. An
            // absent or empty value skips the download.
            if (messageBody.get("image") != null && !messageBody.get("image").equals("") ) {
                // Downloads synchronously on the thread handling the message and yields null on
                // any failure.
                bitmap = downloadBitmap(messageBody.get("image"));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setSound(defaultSoundUri);
        // Android reads the array as alternating off and on durations: wait 500 ms, vibrate 500
        // ms, and so on for nine entries.
        notificationBuilder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle notiStyle = new
                NotificationCompat.BigTextStyle();

        // The expanded text uses the map's top-level "message" entry, which can differ from the
        // JSON "message" used as the content text.
        notiStyle.bigText(messageBody.get("message"));
        notificationBuilder.setStyle(notiStyle);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Setting the big-picture style replaces the big-text style, since a builder holds one
        // style.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
            s.bigPicture(bitmap);
            s.setSummaryText(messageBody.get("message"));
            notificationBuilder.setStyle(s);
        }

        // Uses the fixed id 11, so a new notification replaces any earlier one from here that is
        // still showing.
        notificationManager.notify(11, notificationBuilder.build());
    }
    /**
     * Returns true unless this package is found in a foreground-importance process (API 21 and
     * above) or owns the top activity of the most recent task (older versions).
     */
    private boolean isAppInBackground(Context context) {
        boolean notInForeground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below method working lollipop and above version
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am.getRunningAppProcesses()) {
                // Only IMPORTANCE_FOREGROUND counts, so a visible process of lower importance is
                // still treated as background.
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : runningAppProcessInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            //If your app is the process in foreground, then it's not in running in background
                            notInForeground = false;
                        }
                    }
                }
            }
        } else {
            // Looks only at the single most recent task.
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            ComponentName componentInfo = task.topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                notInForeground = false;
            }
        }
        return notInForeground;
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Must run before showNotification, which reads the session.
        session = new SessionManager(this);
        Log.d("MyFirebaseMsgService", "Body :>>> " +remoteMessage.getData().toString());
        boolean isForeground = !isAppInBackground(getApplicationContext());

        try {
            if (isForeground) {
                // App is in the foreground: show the in-app notification dialog
                final Map<String, String> messageBody = remoteMessage.getData();
                // In the foreground without a user id, login or skipped login, the message is
                // dropped and nothing is shown.
                if (InputValidator.isValid(session.getUserId()) || session.isLoggedIn() || session.isLoginSkipped()) {
                    Intent notificationDialog = new Intent(getBaseContext(), NotificationDialog.class);
                    Bundle bundle = new Bundle();
                    String body = messageBody.get("data");
                    // Malformed JSON throws here, and the outer catch prints it, so no dialog is
                    // started.
                    JSONObject finalJsonBody = new JSONObject(body);
                    Log.i("MyFirebaseMsgService","Inner Body : >>>>" + finalJsonBody.toString());
                    // If "payload" is missing, optJSONObject returns null and this call throws, so
                    // the outer catch skips the dialog.
                    Log.i("MyFirebaseMsgService","Inner Body : >>>>" + finalJsonBody.optJSONObject("payload").toString());

                    // Prefixing "" turns each value into a string. A missing key yields an empty
                    // string, because optString returns one.
                    bundle.putString("title", "" + finalJsonBody.optString("title"));
                    bundle.putString("filename", "" + finalJsonBody.optString("image"));
                    bundle.putString("type", "" + finalJsonBody.optJSONObject("payload").optString("type"));
                    bundle.putString("inviteunique", "" + finalJsonBody.optJSONObject("payload").optString("inviteunique"));


                    bundle.putString("message", "" + finalJsonBody.optString("message"));
                    // The dialog's notification_id is filled from the payload's cart_user_id
                    // field.
                    bundle.putString("notification_id", "" + finalJsonBody.optJSONObject("payload").optString("cart_user_id"));
                    bundle.putString("full_name", "" + finalJsonBody.optJSONObject("payload").optString("userfullname"));
                    bundle.putString("profile_image", "" + finalJsonBody.optJSONObject("payload").optString("profile_image"));
                    // NEW_TASK is required because the dialog is started from the application
                    // context rather than an activity.
                    notificationDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    notificationDialog.putExtras(bundle);
                    getApplicationContext().startActivity(notificationDialog);
                }
            } else {
                // App is in the background: post a system notification
                showNotification(remoteMessage.getData(), new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns the decoded bitmap, or null if the connection, the read or the decoding fails.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed by try-with-resources, and the finally block then disconnects
            // in every case.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Log exception
            e.printStackTrace();
            // A null result leaves the caller with the text-only style.
            return null;
        }
    }
}
