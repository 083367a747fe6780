// Stand-in for Fabric (a crash-reporting service that isn't served): hands the kits to the app's own io.fabric.kit code.
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.kit.Kit;
import io.fabric.kit.KitManager;

public final class Fabric {
    /**
     * Returns a KitManager, where the real Fabric.with returns the Fabric instance.
     */
    public static KitManager with(Context context, Kit... kits) {
        return KitManager.start(context, kits);
    }
}
