/*
 * Shows the signed-in user's cart from the server as a list with a rounded grand total, and lets
 * the user change quantities, delete rows, open add-ons for a row, or go on to checkout. onResume
 * calls loadCart, which fetches the cart, builds a new adapter and attaches its increment,
 * decrement, remove and add-on listeners. Each quantity change or removal is posted to the server
 * and, when the body code is 200, ends in loadCart(1), so after a successful change the list and
 * total are rebuilt from the server rather than edited in place. The total field is shared by
 * these calls and is zeroed before every loadCart call because loadCart adds into it.
 * SessionManager's stored cart count and cart item ids are updated from each successful change,
 * and the static helpers work with any Activity and start Addons with request code 20.
 */
package com.prideto.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.R;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;

import app.adapter.BasketAdapter;
import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.BasketModels;
import app.api.model.CartResponse;
import app.api.model.DeleteCartResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BasketActivity extends AppCompatActivity {

    private RecyclerView basketList;
    /**
     * Rows from the last successful load; the listener callbacks look rows up here by adapter
     * position, so this list must be the same one the current adapter was built with.
     */
    private List<BasketModels.BasketItem> items;
    private BasketAdapter adapter;
    private UiHelper networkHelper;
    private SessionManager cartPrefs;
    private RelativeLayout progressBar;
    private Button shoppingButton, checkoutButton;
    private ImageView backImage;
    private TextView emptyText;
    private LinearLayout bottomLayout;
    /**
     * Running sum that loadCart adds each row price into; every caller sets it to 0 first,
     * otherwise a reload would add the new prices onto the old sum.
     */
    float total = 0;
    /**
     * Set when a quantity request starts and cleared on every outcome of updateCartItem (body
     * received, HTTP error, or failure), so only one quantity change is in flight at a time;
     * removal does not look at it.
     */
    private boolean updating = false;

    /**
     * Plays the same slide animation pair used when checkout is opened, so leaving and entering
     * look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_basket);

        networkHelper = new UiHelper(this);
        cartPrefs = new SessionManager(this);

        findViewById(R.id.flCart).setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressbar);
        bottomLayout = findViewById(R.id.llBottom);
        emptyText = findViewById(R.id.tvNoData);
        backImage = findViewById(R.id.ivBack);
        shoppingButton = findViewById(R.id.btnShopping);
        checkoutButton = findViewById(R.id.btnCheckout);
        basketList = findViewById(R.id.rvBasket);
        basketList.setNestedScrollingEnabled(false);
        // Row count changes with every reload, so the list is not told its size is fixed.
        basketList.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        basketList.setLayoutManager(linearLayoutManager);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started without finishing this screen, so Back from there
                // returns to the basket.
                Intent intentView = new Intent(BasketActivity.this, MainActivity.class);
                startActivity(intentView);
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentView = new Intent(BasketActivity.this, CheckoutActivity.class);
                // Checkout gets the total as displayed text, currency prefix and space included,
                // not as a number; if no rows were ever summed it is whatever text the layout
                // held.
                intentView.putExtra("final_price", ((TextView) findViewById(R.id.tvTotalPrice)).getText().toString());
                ActivityOptions options = ActivityOptions.makeCustomAnimation(BasketActivity.this, R.anim.slide_in, R.anim.slide_out);
                startActivity(intentView, options.toBundle());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen becomes visible, including on return from Addons or checkout,
        // so edits made there show up; total is zeroed first because loadCart accumulates into it.
        if (networkHelper.isNetworkAvailable()) {
            total = 0;
            loadCart(0);
        } else {
            networkHelper.showAlert(getString(R.string.msg_no_internet));
        }
    }

    /**
     * A tag of 0 plays the row animation (the onResume load), while 1 is passed on reloads after
     * an edit so the list just refreshes. Each call replaces the adapter and reattaches every
     * listener.
     */
    public void loadCart(int intCheckTag) {
        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = ServiceFactory.create();
        Log.e("preferenc", cartPrefs.getUserId());
        apiService.getCartList(cartPrefs.getUserId()).enqueue(new Callback<BasketModels>() {
            @Override
            public void onResponse(Call<BasketModels> call, Response<BasketModels> response) {
                if (response.isSuccessful()) {
                    Log.e("cart list activity", response.toString());
                    progressBar.setVisibility(View.GONE);
                    Log.e("cart list array", String.valueOf(response.errorBody()));
                    {
                        // HTTP success is not enough: the body's own status.code must also
                        // be 200. Any other code shows the empty state and resets the stored cart
                        // count to "0".
                        if (response.body().status.code == 200) {
                            // items ends up holding the body's list, which may be null; the null
                            // case is handled further down.
                            items = new ArrayList<>();
                            items = response.body().items;
                            Log.e("cart list array", String.valueOf(items));
                            adapter = new BasketAdapter(BasketActivity.this, items);
                            basketList.setAdapter(adapter);
                            if (intCheckTag == 0) {
                                networkHelper.runLayoutAnimation(basketList);
                            }

                            // Each row's price must parse as a float, or parseFloat throws; an
                            // empty or null list leaves the total text as it was.
                            if (items != null && items.size() != 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    total += Float.parseFloat(items.get(i).price);
                                    Log.e("Basket", "" + total);
                                }
                                // Rounds to two decimals: a sum of 2.499 becomes 249.9, Math.round
                                // gives 250, and dividing by 100 gives 2.5, which is shown as
                                // "2.5" since a float is concatenated without padding.
                                total *= 100;
                                total = Math.round(total);
                                total /= 100;
                                ((TextView) findViewById(R.id.tvTotalPrice)).setText(getString(R.string.currency) + " " + total);
                            }

                            adapter.setIncrementListener(new BasketAdapter.OnIncrementListener() {
                                @Override
                                public void onIncrement(int position, int quantity, float total) {
                                    // Taps made while an earlier change is still pending are
                                    // dropped, not queued.
                                    if (updating) {
                                        return;
                                    }
                                    // At quantity 1 the row's price is used; otherwise one unit
                                    // price is added to the adapter's row total, e.g. unit price
                                    // "2.00", total 4.00, quantity 3 gives 6.00.
                                    float updateTotal = quantity == 1 ? Float.parseFloat(items.get(position).price) : total + Float.parseFloat(items.get(position).unitPrice);
                                    if (networkHelper.isNetworkAvailable()) {
                                        updating = true;
                                        // The step sent to the server is "1"; quantity and
                                        // updateTotal travel along for the local handling in
                                        // updateCartItem.
                                        updateCartItem(quantity, updateTotal, items.get(position).menuId, items.get(position).title, items.get(position).type, "1", items.get(position).halfPizza, items.get(position).cartId);
                                    } else {
                                        networkHelper.showShortToast(getString(R.string.msg_no_internet));
                                    }
                                }
                            });

                            adapter.setDecrementListener(new BasketAdapter.OnDecrementListener() {
                                @Override
                                public void onDecrement(int position, int quantity, float total) {
                                    if (updating) {
                                        return;
                                    }
                                    // One unit price comes off the adapter's row total, e.g. 6.00
                                    // minus unit price 2.00 gives 4.00.
                                    float updateTotal = total - Float.parseFloat(items.get(position).unitPrice);
                                    if (networkHelper.isNetworkAvailable()) {
                                        updating = true;
                                        // While the quantity stays above 0 the step is "-1"; at 0
                                        // or below "0" is sent, and updateCartItem then drops the
                                        // row's locally stored id.
                                        updateCartItem(quantity, updateTotal, items.get(position).menuId, items.get(position).title, items.get(position).type, quantity > 0 ? "-1" : "0", items.get(position).halfPizza, items.get(position).cartId);
                                    } else {
                                        networkHelper.showShortToast(getString(R.string.msg_no_internet));
                                    }
                                }
                            });

                            adapter.setRemoveListener(new BasketAdapter.OnRemoveListener() {
                                @Override
                                public void onRemove(int position) {
                                    // The halfPizza flag is passed along because it decides
                                    // whether removal clears every stored cart id or only this
                                    // row's.
                                    removeCartItem(items.get(position).cartId, items.get(position).halfPizza);
                                }
                            });

                            adapter.setAddOnsListener(new BasketAdapter.OnAddOnsClickListener() {
                                @Override
                                public void onAddOnsClick(int position) {
                                    openAddOns(BasketActivity.this, items.get(position));
                                }
                            });

                            // A non-null empty list shows the empty state but keeps the stored
                            // cart count, while a null list also resets it to "0".
                            if (items != null) {
                                if (items.size() != 0) {
                                    emptyText.setVisibility(View.GONE);
                                    basketList.setVisibility(View.VISIBLE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                    basketList.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            } else {
                                cartPrefs.setCartCount("0");
                                emptyText.setVisibility(View.VISIBLE);
                                basketList.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }

                        } else {
                            cartPrefs.setCartCount("0");
                            emptyText.setVisibility(View.VISIBLE);
                            basketList.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            networkHelper.showShortToast(response.body().status.message);
                        }
                    }

                } else {
                    // On an HTTP error the current list and total stay on screen; only the spinner
                    // is hidden and a generic message shown.
                    progressBar.setVisibility(View.GONE);
                    networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BasketModels> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    /**
     * The request carries only the user id, menu id and the qty step; quantity becomes countText,
     * which decides local cleanup, and the server's cartCount replaces the stored count.
     */
    public void updateCartItem(int quantity, float price, String menuId, String menuName, String type, String qty, String halfPizza, String cartId) {
        final String countText = String.valueOf(quantity);
        final String updatedTotal = String.valueOf(price);
        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = ServiceFactory.create();
        apiService.updateQuantity(cartPrefs.getUserId(), menuId, qty).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response.isSuccessful()) {
                    // Cleared before the body is checked, so a non-200 code still lets the next
                    // tap through.
                    updating = false;
                    progressBar.setVisibility(View.GONE);
                    {
                        if (response.body().summary.code == 200) {
                            // Zeroed here because loadCart(1) below sums into total again.
                            total = 0;
                            networkHelper.showShortToast(response.body().summary.message);
                            if (countText.equalsIgnoreCase("0")) {
                                // A half-pizza row clears all stored cart items; any other row
                                // removes only its own cart id.
                                if (halfPizza.equalsIgnoreCase("yes")) {
                                    cartPrefs.clearCartItems();
                                } else {
                                    cartPrefs.removeCartItemId(cartId);
                                }
                            }
                            // Network is checked again before the reload; if it is gone, the
                            // screen closes and an alert is shown instead.
                            if (networkHelper.isNetworkAvailable()) {
                                cartPrefs.setCartCount(response.body().details.cartCount);
                                // The badge shows only when the stored count is neither empty nor
                                // "0".
                                if (!cartPrefs.getCartCount().equals("") && !cartPrefs.getCartCount().equals("0")) {
                                    findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tvCartCount).setVisibility(View.GONE);
                                }
                                ((TextView) findViewById(R.id.tvCartCount)).setText(cartPrefs.getCartCount());
                                loadCart(1);
                            } else {
                                finish();
                                networkHelper.showAlert(getString(R.string.msg_no_internet));
                            }
                        } else {
                            // With a non-200 body code only the message is shown; the list is not
                            // reloaded and total is left untouched.
                            networkHelper.showShortToast(response.body().summary.message);
                        }
                    }

                } else {
                    updating = false;
                    progressBar.setVisibility(View.GONE);
                    networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                updating = false;
                progressBar.setVisibility(View.GONE);
                networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }


    /**
     * Opens the add-ons of a basket row: a half pizza or a meal first asks which part.
     */
    public static void openAddOns(Activity activity, BasketModels.BasketItem item) {
        // The intent is filled and started only in the plain-item branch; the dialogs build their
        // own.
        Intent addOnsIntent = new Intent(activity, Addons.class);
        // The half-pizza flag is tested first, so a row flagged both half pizza and meal gets the
        // half-pizza dialog.
        if (item.halfPizza.equalsIgnoreCase("yes")) {
            showHalfPizzaDialog(activity, item);
        } else if (item.mealFlag.equalsIgnoreCase("yes")) {
            showMealDialog(activity, item);
        } else {
            addOnsIntent.putExtra("menu_id", item.menuId);
            // Both mid and main_cart_id carry the row's cart id, and selected_pizza is an empty
            // String here, unlike the int put by the half-pizza dialog.
            addOnsIntent.putExtra("mid", item.cartId);
            addOnsIntent.putExtra("selected_pizza", "");
            addOnsIntent.putExtra("from_cart_screen", true);
            addOnsIntent.putExtra("main_cart_id", item.cartId);
            activity.startActivityForResult(addOnsIntent, 20);
        }
    }

    /**
     * Expects parts to hold at least two maps: the first with cart_half_pizza_1_title and _id, the
     * second with the _2_ keys; a missing key gives a null entry. The dialog offers the two halves
     * plus Cancel.
     */
    public static void showHalfPizzaDialog(final Activity activity, BasketModels.BasketItem items) {
        final List halves = items.parts;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please select Pizza.");
        final Intent halfPizzaIntent = new Intent(activity, Addons.class);
        halfPizzaIntent.putExtra("half_counter", items.halfCounter);
        halfPizzaIntent.putExtra("main_cart_id", items.cartId);
        halfPizzaIntent.putExtra("from_cart_screen", true);
        final CharSequence[] charSequence = {(CharSequence) ((HashMap) halves.get(0)).get("cart_half_pizza_1_title"), (CharSequence) ((HashMap) halves.get(1)).get("cart_half_pizza_2_title"), "Cancel"};
        builder.setItems(charSequence, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        // The chosen half goes as the int 1 or 2, with mid taken from that half's
                        // own id key.
                        halfPizzaIntent.putExtra("selected_pizza", 1);
                        halfPizzaIntent.putExtra("mid", (String) ((HashMap) halves.get(0)).get("cart_half_pizza_1_id"));
                        dialog.cancel();
                        activity.startActivityForResult(halfPizzaIntent, 20);
                        break;

                    case 1:
                        halfPizzaIntent.putExtra("selected_pizza", 2);
                        halfPizzaIntent.putExtra("mid", (String) ((HashMap) halves.get(1)).get("cart_half_pizza_2_id"));
                        dialog.cancel();
                        activity.startActivityForResult(halfPizzaIntent, 20);
                        break;

                    // The third entry is the plain Cancel item, so it only closes the dialog.
                    case 2:
                        dialog.cancel();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes a row on the server by cart id and user id; on a 200 body code it zeroes total,
     * updates the stored ids (all of them when flag is "yes"), stores the result's cartCount and
     * reloads with loadCart(1). Unlike updateCartItem it does not touch the count badge view.
     */
    public void removeCartItem(String cartId, String flag) {
        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = ServiceFactory.create();
        apiService.deleteCart(cartId, cartPrefs.getUserId()).enqueue(new Callback<DeleteCartResponse>() {
            @Override
            public void onResponse(Call<DeleteCartResponse> call, Response<DeleteCartResponse> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    {
                        if (response.body().result.code == 200) {
                            networkHelper.showShortToast(response.body().result.message);
                            total = 0;
                            if (flag.equalsIgnoreCase("yes")) {
                                cartPrefs.clearCartItems();
                            } else {
                                cartPrefs.removeCartItemId(cartId);
                            }
                            // If the network dropped after the delete succeeded, the screen closes
                            // and an alert is shown rather than reloading.
                            if (networkHelper.isNetworkAvailable()) {
                                cartPrefs.setCartCount(response.body().result.cartCount);
                                loadCart(1);
                            } else {
                                finish();
                                networkHelper.showAlert(getString(R.string.msg_no_internet));
                            }
                        } else {
                            networkHelper.showShortToast(response.body().result.message);
                        }
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeleteCartResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                networkHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }


    /**
     * Offers one option per entry in parts. Key names use a 1-based index: entry 0 is read with
     * cart_meal_item_1_title and cart_meal_item_1_id, entry 1 with the _2_ keys, while
     * cart_meal_menu_id has the same key in every entry. With an empty parts list only Cancel is
     * shown.
     */
    public static void showMealDialog(final Activity activity, BasketModels.BasketItem items) {
        final List arrItems = items.parts;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please select Meal item.");
        final Intent mealIntent = new Intent(activity, Addons.class);
        mealIntent.putExtra("meal_counter", items.mealCounter);
        mealIntent.putExtra("main_cart_id", items.cartId);
        mealIntent.putExtra("from_cart_screen", true);
        String[] title = new String[arrItems.size()];
        String[] indexArray = new String[arrItems.size()];
        String[] mealMenuIds = new String[arrItems.size()];
        String[] itemIds = new String[arrItems.size()];
        for (int i = 0; i < arrItems.size(); i++) {
            Log.e("ItemsArray", String.valueOf(arrItems.get(i)));
            title[i] = (String) ((HashMap) arrItems.get(i)).get("cart_meal_item_" + (i + 1) + "_title");
            // For three parts, picking the second option sends meal_id "2", meal_menu_id from that
            // entry and menu_id from cart_meal_item_2_id.
            indexArray[i] = String.valueOf(i + 1);
            mealMenuIds[i] = (String) ((HashMap) arrItems.get(i)).get("cart_meal_menu_id");
            itemIds[i] = (String) ((HashMap) arrItems.get(i)).get("cart_meal_item_" + (i + 1) + "_id");
        }

        Log.e("Values", Arrays.toString(mealMenuIds));
        // The dialog's item index matches the array index, since all four arrays were filled in
        // the same loop.
        builder.setItems(title, (dialog, item) -> {
            mealIntent.putExtra("meal_id", indexArray[item]);
            mealIntent.putExtra("meal_menu_id", mealMenuIds[item]);
            mealIntent.putExtra("menu_id", itemIds[item]);
            Log.e("Valuesare", itemIds[item]);
            dialog.cancel();
            activity.startActivityForResult(mealIntent, 20);
        });
        // Cancel is a separate negative button here, unlike the half-pizza dialog where it is a
        // list entry.
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

}
