/*
 * Checks the menu screens against the shop's catalogue: the category list on MainActivity, and
 * MenuDetailListActivity in each mode its extras select. Those modes are a category id, an int
 * selected_pizza, a meal slot given by meal_id and meal_slug, and a category holding meals. A list
 * is read only after loaded sees its adapter set, and row lays the rows out before they are
 * clicked. When a click starts another screen, the test takes the intent from the shadow and does
 * not run that screen.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.Activity.AddMealActivity;
import com.prideto.Activity.HalfAndHalfActivity;
import com.prideto.Activity.MainActivity;
import com.prideto.Activity.MenuDetailItemActivity;
import com.prideto.Activity.MenuDetailListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends ShopTest {
    @Test
    public void categoriesAreListedAndOpenTheirItemsAndTheAddressIsStored() {
        signIn();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = loaded(main.getWindow().getDecorView(), R.id.rvMenu);
        // Six categories come back; row 5, the last, is expected to lead to the half-and-half
        // screen rather than an item list.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Pizzas", text(row(list, 0), R.id.tvMenuTitle));
        assertEquals("2 Items", text(row(list, 0), R.id.tvMenuItems));
        // The postcode arrives in its own reply, which can come after the list, so it has a wait
        // of its own.
        waitFor(() -> !prefs().getString("postcode", "").isEmpty());
        assertEquals("RT1 2AB", prefs().getString("postcode", ""));

        row(list, 0).performClick();
        Intent items = nextStarted(main);
        assertEquals(MenuDetailListActivity.class.getName(), items.getComponent().getClassName());
        // Category row 0 passes its id on as a string extra.
        assertEquals("1", items.getStringExtra("id"));
        row(list, 5).performClick();
        assertEquals(HalfAndHalfActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    private MenuDetailListActivity itemList(Intent intent) {
        // Signs in before each start, so every list asks the shop as user 1; setClass fills in the
        // target, so callers supply only extras.
        signIn();
        return start(MenuDetailListActivity.class, intent.setClass(context, MenuDetailListActivity.class));
    }

    @Test
    public void itemListShowsACategoryThePizzasOrAMealSlot() {
        MenuDetailListActivity category = itemList(new Intent().putExtra("id", "2"));
        RecyclerView list = loaded(category.getWindow().getDecorView(), R.id.rvMenu);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cheeseburger", text(row(list, 0), R.id.tvMenuTitle));
        row(list, 0).performClick();
        Intent detail = nextStarted(category);
        assertEquals(MenuDetailItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("menu_mid"));
        // The item's add-on flag is passed on to the detail screen as is_addons.
        assertEquals("yes", detail.getStringExtra("is_addons"));

        // An int selected_pizza extra switches the list to pizzas, and the screen it starts
        // receives selected_pizza 1.
        MenuDetailListActivity pizzas = itemList(new Intent().putExtra("selected_pizza", 1));
        RecyclerView pizzaList = loaded(pizzas.getWindow().getDecorView(), R.id.rvMenu);
        assertEquals(2, pizzaList.getAdapter().getItemCount());
        row(pizzaList, 1).performClick();
        assertEquals(1, nextStarted(pizzas).getIntExtra("selected_pizza", -1));

        // In slot mode the list shows the items for meal_slug, and the detail it starts carries
        // meal_id and meal_menu_id on, so the choice is saved for that slot.
        MenuDetailListActivity drinks = itemList(new Intent().putExtra("meal_id", "2").putExtra("meal_slug", "drink")
                .putExtra("meal_size", "any").putExtra("meal_menu_id", "301"));
        RecyclerView drinkList = loaded(drinks.getWindow().getDecorView(), R.id.rvMenu);
        assertEquals("Cola", text(row(drinkList, 0), R.id.tvMenuTitle));
        row(drinkList, 0).performClick();
        Intent slot = nextStarted(drinks);
        assertEquals("2", slot.getStringExtra("meal_id"));
        assertEquals("301", slot.getStringExtra("meal_menu_id"));

        // Category 3 holds meals, and its rows open AddMealActivity rather than the item detail.
        MenuDetailListActivity meals = itemList(new Intent().putExtra("id", "3"));
        RecyclerView mealList = loaded(meals.getWindow().getDecorView(), R.id.rvMenu);
        row(mealList, 0).performClick();
        assertEquals(AddMealActivity.class.getName(), nextStarted(meals).getComponent().getClassName());
    }

    @Test
    public void anEmptyCategoryShowsNoDataAndAnUnknownOneClosesOnOk() {
        MenuDetailListActivity empty = itemList(new Intent().putExtra("id", "5"));
        // Category 5 exists but is empty: the adapter is still set and the no-data label shows.
        loaded(empty.getWindow().getDecorView(), R.id.rvMenu);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoData).getVisibility());

        MenuDetailListActivity unknown = itemList(new Intent().putExtra("id", "99"));
        // An unknown id gets no list; the error dialog follows the reply, so the test waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This category is not on the menu", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that anything the OK click queued has happened before the finish
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(unknown.isFinishing());
    }
}
