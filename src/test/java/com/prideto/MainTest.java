/*
 * Checks MainActivity's drawer, header, cart badge, store links, logout paths and order deep
 * links. Drawer items are chosen through the NavigationView's menu, and the main looper is idled
 * before the container is read, because each item swaps the fragment in a transaction. The main
 * field holds the activity started last, which both choose and shown use, so startMain or an
 * assignment to main must come first. One test holds back or drops the shop's replies to check
 * that screens left early ignore answers that arrive late.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.prideto.Activity.LoginActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.OrderDetailsActivity;
import com.prideto.Activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import app.basket.ui.BasketFragment;
import app.basket.ui.MenuFragment;
import app.basket.ui.OrderFragment;
import app.basket.ui.PromoFragment;
import app.basket.ui.SearchFragment;

public class MainTest extends ShopTest {
    private MainActivity main;

    private MainActivity startMain() {
        signIn();
        main = start(MainActivity.class);
        return main;
    }

    /**
     * Idles first so that a pending fragment change lands before the container is read.
     */
    private Fragment shown() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void choose(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerItemsShowTheirScreens() {
        startMain();
        assertTrue(shown() instanceof MenuFragment);
        int[] items = {R.id.nav_basket, R.id.nav_promo, R.id.nav_order, R.id.nav_search, R.id.nav_menu};
        Class<?>[] screens = {BasketFragment.class, PromoFragment.class, OrderFragment.class, SearchFragment.class, MenuFragment.class};
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            assertEquals(screens[i], shown().getClass());
            // The cart badge frame is hidden only while the basket tab is shown.
            assertEquals(items[i] == R.id.nav_basket ? View.GONE : View.VISIBLE, main.findViewById(R.id.flCart).getVisibility());
        }
    }

    /** Runs the drawer's slide to its end, as drawing frames would. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 20 ms advance 1.2 s of looper time, and computeScroll is called at each step
        // to move the drawer along.
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Opens every drawer screen, searching on the search screen, and ends on the menu. */
    private void visitEachScreen() {
        startMain();
        // Each item replaces the screen before that screen's reply can arrive; the search screen
        // also sends a search for "burger".
        for (int item : new int[] {R.id.nav_basket, R.id.nav_order, R.id.nav_promo, R.id.nav_search, R.id.nav_menu}) {
            choose(item);
            if (item == R.id.nav_search) {
                ((EditText) shown().getView().findViewById(R.id.edtSearch)).setText("burger");
                shown().getView().findViewById(R.id.btnSearch).performClick();
            }
        }
        // Lets the fade-out of the screens left end, which detaches them.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void screensLeftBeforeTheirRepliesOrFailuresIgnoreThem() throws Exception {
        signIn();
        addToCart("101", "9.50", "Small");
        // The shop answers each screen's request only after that screen has been left.
        synchronized (shop) {
            visitEachScreen();
        }
        // The menu is the last screen shown, and its list loading shows that the held replies have
        // been let through.
        loaded(shown().getView(), R.id.rvMenu);
        idleForLateReplies();
        // A server that takes the requests and then drops them: each fails after its screen is left.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Points the second pass's requests at the silent socket.
            System.setProperty("shop.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/auth/api/");
            visitEachScreen();
        }
        // The menu's progress bar hides once its failed request has been handled.
        waitFor(() -> shown().getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        idleForLateReplies();
    }

    @Test
    public void menuButtonTogglesTheDrawerAndItsCardAndBackClosesIt() {
        startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The content sits in a card inside the drawer's container.
        CardView card = (CardView) ((android.view.ViewGroup) drawer.getChildAt(0)).getChildAt(0);
        main.findViewById(R.id.ivBack).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Opening slides the card right and rounds its corners; closing puts both back to 0.
        assertTrue(card.getTranslationX() > 0 && card.getRadius() > 0);
        main.onBackPressed();
        settle(drawer);
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(card.getTranslationX() == 0 && card.getRadius() == 0);
        // With the drawer already closed, back asks to exit through a dialog.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
    }

    @Test
    public void headerShowsTheUserAndOpensTheProfile() {
        startMain();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sam Taylor", ((TextView) header.findViewById(R.id.tvName)).getText().toString());
        assertEquals("sam@example.com", ((TextView) header.findViewById(R.id.tvEmail)).getText().toString());
        header.findViewById(R.id.llNavHeader).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void cartBadgeShowsTheServersCount() throws Exception {
        signIn();
        addToCart("101", "9.50", "Small");
        addToCart("401", "1.50", "");
        startMain();
        TextView badge = main.findViewById(R.id.tvCartCount);
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void rateUsAndShareSendTheirIntents() {
        startMain();
        choose(R.id.nav_rate_us);
        Intent rate = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is the market page for the app's package, com.prideto.
        assertEquals("market://details?id=com.prideto", rate.getDataString());
        choose(R.id.nav_share);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share goes through a chooser that wraps an intent whose text holds the app's store link.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.prideto"));
    }

    private Intent logOut() {
        choose(R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout, then idles so the sign-out finishes before the next intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return nextStarted(main);
    }

    @Test
    public void logoutClearsTheSessionOnEachSignInPath() {
        startMain();
        assertEquals(LoginActivity.class.getName(), logOut().getComponent().getClassName());
        assertEquals("", session.getUserId());

        startMain();
        // With social login set, logging out also clears the account held by LoginManager.
        session.setSocialLogin(true);
        LoginManager.getInstance().account = "sam";
        logOut();
        assertEquals(null, LoginManager.getInstance().account);
        assertEquals("", session.getUserId());

        startMain();
        // The Google path also resets the Google-login flag.
        session.setGoogleLogin(true);
        assertEquals(LoginActivity.class.getName(), logOut().getComponent().getClassName());
        assertEquals("", session.getUserId());
        assertTrue(!session.isGoogleLogin());
    }

    @Test
    public void orderLinkOpensOrdersAndThatOrder() {
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://takeaway.example/track?order_id=5002"));
        main = start(MainActivity.class, link.setClass(context, MainActivity.class));
        assertTrue(shown() instanceof OrderFragment);
        // The order details open after the order screen, so their start is awaited.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = nextStarted(main);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        HashMap<?, ?> order = (HashMap<?, ?>) details.getSerializableExtra("cart_list");
        assertNotNull(order);
        // cart_list is the order's data as a map, picked by the order_id 5002 from the link.
        assertEquals("5002", order.get("customer_order_id"));
    }
}
