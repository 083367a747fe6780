package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideto.Activity.LoginActivity;
import com.prideto.Activity.SplashScreenActivity;
import com.prideto.Activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;

import shop.ShopServer;

public class WelcomeTest extends ShopTest {
    @Test
    public void firstLaunchShowsTheBannersAndSkipOpensLogin() throws Exception {
        // Built through an ActivityController rather than start(), so the test keeps a handle for
        // destroying the activity later.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, new Intent(context, WelcomeActivity.class)).setup();
        WelcomeActivity welcome = controller.get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && Crashlytics.started);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Stone-baked pizza", ((TextView) welcome.findViewById(R.id.tvImageTitle)).getText().toString());
        assertEquals("Fresh dough every morning", ((TextView) welcome.findViewById(R.id.tvImageDesc)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("Burgers and meals", ((TextView) welcome.findViewById(R.id.tvImageTitle)).getText().toString());

        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Once the screen is gone its slide timer takes no more work.
        controller.destroy();
        // The timer is private, so reflection reads it; java.util.Timer throws
        // IllegalStateException from schedule once cancelled, which is how destroy's effect is
        // observed.
        Field slideTimer = WelcomeActivity.class.getDeclaredField("slideTimer");
        slideTimer.setAccessible(true);
        Timer timer = (Timer) slideTimer.get(welcome);
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void noBannersLeaveTheSliderEmpty() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/shop/shop.json"))).getAsJsonObject();
        // add replaces the existing banners member with an empty array; the rest of the data stays
        // as in the file.
        data.add("banners", new JsonArray());
        Path file = Files.writeString(Files.createTempFile("shop", ".json"), data.toString());
        shop.stop();
        // The property is cleared right after the restart, so only this server sees the copied
        // data; reassigning shop keeps the inherited field on the running server.
        System.setProperty("shop.data", file.toString());
        shop = ShopServer.start(0);
        System.clearProperty("shop.data");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void laterLaunchesGoToTheSplash() {
        session.setLoggedIn(false);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertNull(welcome.findViewById(R.id.view_pager));
    }
}
