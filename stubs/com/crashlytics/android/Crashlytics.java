// Stand-in for Crashlytics (a crash-reporting service that isn't served): a kit of the app's own io.fabric.kit code.
package com.crashlytics.android;

import io.fabric.kit.Kit;

/** Crashlytics as a kit: its background work records that it started; nothing is reported. */
public class Crashlytics extends Kit<Boolean> {
    public static volatile boolean started;

    @Override
    protected Boolean doInBackground() {
        started = true;
        return true;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
