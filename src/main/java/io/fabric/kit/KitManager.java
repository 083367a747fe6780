/*
 * start sorts a copy of the kits, so the caller's array keeps its order. It calls initialize on
 * every kit before starting any, so all kits are set up when the first task starts, and only kits
 * whose shouldInitialize returns true get startTask.
 */
package io.fabric.kit;

import android.content.Context;

import sdk.kit.core.base.services.common.IdManager;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Initializes the kits it is given and starts each in the order Kit.compareTo gives, so a kit
 * starts after the kits it DependsOn.
 */
public class KitManager {
    /**
     * A single worker thread, so tasks given to it run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static KitManager start(Context context, Kit... kits) {
        KitManager kitManager = new KitManager();
        IdManager idManager = new IdManager();
        Kit[] ordered = kits.clone();
        Arrays.sort(ordered);
        for (Kit kit : ordered) {
            kit.initialize(context, kitManager, InitializationCallback.EMPTY, idManager);
        }
        for (Kit kit : ordered) {
            if (kit.shouldInitialize()) {
                kit.startTask();
            }
        }
        return kitManager;
    }

    public Executor getExecutorService() {
        return executorService;
    }
}
