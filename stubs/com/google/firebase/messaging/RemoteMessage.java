// Stand-in for Firebase Cloud Messaging (a server that commands devices): only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A received message: its data payload, as the messaging service hands it over. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Every key is copied, unlike Firebase, which leaves its reserved keys (such as
            // google. and gcm. ones) out of getData.
            data.put(key, bundle.getString(key));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
