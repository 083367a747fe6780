// Stand-in for Google Play services (a device, sign-in and map service that can't run here): only the members the app calls.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String uri) {
    }
}
