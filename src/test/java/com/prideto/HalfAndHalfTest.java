package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.prideto.Activity.Addons;
import com.prideto.Activity.HalfAndHalfActivity;
import com.prideto.Activity.MenuDetailItemActivity;

import org.junit.Test;

import app.api.ServiceFactory;
import app.api.model.BasketModels;

public class HalfAndHalfTest extends ShopTest {
    /** Chooses a pizza as half 1 or 2 on its detail screen, as the pizza list opens it. */
    private void chooseHalf(int half, String id, String title, String price) {
        Intent intent = new Intent(context, MenuDetailItemActivity.class).putExtra("menu_mid", id).putExtra("title", title)
                .putExtra("cart_menu_price", price).putExtra("is_addons", "no").putExtra("selected_pizza", half);
        MenuDetailItemActivity item = start(MenuDetailItemActivity.class, intent);
        waitFor(() -> ((android.widget.Spinner) item.findViewById(R.id.spinner)).getAdapter().getCount() == 2);
        item.findViewById(R.id.select_half_pizza).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void twoHalvesCostTheDearerPlusOneWithTheirAddOns() throws Exception {
        signIn();
        chooseHalf(1, "101", "Margherita", "9.50");
        Addons addons = start(Addons.class, new Intent(context, Addons.class).putExtra("selected_pizza", 1).putExtra("mid", "101"));
        LinearLayout options = addons.findViewById(R.id.linear1);
        waitFor(() -> options.getChildCount() > 0);
        ((CheckBox) options.findViewWithTag(5003)).performClick();
        addons.findViewById(R.id.addButton).performClick();
        // Robolectric's spinner reports setSelection(-1) as a selection, which the second half's
        // detail screen makes; its choice is stored as that screen stores it.
        session.savePizzaSelection("2", "102", "Pepperoni", "Small", "11.00");

        HalfAndHalfActivity half = start(HalfAndHalfActivity.class);
        assertEquals("Margherita", ((Button) half.findViewById(R.id.select_pizza_1)).getText().toString());
        assertEquals("Pepperoni", ((Button) half.findViewById(R.id.select_pizza_2)).getText().toString());
        half.findViewById(R.id.add_complete).performClick();
        waitFor(() -> half.findViewById(R.id.add_complete).getVisibility() == View.GONE);
        assertEquals("Select Pizza 1", ((Button) half.findViewById(R.id.select_pizza_1)).getText().toString());

        BasketModels.BasketItem row = ServiceFactory.create().getCartList("1").execute().body().items.get(0);
        assertEquals("yes", row.halfPizza);
        assertEquals("12.0", row.unitPrice);
        assertEquals("13.0", row.price);
        assertEquals("1", row.halfCounter);
        assertEquals(1, prefs().getInt("halfCounter", 0));
    }

    @Test
    public void removeClearsTheChoice() {
        signIn();
        chooseHalf(1, "101", "Margherita", "9.50");
        HalfAndHalfActivity half = start(HalfAndHalfActivity.class);
        assertEquals("Margherita", ((Button) half.findViewById(R.id.select_pizza_1)).getText().toString());
        half.findViewById(R.id.remove_pizzas).performClick();
        assertEquals("Select Pizza 1", ((Button) half.findViewById(R.id.select_pizza_1)).getText().toString());
        assertEquals(null, session.getPizza1Name());
    }

    @Test
    public void choosingAHalfAgainDropsTheOldHalfsAddOns() {
        signIn();
        chooseHalf(1, "101", "Margherita", "9.50");
        session.putAddons("1", "101", "[{}]", "_1");
        chooseHalf(1, "102", "Pepperoni", "11.00");
        assertEquals("", session.getAddons("1", "101", "_1"));
        assertEquals("102", session.getPizza1Id());
    }
}
