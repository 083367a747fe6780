/*
 * Base class for every test here: a ShopServer is started before each test and stopped after it.
 * Helpers cover signing in, reading preferences and dialogs, laying out list rows, calling the
 * shop directly, and waiting on the main looper. Replies arrive asynchronously, so tests read
 * screens through waitFor or loaded, which run the main looper between polls. start builds an
 * activity through setup, and nextStarted takes the intents that activity launched.
 */
package com.prideto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.prideto.CommonClass.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Runs each test against a fresh shop stand-in on 127.0.0.1, with Retrofit's callbacks on the
 * main looper as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer shop;
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the activities use, so what it stores is what the
     * screens read.
     */
    protected final SessionManager session = new SessionManager(context);

    @Before
    public void startShop() throws Exception {
        // Must be set before any Retrofit client is made: Retrofit checks java.vm.name for Dalvik
        // to choose its Android platform, whose callback executor posts to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        shop = ShopServer.start(0);
    }

    @After
    public void stopShop() {
        // @After runs even when a test fails, so a server is never left running into the next
        // test.
        shop.stop();
    }

    protected void signIn() {
        // User id 1 is also the user that addToCart and the tests' cart reads use.
        session.setUserId("1");
        session.setUserName("Sam Taylor");
        session.setUserEmail("sam@example.com");
    }

    protected android.content.SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected static String message(android.app.Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static androidx.recyclerview.widget.RecyclerView loaded(android.view.View screen, int id) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    protected static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // A fixed 1080 by 8000 pixel layout binds every row of these short lists;
        // findViewHolderForAdapterPosition would return null for a row that was not laid out, and
        // itemView would then throw.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Puts an item in user 1's cart through the app's own API. */
    protected static void addToCart(String menuId, String price, String size) throws Exception {
        // execute runs the call on the calling thread, so the item is in the cart when this
        // returns.
        app.api.ServiceFactory.create().insertCart("1", menuId, "", price, "1", size).execute();
    }

    /** The shop's raw reply to a GET of the path, for what the app's models don't read. */
    protected static String fetch(String path) throws Exception {
        // Built on the app's base URL, so it reaches the same server the app talks to.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(app.api.ServiceFactory.baseUrl() + path).build()).execute().body().string();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper before testing, so a condition that is already true returns
        // at once; at 20 ms a sleep, ten seconds allow about 500 polls before the test fails with
        // an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper a little longer, for replies that come after the awaited one. */
    protected static void idleForLateReplies() throws InterruptedException {
        // Ten rounds of a 30 ms sleep followed by idling, about 300 ms in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup runs create, start, postCreate, resume and visible in that order.
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // Uses an explicit intent with no extras.
        return start(type, new Intent(context, type));
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
