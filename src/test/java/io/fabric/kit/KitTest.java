/*
 * Starts two kits through Fabric.with and checks their order and outcome by what they append to a
 * shared event list. Second depends on First and is passed in first, yet must run after it.
 * Second's background work throws, which should end in onCancelled, while First completes through
 * onPostExecute. The test also checks that a kit's context keeps its files under a folder named
 * from its identifier.
 */
package io.fabric.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.kit.core.base.services.concurrency.DependsOn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KitTest {
    /**
     * Filled from whatever threads the kits use while the test thread reads it, hence a
     * thread-safe list.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();

    static class First extends Kit<String> {
        @Override
        protected String doInBackground() {
            events.add("first runs");
            return "first";
        }

        @Override
        protected void onPostExecute(String result) {
            events.add("first done " + result);
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        public String getIdentifier() {
            return "first";
        }
    }

    @DependsOn(First.class)
    static class Second extends First {
        @Override
        protected String doInBackground() {
            events.add("second runs");
            throw new IllegalStateException("no network");
        }

        @Override
        protected void onCancelled(String result) {
            events.add("second cancelled");
        }
    }

    @Test
    public void kitsRunInBackgroundAfterThoseTheyDependOn() throws Exception {
        Second second = new Second();
        First first = new First();
        Fabric.with(RuntimeEnvironment.getApplication(), second, first);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, idling the main looper each round so work the kits post
        // there runs; the two completions may arrive in either order, hence containsAll below.
        while (events.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("first runs", "second runs"), events.subList(0, 2));
        assertTrue(events.containsAll(List.of("first done first", "second cancelled")));
        assertTrue(first.getContext().getFilesDir().getPath().endsWith(".Fabric/first"));
    }
}
