/*
 * Walks the half and half flow: each half is picked through the menu list and the detail screen,
 * add-ons can be added to a half, and the pair is sent to the cart from HalfAndHalfActivity. The
 * picks are kept in the session, so a freshly started HalfAndHalfActivity shows names chosen on
 * other screens. Screens are chained by starting each one with the intent its predecessor started.
 * The cart row the shop stored is then read back over HTTP to check its size, prices and half
 * counter.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideto.Activity.Addons;
import com.prideto.Activity.HalfAndHalfActivity;
import com.prideto.Activity.MenuDetailItemActivity;
import com.prideto.Activity.MenuDetailListActivity;

import org.junit.Test;

public class HalfAndHalfTest extends ShopTest {
    /** Opens a half's pizza list with its button, then the pizza in the given row, as a user does. */
    private MenuDetailItemActivity openHalf(HalfAndHalfActivity half, int button, int row) {
        half.findViewById(button).performClick();
        MenuDetailListActivity list = start(MenuDetailListActivity.class, nextStarted(half));
        row(loaded(list.getWindow().getDecorView(), R.id.rvMenu), row).performClick();
        MenuDetailItemActivity item = start(MenuDetailItemActivity.class, nextStarted(list));
        // Two entries in the size spinner show that the item's detail has loaded.
        waitFor(() -> ((Spinner) item.findViewById(R.id.spinner)).getAdapter().getCount() == 2);
        return item;
    }

    private static String price(MenuDetailItemActivity item) {
        return text(item.getWindow().getDecorView(), R.id.tvItemPrice);
    }

    private static String button(HalfAndHalfActivity half, int id) {
        return ((Button) half.findViewById(id)).getText().toString();
    }

    @Test
    public void twoHalvesTakeHalfOnesSizeAndCostTheDearerPlusOneWithTheirAddOns() throws Exception {
        signIn();
        HalfAndHalfActivity half = start(HalfAndHalfActivity.class);
        MenuDetailItemActivity first = openHalf(half, R.id.select_pizza_1, 0);
        ((Spinner) first.findViewById(R.id.spinner)).setSelection(1);
        // A layout pass lets the spinner report the chosen size; the price shows it.
        waitFor(() -> price(first).equals("$12.0"));
        first.findViewById(R.id.select_half_pizza).performClick();
        // The half's add-ons screen opens from the detail's button, and the checkbox with tag 5003
        // is clicked once the options have loaded.
        Addons addons = start(Addons.class, nextStarted(first));
        LinearLayout options = addons.findViewById(R.id.linear1);
        waitFor(() -> options.getChildCount() > 0);
        ((CheckBox) options.findViewWithTag(5003)).performClick();
        addons.findViewById(R.id.addButton).performClick();

        // The second half's size can't be chosen, yet its spinner still selects its first size.
        MenuDetailItemActivity second = openHalf(half, R.id.select_pizza_2, 1);
        // The second half's price is awaited before it is confirmed, so the pick is made with its
        // detail loaded.
        waitFor(() -> price(second).equals("$11.0"));
        second.findViewById(R.id.select_half_pizza).performClick();

        HalfAndHalfActivity done = start(HalfAndHalfActivity.class);
        assertEquals("Margherita", button(done, R.id.select_pizza_1));
        assertEquals("Pepperoni", button(done, R.id.select_pizza_2));
        done.findViewById(R.id.add_complete).performClick();
        // Once the shop has taken the pair, the completion button hides and the half buttons go
        // back to their prompts.
        waitFor(() -> done.findViewById(R.id.add_complete).getVisibility() == View.GONE);
        assertEquals("Select Pizza 1", button(done, R.id.select_pizza_1));

        String cart = fetch("cart/get_cartlist.php?search_by=cart_user_id&search_keyword=1");
        JsonObject row = JsonParser.parseString(cart).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("yes", row.get("halfPizza").getAsString());
        assertEquals("101,102", row.get("menuId").getAsString());
        // The row takes the first half's Large size, and price 14.0 is above unitPrice 13.0 by the
        // add-on checked on the first half.
        assertEquals("Large", row.get("size").getAsString());
        assertEquals("13.0", row.get("unitPrice").getAsString());
        assertEquals("14.0", row.get("price").getAsString());
        assertEquals("1", row.get("halfCounter").getAsString());
        // The half counter is kept in prefs as well as on the row; both are 1 after the first
        // pair.
        assertEquals(1, prefs().getInt("halfCounter", 0));
    }

    @Test
    public void removeClearsTheChoice() {
        signIn();
        openHalf(start(HalfAndHalfActivity.class), R.id.select_pizza_1, 0).findViewById(R.id.select_half_pizza).performClick();
        HalfAndHalfActivity half = start(HalfAndHalfActivity.class);
        assertEquals("Margherita", button(half, R.id.select_pizza_1));
        half.findViewById(R.id.remove_pizzas).performClick();
        // Removing clears both the button label and the session's first pizza name.
        assertEquals("Select Pizza 1", button(half, R.id.select_pizza_1));
        assertEquals(null, session.getPizza1Name());
    }

    @Test
    public void aHalfChosenBeforeItsDetailArrivesTakesNoAddOns() throws Exception {
        signIn();
        Intent intent = new Intent(context, MenuDetailItemActivity.class).putExtra("menu_mid", "101").putExtra("title", "Margherita")
                .putExtra("cart_menu_price", "9.50").putExtra("selected_pizza", 1);
        MenuDetailItemActivity item;
        // Holding the shop's lock keeps its replies back, so the half is chosen while the item's
        // detail is still missing.
        synchronized (shop) {
            item = start(MenuDetailItemActivity.class, intent);
            item.findViewById(R.id.select_half_pizza).performClick();
            // Choosing finishes the screen at once, and the name is recorded without any add-ons.
            assertTrue(item.isFinishing());
        }
        assertEquals("Margherita", session.getPizza1Name());
        // After the lock is released the detail still reaches the finished screen, and
        // idleForLateReplies lets such replies run out.
        waitFor(() -> ((Spinner) item.findViewById(R.id.spinner)).getAdapter().getCount() == 2);
        idleForLateReplies();
    }

    @Test
    public void choosingAHalfAgainDropsTheOldHalfsAddOns() {
        signIn();
        HalfAndHalfActivity half = start(HalfAndHalfActivity.class);
        openHalf(half, R.id.select_pizza_1, 0).findViewById(R.id.select_half_pizza).performClick();
        // Add-ons are stored for pizza 101 under the suffix "_1", the first half.
        session.putAddons("1", "101", "[{}]", "_1");
        openHalf(half, R.id.select_pizza_1, 1).findViewById(R.id.select_half_pizza).performClick();
        // Choosing 102 as the first half empties the add-ons stored for 101.
        assertEquals("", session.getAddons("1", "101", "_1"));
        assertEquals("102", session.getPizza1Id());
    }
}
