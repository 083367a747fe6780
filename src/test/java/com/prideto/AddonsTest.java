/*
 * Exercises the add-ons screen against the shop that ShopTest sets up. It covers a basket row
 * whose choices are priced and saved, a single-choice group that can be picked again, and a pizza
 * half whose choices come back when the screen reopens. Each test signs in, opens Addons with
 * intent extras and waits for the options to be built before clicking them by tag.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prideto.Activity.Addons;

import org.junit.Test;

import app.api.ServiceFactory;
import app.api.model.BasketModels;

public class AddonsTest extends ShopTest {
    private Addons open(Intent extras) {
        signIn();
        Addons addons = start(Addons.class, extras.setClass(context, Addons.class));
        LinearLayout options = addons.findViewById(R.id.linear1);
        // Options are added after the screen loads them, so the tests wait until the first child
        // exists before clicking.
        waitFor(() -> options.getChildCount() > 0);
        return addons;
    }

    /** Picks the stuffed crust and olives: 2.00 and 1.00. */
    private static void choose(Addons addons) {
        LinearLayout options = addons.findViewById(R.id.linear1);
        assertTrue(options.getChildAt(1) instanceof RadioGroup);
        ((RadioButton) options.findViewWithTag(3002)).performClick();
        ((CheckBox) options.findViewWithTag(5003)).performClick();
    }

    private static String button(Addons addons) {
        return ((Button) addons.findViewById(R.id.addButton)).getText().toString();
    }

    @Test
    public void aPlainItemsChoiceIsPricedAndSentToTheCart() throws Exception {
        addToCart("101", "9.50", "Small");
        BasketModels cart = ServiceFactory.create().getCartList("1").execute().body();
        Addons addons = open(new Intent().putExtra("mid", cart.items.get(0).cartId).putExtra("menu_id", "101"));
        choose(addons);
        // The button shows only the add-ons: 2.00 plus 1.00 gives 3.0.
        assertEquals("Add $ 3.0", button(addons));
        addons.findViewById(R.id.addButton).performClick();
        waitFor(addons::isFinishing);
        BasketModels.BasketItem row = ServiceFactory.create().getCartList("1").execute().body().items.get(0);
        // The row's line price is the item's 9.50 plus 3.00 of add-ons, giving 12.5, and the
        // chosen names are joined with ", ".
        assertEquals("12.5", row.price);
        assertEquals("Stuffed, Olives", row.addOnsNames);
    }

    @Test
    public void aSingleChoiceCanBeChosenAgainAfterAnother() {
        Addons addons = open(new Intent().putExtra("selected_pizza", 1).putExtra("mid", "101"));
        LinearLayout options = addons.findViewById(R.id.linear1);
        // Switching the crust from 3002 to 3001 and back to 3002 must leave 3002 checked and count
        // its 2.00 once, not once per click.
        for (int crust : new int[] {3002, 3001, 3002}) {
            ((RadioButton) options.findViewWithTag(crust)).performClick();
        }
        assertTrue(((RadioButton) options.findViewWithTag(3002)).isChecked());
        assertEquals("Add $ 2.0", button(addons));
    }

    @Test
    public void aHalfsChoiceIsStoredAndShownAgain() {
        Intent half = new Intent().putExtra("selected_pizza", 1).putExtra("mid", "101");
        Addons addons = open(half);
        choose(addons);
        addons.findViewById(R.id.addButton).performClick();
        // Unlike the basket row, no wait is needed: the screen is already finishing when the click
        // returns.
        assertTrue(addons.isFinishing());

        // A fresh screen opened with the same extras must restore the crust, the olives and the
        // 3.0 price.
        Addons again = start(Addons.class, new Intent(half).setClass(context, Addons.class));
        assertEquals("Add $ 3.0", button(again));
        assertTrue(((RadioButton) again.findViewById(R.id.linear1).findViewWithTag(3002)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.linear1).findViewWithTag(5003)).isChecked());
    }
}
