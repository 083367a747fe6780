package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.prideto.Activity.LoginActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignInTest extends ShopTest {
    private String splashGoesTo() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Robolectric's main looper runs delayed posts only as its clock moves, so the splash's
        // timed step happens here; anything it delays longer than five seconds would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashOpensMainForAStoredUserElseLogin() {
        assertEquals(LoginActivity.class.getName(), splashGoesTo());
        signIn();
        assertEquals(MainActivity.class.getName(), splashGoesTo());
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightCredentialsStoreTheUserAndOpenMain() {
        LoginActivity login = logIn("sam@example.com", "secret");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", session.getUserId());
        assertEquals("Sam Taylor", session.getUserName());
        assertEquals("5550100", session.getPhone());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logIn("sam@example.com", "guess");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", session.getUserId());
    }
}
