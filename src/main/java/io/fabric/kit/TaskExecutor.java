/*
 * Both outcomes are posted through a Handler on the main looper, so the kit's completion methods
 * and callback run on the main thread, never on the executor's thread.
 */
package io.fabric.kit;

import android.os.Handler;
import android.os.Looper;

import sdk.kit.core.base.services.concurrency.Dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

/**
 * Runs a kit's doInBackground on the given executor, then onPostExecute, or onCancelled when it
 * threw, on the main thread, and tells the kit's callback.
 */
class TaskExecutor<Result> {
    private final Kit<Result> kit;
    /**
     * Starts empty and is only handed out by getDependencies.
     */
    private final Collection<Dependency> dependencies = new ArrayList<>();

    TaskExecutor(Kit<Result> kit) {
        this.kit = kit;
    }

    Collection<Dependency> getDependencies() {
        return dependencies;
    }

    void executeOnExecutor(Executor executor, Void... params) {
        // Created before the task is queued and bound to the main looper, whichever thread calls
        // this method.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = kit.doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            kit.onPostExecute(result);
                            kit.initializationCallback.success(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // onCancelled runs before failure, so the kit has settled before its
                            // callback hears of the failure.
                            kit.onCancelled(null);
                            kit.initializationCallback.failure(e);
                        }
                    });
                }
            }
        });
    }
}
