/*
 * Opens MainActivity, picks a drawer item through the NavigationView menu, and checks the screen
 * that comes up against the shop's data. open must run first in each test: it signs in, sets the
 * main field that nextStarted is called on, and runs the main looper so the chosen screen is
 * attached. Order rows are expected to act by their status: the delivered order opens a rating
 * dialog, and the other rows open the map or place a call. OrderAdapter is also bound by hand, to
 * check that a reused row view switches with its status.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.MapActivity;
import com.prideto.Activity.MenuDetailItemActivity;
import com.prideto.Activity.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.OrderAdapter;
import app.api.model.OrderListResponse;

/** The drawer's list screens: promos, search and orders, and an order's details. */
public class ScreensTest extends ShopTest {
    /**
     * Set by open; the tests take the intents MainActivity started from it.
     */
    private MainActivity main;

    private View open(int item) {
        signIn();
        main = start(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getWindow().getDecorView();
    }

    @Test
    public void promosAreListedWithTermsAndACopyableCode() {
        RecyclerView list = loaded(open(R.id.nav_promo), R.id.rvPromo);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Five off", text(row(list, 0), R.id.tvPromoTitle));
        // The terms link opens a dialog that holds the promo's terms.
        row(list, 0).findViewById(R.id.tvPromoTerm).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Orders of 20 or more", ((TextView) terms.findViewById(R.id.tvPromoTerms)).getText().toString());
        // A long press on the code is expected to put it on the system clipboard as text.
        row(list, 1).findViewById(R.id.tvPromoCode).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WELCOME2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchFindsItemsThatOpenTheirDetailAndAsksForAKeyword() {
        View screen = open(R.id.nav_search);
        // A search with an empty field is refused with a toast.
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter search keyword.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("burger");
        screen.findViewById(R.id.btnSearch).performClick();
        // The search reply comes after the click, so the list is awaited here.
        RecyclerView list = loaded(screen, R.id.rvSearch);
        assertEquals(3, list.getAdapter().getItemCount());
        // The detail icon in row 1 opens that item, whose id is 202.
        row(list, 1).findViewById(R.id.ivMenuDetail).performClick();
        Intent detail = nextStarted(main);
        assertEquals(MenuDetailItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("menu_mid"));
    }

    @Test
    public void ordersActByTheirStatus() throws Exception {
        Application app = (Application) context;
        // CALL_PHONE lets the call row start ACTION_CALL; the location permissions are granted
        // alongside it for the map row.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        RecyclerView list = loaded(open(R.id.nav_order), R.id.rvOrder);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Delivered", text(row(list, 0), R.id.tvItemstatus));

        row(list, 0).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // For the delivered order, the same icon opens a rating dialog.
        row(list, 0).findViewById(R.id.ivRateUs).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar stars = rating.findViewById(R.id.rating);
        // Idling lets the dialog lay out, so the bar has a width for the touch below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A touch on the right half of the fourth of five stars.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 3.75f / 5;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point, at mid-height, make one tap that the bar turns
            // into a rating.
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, stars.getHeight() / 2f, 0));
        }
        ((EditText) rating.findViewById(R.id.etCommentText)).setText("Hot and fast");
        rating.findViewById(R.id.btnComment).performClick();
        // Once the shop replies, the rating dialog is replaced by a thank-you dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != rating);
        assertEquals("Thank you for your review", message(ShadowDialog.getLatestDialog()));
        // Fetches user 1's orders raw to see the stars stored with the review, as the string 4.0.
        String orders = fetch("customer_order/get_orderlist.php?search_by=customer_order_user_id&search_keyword=1");
        assertTrue(orders.contains("\"review_stars\":\"4.0\""));

        row(list, 1).findViewById(R.id.ivRateUs).performClick();
        // The map screen starts only after a reply; peek waits for it without taking the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent map = nextStarted(main);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("5002", map.getStringExtra("orderId"));
        assertEquals("5550142", map.getStringExtra("user_phone"));

        row(list, 2).findViewById(R.id.ivRateUs).performClick();
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The third order's icon dials its phone number directly.
        assertEquals("tel:5550177", call.getDataString());

        // A row that showed a pending order, bound again for an accepted one, offers the call.
        OrderListResponse pendingThenAccepted = new Gson().fromJson("{\"orders\":[{\"total\":\"Pending\"},{\"total\":\"Accepted\"}]}", OrderListResponse.class);
        // Gson fills only total, so the rows' other fields are null, and the binding is expected
        // to cope with that.
        OrderAdapter adapter = new OrderAdapter(main, pendingThenAccepted.orders);
        // One holder bound twice acts as a recycled row, so a visibility left over from the
        // pending bind would show up here.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivRateUs).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivRateUs).getVisibility());
    }

    @Test
    public void orderDetailsShowTheOrderAndItsItems() {
        RecyclerView list = loaded(open(R.id.nav_order), R.id.rvOrder);
        row(list, 0).performClick();
        // The details screen is built from the intent the row started, which carries order 5001's
        // fields.
        OrderDetailsActivity details = start(OrderDetailsActivity.class, nextStarted(main));
        assertEquals("5001", ((TextView) details.findViewById(R.id.orderShowTV)).getText().toString());
        assertEquals("Delivered", ((TextView) details.findViewById(R.id.statusShowTV)).getText().toString());
        assertEquals("Card", ((TextView) details.findViewById(R.id.paymentShowTV)).getText().toString());
        RecyclerView items = details.findViewById(R.id.rvMenu);
        // Order 5001 has two items, and the second is Cola.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Cola", text(row(items, 1), R.id.tvMenuTitle));
    }
}
