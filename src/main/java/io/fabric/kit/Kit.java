/*
 * Base for a kit that is set up and then started as a background task. initialize stores the
 * manager, callback and id manager and wraps the given context, and startTask then submits the
 * kit's TaskExecutor to the manager's executor service. Subclasses supply doInBackground and may
 * override onPostExecute and onCancelled. compareTo orders kits by the classes listed in an
 * optional @DependsOn annotation, so that a kit sorts after the kits it depends on.
 */
package io.fabric.kit;

import android.content.Context;

import sdk.kit.core.base.services.common.IdManager;
import sdk.kit.core.base.services.concurrency.Dependency;
import sdk.kit.core.base.services.concurrency.DependsOn;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    Context context;
    KitManager kitManager;
    InitializationCallback<Result> initializationCallback;
    final DependsOn dependencyAnnotation = getClass().getAnnotation(DependsOn.class);
    TaskExecutor<Result> executor = new TaskExecutor<>(this);
    IdManager idManager;

    protected abstract Result doInBackground();

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected boolean shouldInitialize() {
        return true;
    }

    public Context getContext() {
        return this.context;
    }

    public KitManager getKitManager() {
        return this.kitManager;
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    protected Collection<Dependency> getDependencies() {
        return this.executor.getDependencies();
    }

    boolean isAnnotated() {
        return this.dependencyAnnotation != null;
    }

    // Kits sort after the kits they depend on, then annotated kits after plain ones.
    @Override
    public int compareTo(Kit kit) {
        // For example, if A carries @DependsOn(B.class), A.compareTo(b) is 1 and b.compareTo(a) is
        // -1, so A sorts after B; two unannotated, unrelated kits compare as 0.
        if (dependsOn(kit)) {
            return 1;
        }
        if (kit.dependsOn(this)) {
            return -1;
        }
        if (isAnnotated() && !kit.isAnnotated()) {
            return 1;
        }
        if (!isAnnotated() && kit.isAnnotated()) {
            return -1;
        }
        return 0;
    }

    /**
     * initialize must run first, because kitManager, which supplies the executor service, is set
     * there.
     */
    final void startTask() {
        this.executor.executeOnExecutor(this.kitManager.getExecutorService(), new Void[]{null});
    }

    boolean dependsOn(Kit kit) {
        if (!isAnnotated()) {
            return false;
        }
        // Matching uses isAssignableFrom, so a listed class also matches any kit whose class
        // extends it.
        for (Class<?> cls : this.dependencyAnnotation.value()) {
            if (cls.isAssignableFrom(kit.getClass())) {
                return true;
            }
        }
        return false;
    }

    void initialize(Context context, KitManager kitManager, InitializationCallback<Result> initializationCallback, IdManager idManager) {
        this.kitManager = kitManager;
        // getIdentifier and getDataPath are called here, so a subclass must be able to answer them
        // by the time initialize runs.
        this.context = new KitContext(context, getIdentifier(), getDataPath());
        this.initializationCallback = initializationCallback;
        this.idManager = idManager;
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public String getDataPath() {
        // Joins a fixed hidden folder name and the identifier with the platform separator, so kits
        // with distinct identifiers get distinct relative paths.
        return ".Fabric" + File.separator + getIdentifier();
    }
}
