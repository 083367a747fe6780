package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.prideto.Activity.LoginActivity;
import com.prideto.Activity.SplashScreenActivity;
import com.prideto.Activity.WelcomeActivity;

import org.junit.Test;

public class WelcomeTest extends ShopTest {
    @Test
    public void firstLaunchShowsTheBannersAndSkipOpensLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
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
    }

    @Test
    public void laterLaunchesGoToTheSplash() {
        session.setLoggedIn(false);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
