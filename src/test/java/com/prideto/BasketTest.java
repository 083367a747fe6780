/*
 * Checks the basket as shown both by BasketActivity and by MainActivity's basket tab, against
 * carts filled through the shop. Each test signs in and adds rows first, then starts the screen
 * and waits until its list and total show the server's state, because both load asynchronously.
 * The same steps helper runs on both screens, so the activity and the tab are held to the same
 * totals and row behaviour. A click that opens another screen is checked through the next started
 * intent, except the add-ons screen, which is started with the captured intent and driven.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.Addons;
import com.prideto.Activity.BasketActivity;
import com.prideto.Activity.CheckoutActivity;
import com.prideto.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import app.api.ServiceFactory;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BasketTest extends ShopTest {
    /**
     * The two identical Small rows of item 101 at 9.50 merge into one row with count 2, and item
     * 401 at 1.50 makes the second row, so the total is 2 × 9.50 + 1.50 = 20.5.
     */
    private void fillCart() throws Exception {
        signIn();
        addToCart("101", "9.50", "Small");
        addToCart("101", "9.50", "Small");
        addToCart("401", "1.50", "");
    }

    private static String total(View screen) {
        return ((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    /** Lists, steps and removes rows on the basket screen or the basket tab. */
    private void stepsAndRemoval(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = loaded(screen, R.id.rvBasket);
        // The total is awaited before rows are counted, because the list fills only when the cart
        // reply lands.
        waitFor(() -> total(screen).equals("$ 20.5"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", text(row(list, 0), R.id.tvItemCount));
        row(list, 0).findViewById(R.id.ivPlus).performClick();
        // One more of row 0 gives 3 × 9.50 + 1.50 = 30.0.
        waitFor(() -> total(screen).equals("$ 30.0"));
        assertEquals("3", text(row(list, 0), R.id.tvItemCount));
        // Row 1 holds a single item, so its minus removes the whole row instead of showing a count
        // of 0.
        row(list, 1).findViewById(R.id.ivMinus).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tvRemove).performClick();
        waitFor(() -> screen.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals("0", session.getCartCount());
    }

    @Test
    public void basketScreenListsStepsAndRemovesRows() throws Exception {
        fillCart();
        stepsAndRemoval(start(BasketActivity.class));
    }

    private MainActivity basketTab() {
        MainActivity main = start(MainActivity.class);
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_basket, 0);
        // Idling the main looper lets the fragment transaction started by the drawer item run
        // before the tab's views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void basketTabListsStepsAndRemovesRows() throws Exception {
        fillCart();
        MainActivity main = basketTab();
        stepsAndRemoval(main);
    }

    @Test
    public void basketTabRoundsItsTotalToCents() throws Exception {
        signIn();
        addToCart("402", "1.80", "");
        addToCart("201", "6.10", "");
        MainActivity main = basketTab();
        View screen = main.getWindow().getDecorView();
        loaded(screen, R.id.rvBasket);
        // In double arithmetic 1.80 + 6.10 is 7.8999999999999995, so the tab has to round to cents
        // to show "$ 7.9".
        waitFor(() -> total(screen).equals("$ 7.9"));
        // The tab's view made again, as on a return from the back stack, counts each row once.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // commitNow runs each transaction at once, so the view is destroyed and rebuilt before the
        // next line reads it.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        loaded(tab.getView(), R.id.rvBasket);
        waitFor(() -> total(tab.getView()).equals("$ 7.9"));
    }

    @Test
    public void checkoutOpensWithTheTotal() throws Exception {
        fillCart();
        BasketActivity basket = start(BasketActivity.class);
        waitFor(() -> total(basket.getWindow().getDecorView()).equals("$ 20.5"));
        basket.findViewById(R.id.btnCheckout).performClick();
        // final_price carries the total as the shown text, currency sign included.
        Intent checkout = nextStarted(basket);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("$ 20.5", checkout.getStringExtra("final_price"));
    }

    /** A plain row, a half and half with its counter, and a meal, made through the shop's API. */
    private void fillCartWithParts() throws Exception {
        signIn();
        addToCart("101", "9.50", "Small");
        ServiceFactory.create().insertHalfCart("1", "101,102", "1", "yes", "12.0", "Small", "", "", "1").execute();
        FormBody meal = new FormBody.Builder().add("cart_user_id", "1").add("cart_meal", "yes").add("cart_menu_qty", "1")
                .add("cart_meal_menu_id", "301").add("cart_menu_id", "201,401,402").add("cart_menu_price", "10.0")
                .add("cart_meal_counter", "1").build();
        // The meal row is posted as a plain form; cart_menu_id lists the meal's slot items in slot
        // order, so slot 0 holds item 201.
        new OkHttpClient().newCall(new Request.Builder().url(ServiceFactory.baseUrl() + "cart/m.insert_cart.php").post(meal).build()).execute();
    }

    private static Intent chooseInDialog(Activity activity, int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the dialog's entry by position alone, with no row view, then returns whatever the
        // choice started.
        dialog.getListView().performItemClick(null, position, position);
        return nextStarted(activity);
    }

    @Test
    public void addOnsOfAPlainAHalfAndAMealRow() throws Exception {
        fillCartWithParts();
        BasketActivity basket = start(BasketActivity.class);
        RecyclerView list = loaded(basket.getWindow().getDecorView(), R.id.rvBasket);
        // Rows come back in the order they were added: the plain row at 0, the half at 1, the meal
        // at 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 0).findViewById(R.id.addOns).performClick();
        Intent plain = nextStarted(basket);
        assertEquals(Addons.class.getName(), plain.getComponent().getClassName());
        assertEquals("101", plain.getStringExtra("menu_id"));
        assertTrue(plain.getBooleanExtra("from_cart_screen", false));

        row(list, 1).findViewById(R.id.addOns).performClick();
        // Entry 1 of the half's dialog is the second half: selected_pizza 2 and mid 102, the
        // second id in "101,102".
        Intent half = chooseInDialog(basket, 1);
        assertEquals(2, half.getIntExtra("selected_pizza", -1));
        assertEquals("102", half.getStringExtra("mid"));
        assertEquals("1", half.getStringExtra("half_counter"));

        row(list, 2).findViewById(R.id.addOns).performClick();
        // Entry 0 of the meal's dialog is slot 1 of meal 1, whose item 201 is the first in the
        // meal's cart_menu_id.
        Intent slot = chooseInDialog(basket, 0);
        assertEquals("1", slot.getStringExtra("meal_id"));
        assertEquals("201", slot.getStringExtra("menu_id"));
        assertEquals("301", slot.getStringExtra("meal_menu_id"));

        Addons addons = start(Addons.class, slot);
        LinearLayout options = addons.findViewById(R.id.linear1);
        // The options are added only when the add-on list arrives, so the checkbox with tag 5001
        // can be looked up only after this wait.
        waitFor(() -> options.getChildCount() > 0);
        ((CheckBox) options.findViewWithTag(5001)).performClick();
        addons.findViewById(R.id.addButton).performClick();
        waitFor(addons::isFinishing);
        // Stored under the key the meal form and the add-ons screen read for slot 1 of meal 1.
        assertTrue(!prefs().getString("1mealaddOnsArray201_301_1", "").isEmpty());
        Addons again = start(Addons.class, slot);
        // Reopening the same slot reads the stored choice back and checks the box again.
        assertTrue(((CheckBox) again.findViewById(R.id.linear1).findViewWithTag(5001)).isChecked());
        // With the add-on, the meal row's price rises from 10.0 to 11.5.
        assertEquals("11.5", ServiceFactory.create().getCartList("1").execute().body().items.get(2).price);
    }

    @Test
    public void basketTabOpensARowsAddOns() throws Exception {
        fillCart();
        MainActivity main = basketTab();
        RecyclerView list = loaded(main.getWindow().getDecorView(), R.id.rvBasket);
        row(list, 0).findViewById(R.id.addOns).performClick();
        Intent plain = nextStarted(main);
        assertEquals(Addons.class.getName(), plain.getComponent().getClassName());
        assertEquals("101", plain.getStringExtra("menu_id"));
    }
}
