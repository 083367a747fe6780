/*
 * Lets the user build a half-and-half pizza from two separately chosen pizzas and add it to the
 * cart with one network call. onCreate wires the back, cart, two pizza-selection, remove and
 * complete buttons, and each pizza button opens MenuDetailListActivity with its slot number 1 or 2
 * as an extra. The chosen names, prices, ids, size and add-ons are all read from the
 * SessionManager, and onResume re-reads the names so the labels and the remove/complete buttons
 * match whatever was stored while the menu screen was open. Tapping complete first computes
 * cartPrice, then addToCart sends both ids and, on a confirmed result, clears the selection,
 * advances a stored counter and refreshes the cart badge.
 */
package com.prideto.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.CartResponse;
import com.prideto.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HalfAndHalfActivity extends AppCompatActivity {
    Button pizza1Button, pizza2Button;
    Button removePizzasButton, addCompleteButton;
    /**
     * Slot number, 1 or 2, of the pizza button tapped last; it is sent to the menu screen as the
     * "selected_pizza" extra.
     */
    int selectedPizza = 0;
    private RelativeLayout progressBar;
    /**
     * Written by the complete button's click handler just before addToCart reads it, so it holds
     * the string form of the computed price, such as "12.0".
     */
    String cartPrice;
    com.prideto.CommonClass.UiHelper commonHelper;
    com.prideto.CommonClass.SessionManager cartManager;
    SharedPreferences prefs;
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_and_half);
        commonHelper = new com.prideto.CommonClass.UiHelper(this);
        progressBar = findViewById(R.id.progressbar);
        cartManager = new com.prideto.CommonClass.SessionManager(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String cartId = prefs.getString("half_pizza_cart_id", "");

        // The cart badge is hidden when the stored count is empty or "0" and shown for any other
        // value; the same check runs again after a successful add.
        if (!(cartManager.getCartCount().equals("") || cartManager.getCartCount().equals("0"))) {
            findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.ivCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonHelper.openBasket();
            }
        });

        // Eight values give an x and y radius for each of the four corners, so every corner is
        // rounded by 75 pixels.
        float[] radii = new float[]{75, 75, 75, 75, 75, 75, 75, 75};
        // With a null inset there is no inner rectangle, so the third argument has no effect and
        // the shape is a solid rounded rectangle.
        ShapeDrawable rectShapeDrawable1 = new ShapeDrawable(new RoundRectShape(radii, null, radii));
        rectShapeDrawable1.getPaint().setColor(Color.parseColor("#963232"));
        rectShapeDrawable1.getPaint().setStyle(Paint.Style.FILL);
        rectShapeDrawable1.getPaint().setAntiAlias(true);

        ShapeDrawable[] shapeDrawables1 = {rectShapeDrawable1};

        // This one LayerDrawable instance becomes the background of both pizza buttons and the
        // remove button.
        LayerDrawable layer = new LayerDrawable(shapeDrawables1);

        pizza1Button = findViewById(R.id.select_pizza_1);
        pizza1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPizza = 1;
                Intent actListDetailMenu = new Intent(HalfAndHalfActivity.this, MenuDetailListActivity.class);
                actListDetailMenu.putExtra("selected_pizza", selectedPizza);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(HalfAndHalfActivity.this, R.anim.slide_in, R.anim.slide_out);
                startActivity(actListDetailMenu, options.toBundle());
            }
        });
        pizza1Button.setBackground(layer);

        pizza2Button = findViewById(R.id.select_pizza_2);
        pizza2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPizza = 2;
                Intent actListDetailMenu = new Intent(HalfAndHalfActivity.this, MenuDetailListActivity.class);
                actListDetailMenu.putExtra("selected_pizza", selectedPizza);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(HalfAndHalfActivity.this, R.anim.slide_in, R.anim.slide_out);
                startActivity(actListDetailMenu, options.toBundle());
            }
        });
        // A null name means that slot has not been chosen yet, so the button keeps its layout
        // text.
        String pizza1Name = cartManager.getPizza1Name();
        String pizza2Name = cartManager.getPizza2Name();
        if (pizza1Name != null) {
            pizza1Button.setText(pizza1Name);
        }
        if (pizza2Name != null) {
            pizza2Button.setText(pizza2Name);
        }

        pizza2Button.setBackground(layer);

        removePizzasButton = findViewById(R.id.remove_pizzas);
        addCompleteButton = findViewById(R.id.add_complete);
        removePizzasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the stored half selection first, then hides the action buttons and resets
                // both labels so the screen matches the emptied state.
                cartManager.clearHalfSelection();
                removePizzasButton.setVisibility(View.GONE);
                addCompleteButton.setVisibility(View.GONE);
                pizza1Button.setText("Select Pizza 1");
                pizza2Button.setText("Select Pizza 2");
            }
        });
        removePizzasButton.setBackground(layer);

        addCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pizza1Price = cartManager.getPizza1Price();
                String pizza2Price = cartManager.getPizza2Price();
                String pizza1Id = cartManager.getPizza1Id();
                String pizza2Id = cartManager.getPizza2Id();
                // the combined pizza costs the dearer half plus one
                Double dPizza1Price = Double.valueOf(pizza1Price);
                Double dPizza2Price = Double.valueOf(pizza2Price);
                // On equal prices the first branch runs, and the result is the same either way.
                if (dPizza1Price >= dPizza2Price) {
                    cartPrice = String.valueOf(dPizza1Price + 1);
                } else {
                    cartPrice = String.valueOf(dPizza2Price + 1);
                }
                addToCart();
            }
        });

        // A separate drawable with its own fill color is built for the complete button, reusing
        // the same corner radii.
        ShapeDrawable rectShapeDrawable2 = new ShapeDrawable(new RoundRectShape(radii, null, radii));
        rectShapeDrawable2.getPaint().setColor(Color.parseColor("#556B2F"));
        rectShapeDrawable2.getPaint().setStyle(Paint.Style.FILL);
        rectShapeDrawable2.getPaint().setAntiAlias(true);

        ShapeDrawable[] shapeDrawables2 = {rectShapeDrawable2};

        LayerDrawable layer2 = new LayerDrawable(shapeDrawables2);
        addCompleteButton.setBackground(layer2);

        // When both halves already have names the complete button is shown on start; otherwise
        // both action buttons are hidden.
        if (pizza1Name != null && pizza2Name != null) {
            //Unhide the button
            addCompleteButton.setVisibility(View.VISIBLE);

        } else {
            //Hide the button
            removePizzasButton.setVisibility(View.GONE);
            addCompleteButton.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again each time the screen comes back, such as after the menu
        // screen closes, so selections stored meanwhile show up here.
        String pizza1Name = cartManager.getPizza1Name();
        String pizza2Name = cartManager.getPizza2Name();
        if (pizza1Name != null) {
            pizza1Button.setText(pizza1Name);
        }
        if (pizza2Name != null) {
            pizza2Button.setText(pizza2Name);
        }
        // Both action buttons appear only when both slots have names; a single chosen half keeps
        // them hidden.
        if (pizza1Name != null && pizza2Name != null) {
            //Unhide the button
            removePizzasButton.setVisibility(View.VISIBLE);
            addCompleteButton.setVisibility(View.VISIBLE);

        } else {
            //Hide the button
            removePizzasButton.setVisibility(View.GONE);
            addCompleteButton.setVisibility(View.GONE);

        }

    }

    /**
     * Shows the progress overlay, sends both pizza ids joined by a comma with the price from
     * cartPrice, the size and each half's add-on key, then handles the reply on the Retrofit
     * callback; cartPrice must be set before this is called.
     */
    public void addToCart() {
        progressBar.setVisibility(View.VISIBLE);
        String menu_item_id = cartManager.getPizza1Id();
        String menu_item_id_2 = cartManager.getPizza2Id();
        String itemSize = cartManager.getHalfSize();
        // The next counter is the stored "halfCounter" plus one, starting from 0, so a stored 3
        // gives "4"; it is passed to both add-on lookups as "_4" and sent with the request.
        String dionCounter = prefs.getInt("halfCounter", 0) + 1 + "";
        // Add-ons are looked up per half with slot "1" or "2", that half's item id and the counter
        // suffix.
        String key = cartManager.getAddons("1", menu_item_id, "_" + dionCounter);
        String key2 = cartManager.getAddons("2", menu_item_id_2, "_" + dionCounter);
        ApiService apiService = ServiceFactory.create();
        Log.e("add cart", cartManager.getUserId() + "" + menu_item_id + "," + menu_item_id_2 + "" + cartPrice + itemSize + key2);
        // The literals "1" and "yes" are passed as they stand alongside the user id, joined ids,
        // price, size, both add-on keys and the counter.
        Call<CartResponse> call = apiService.insertHalfCart(cartManager.getUserId(), menu_item_id + "," + menu_item_id_2, "1", "yes", cartPrice, itemSize, key, key2, dionCounter);
        call.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                // An HTTP success still has to carry summary code 200 in its body before the
                // selection is cleared; any other code only shows the server's message.
                if (response.isSuccessful()) {
                    Log.e("add_cart", new Gson().toJson(response.body()));
                    progressBar.setVisibility(View.GONE);
                    if (response.body().summary.code == 200) {
                        // If the network check fails here, the activity finishes and the
                        // no-internet alert is shown, and the selection and counter stay as they
                        // were.
                        if (commonHelper.isNetworkAvailable()) {
                            commonHelper.showShortToast(response.body().summary.message);
                            cartManager.clearCartItems();
                            orderId = response.body().details.orderId;
                            cartManager.clearHalfSelection();
                            removePizzasButton.setVisibility(View.GONE);
                            addCompleteButton.setVisibility(View.GONE);
                            pizza1Button.setText("Select Pizza 1");
                            pizza2Button.setText("Select Pizza 2");
                            // The counter is saved only after a confirmed add, so a failed or
                            // rejected request reuses the same number on the next try.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("halfCounter", Integer.parseInt(dionCounter));
                            editor.commit();
                            // The cart id returned by the server is stored in the SessionManager
                            // before the badge is refreshed.
                            cartManager.setCartId(response.body().details.cartId);
                            if (cartManager.getCartCount().equals("") || cartManager.getCartCount().equals("0")) {
                                findViewById(R.id.tvCartCount).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
                            }
                            ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());

                        } else {
                            finish();
                            commonHelper.showAlert(getString(R.string.msg_no_internet));
                        }
                    } else {
                        commonHelper.showShortToast(response.body().summary.message);
                    }

                } else {
                    // A non-2xx reply hides the overlay and shows a generic error, leaving the
                    // selection and counter unchanged.
                    Log.e("add cart not working", response.toString());
                    progressBar.setVisibility(View.GONE);
                    commonHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                // A transport failure such as no connection takes this path: the overlay is
                // hidden, a generic error is shown and the stack trace is printed.
                progressBar.setVisibility(View.GONE);
                commonHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }
}
