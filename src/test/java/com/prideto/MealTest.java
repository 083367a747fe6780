/*
 * Exercises AddMealActivity, which shows one button for each unit of each slot in its meal_items
 * extra, and MenuDetailItemActivity opened for a single slot so that the chosen item is recorded
 * for that meal. chooseSlot takes the place of picking from a slot's list. The meal screen is then
 * built again so it reads the saved choices back. Adding a complete meal is expected to put one
 * meal row in user 1's cart on the shop and to count the meal in the default preferences. A meal
 * id the shop no longer lists is expected to end in a toast, with the progress bar hidden.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prideto.Activity.AddMealActivity;
import com.prideto.Activity.MenuDetailItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ServiceFactory;
import app.api.model.BasketModels;

public class MealTest extends ShopTest {
    /**
     * Builds one entry of the meal_items list; the size is always "any", and the quantity stays a
     * string.
     */
    private static HashMap<String, String> slot(String qty, String slug, String label) {
        HashMap<String, String> slot = new HashMap<>();
        slot.put("meal_qty", qty);
        slot.put("meal_size", "any");
        slot.put("meal_slug", slug);
        slot.put("meal_label", label);
        return slot;
    }

    /** Chooses an item for a meal slot on its detail screen, as the slot's list opens it. */
    private void chooseSlot(String meal, String slot, String id, String title, String size, String isAddons) {
        Intent intent = new Intent(context, MenuDetailItemActivity.class).putExtra("menu_mid", id).putExtra("title", title)
                .putExtra("is_addons", isAddons).putExtra("is_size", "yes").putExtra("meal_id", slot).putExtra("meal_size", size).putExtra("meal_menu_id", meal);
        // start runs setup first, so the screen is live when the select button is clicked.
        MenuDetailItemActivity item = start(MenuDetailItemActivity.class, intent);
        // The click is expected to save this item for meal_id within meal_menu_id and then close
        // the screen.
        item.findViewById(R.id.select_half_pizza).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void aFullMealGoesToTheCartAndAnUnchosenSlotBlocksIt() throws Exception {
        signIn();
        ArrayList<HashMap<String, String>> slots = new ArrayList<>();
        slots.add(slot("1", "burger", "Burger"));
        slots.add(slot("2", "drink", "Drink"));
        Intent intent = new Intent(context, AddMealActivity.class).putExtra("meal_items", slots)
                .putExtra("meal_menu_id", "301").putExtra("meal_price", 10.0);
        AddMealActivity meal = start(AddMealActivity.class, intent);
        LinearLayout buttons = meal.findViewById(R.id.linear1);
        // A quantity of 1 for the burger and 2 for the drink gives three buttons, which match slot
        // ids 1 to 3 chosen below; index 2 is the second drink.
        assertEquals(3, buttons.getChildCount());
        assertEquals("Select Drink- 2", ((Button) buttons.getChildAt(2)).getText().toString());
        meal.findViewById(R.id.addButton).performClick();
        // With no slot chosen yet, the add is refused with a dialog.
        assertEquals("You haven't selected all the meal items.", message(ShadowDialog.getLatestDialog()));

        chooseSlot("301", "1", "201", "Cheeseburger", "any", "no");
        chooseSlot("301", "2", "401", "Cola", "any", "no");
        // Without is_addons the slot takes no add-ons; its fixed size shows on the spinner.
        chooseSlot("301", "3", "402", "Lemonade", "Large", null);
        // A fresh screen on the same intent reads the saved choices, so the third button now shows
        // the chosen item's title.
        meal = start(AddMealActivity.class, intent);
        LinearLayout chosen = meal.findViewById(R.id.linear1);
        assertEquals("Lemonade", ((Button) chosen.getChildAt(2)).getText().toString());
        meal.findViewById(R.id.addButton).performClick();
        // A cart count of 1 shows that the whole meal went in as a single cart row.
        waitFor(() -> "1".equals(session.getCartCount()));
        // The first button going back to "Select" shows that the saved choices are cleared after a
        // successful add.
        waitFor(() -> ((Button) chosen.getChildAt(0)).getText().toString().startsWith("Select"));

        // Reads the cart synchronously through the app's own Retrofit client, on the test thread.
        BasketModels.BasketItem row = ServiceFactory.create().getCartList("1").execute().body().items.get(0);
        assertEquals("yes", row.mealFlag);
        // The row's price is the meal_price extra of 10.0 as a string, not a sum of the items.
        assertEquals("10.0", row.price);
        assertEquals("Lemonade", row.parts.get(2).get("cart_meal_item_3_title"));
        assertEquals(1, prefs().getInt("mealCounter_301", 0));
    }

    @Test
    public void aMealTheShopNoLongerListsShowsWhyAndFreesTheScreen() {
        signIn();
        // A choice for meal 399 is saved first, so the add gets past the all-chosen check and
        // reaches the shop.
        chooseSlot("399", "1", "401", "Cola", "any", "no");
        ArrayList<HashMap<String, String>> slots = new ArrayList<>();
        slots.add(slot("1", "drink", "Drink"));
        AddMealActivity meal = start(AddMealActivity.class, new Intent(context, AddMealActivity.class).putExtra("meal_items", slots)
                .putExtra("meal_menu_id", "399").putExtra("meal_price", 5.0));
        meal.findViewById(R.id.addButton).performClick();
        // The progress bar going to GONE shows that the failed reply still frees the screen.
        waitFor(() -> meal.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("This meal is not on the menu", ShadowToast.getTextOfLatestToast());
    }
}
