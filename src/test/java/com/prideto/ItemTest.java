/*
 * Checks MenuDetailItemActivity for a pizza with sizes and add-ons, and for a drink without
 * either. The helper signs in and starts the screen with the item's id, title, price and add-on
 * flag, and with selected_pizza set to -1. The add button then puts the item in the cart instead
 * of choosing a half, while sizes and images load asynchronously.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prideto.Activity.Addons;
import com.prideto.Activity.MenuDetailItemActivity;

import org.junit.Test;

public class ItemTest extends ShopTest {
    private MenuDetailItemActivity item(String id, String title, String price, String addOns) {
        signIn();
        Intent intent = new Intent(context, MenuDetailItemActivity.class).putExtra("menu_mid", id).putExtra("title", title)
                .putExtra("cart_menu_price", price).putExtra("is_addons", addOns).putExtra("selected_pizza", -1);
        return start(MenuDetailItemActivity.class, intent);
    }

    @Test
    public void detailShowsSizesAndImagesAndAddingOpensTheAddOns() {
        MenuDetailItemActivity item = item("101", "Margherita", "9.50", "yes");
        Spinner sizes = item.findViewById(R.id.spinner);
        ViewPager images = item.findViewById(R.id.viewPager);
        waitFor(() -> sizes.getAdapter().getCount() == 2 && images.getAdapter() != null);
        assertEquals("Large", sizes.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, sizes.getVisibility());
        assertEquals(2, images.getAdapter().getCount());
        sizes.setSelection(1);
        // Choosing Large moves the price from 9.50 to $12.0.
        waitFor(() -> ((TextView) item.findViewById(R.id.tvItemPrice)).getText().toString().equals("$12.0"));

        item.findViewById(R.id.select_half_pizza).performClick();
        TextView badge = item.findViewById(R.id.tvCartCount);
        // Adding shows the cart badge at 1 first, then opens the add-ons screen for item 101,
        // because is_addons is "yes".
        waitFor(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        Intent addOns = nextStarted(item);
        assertEquals(Addons.class.getName(), addOns.getComponent().getClassName());
        assertEquals("101", addOns.getStringExtra("menu_id"));
        // tvItemCount follows the cart for this item: 0 before adding and 1 after.
        waitFor(() -> "1".equals(((TextView) item.findViewById(R.id.tvItemCount)).getText().toString()));
    }

    @Test
    public void anItemWithoutAddOnsGoesStraightToTheCart() {
        MenuDetailItemActivity item = item("401", "Cola", "1.50", "no");
        waitFor(() -> "0".equals(((TextView) item.findViewById(R.id.tvItemCount)).getText().toString()));
        // With is_addons set to "no", the add-ons button stays hidden.
        assertEquals(View.GONE, item.findViewById(R.id.addOnsButton).getVisibility());
        item.findViewById(R.id.select_half_pizza).performClick();
        waitFor(() -> "1".equals(((TextView) item.findViewById(R.id.tvCartCount)).getText().toString()));
        // No screen follows the add; the item only goes into the cart.
        assertEquals(null, nextStarted(item));
    }
}
