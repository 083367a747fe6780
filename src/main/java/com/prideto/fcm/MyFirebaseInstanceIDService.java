/*
 * Runs when Firebase issues a new instance ID token, logs the token, and stores it through
 * SessionManager.setDeviceToken so that the rest of the app can read it.
 */
package com.prideto.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.prideto.CommonClass.SessionManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.i("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        SessionManager session = new SessionManager(this);
        session.setDeviceToken(refreshedToken);

    }

}
