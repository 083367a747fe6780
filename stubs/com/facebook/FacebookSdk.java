// Stand-in for the Facebook SDK (a sign-in service that can't run here): only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing here, unlike the Facebook SDK, which sets itself up for the app.
     */
    public static void sdkInitialize(Context context) {
    }
}
