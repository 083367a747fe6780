/*
 * Wraps a context so that getFilesDir points at a subdirectory named by componentPath inside the
 * base files directory; all other calls go to the base context.
 */
package io.fabric.kit;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * A kit's own context: its files live under the kit's data path.
 */
class KitContext extends ContextWrapper {
    private final String componentPath;

    KitContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentPath = componentPath;
    }

    @Override
    public File getFilesDir() {
        return new File(super.getFilesDir(), componentPath);
    }
}
