/*
 * Keeps the application instance in a static context field for code without its own Context, and
 * starts the Facebook SDK when the process is created.
 */
package com.prideto.CommonClass;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // init facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
