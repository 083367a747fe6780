/*
 * Shows one menu item's title, details, size choices and image slider, and lets the user add it to
 * the cart or choose it as one half of a half-and-half pizza or as one item in a meal. The mode
 * comes from the launching intent: selected_pizza (-1 for none, 1 or 2 for a half) or a non-empty
 * meal_id. loadMenuDetail fills the size lists and the add-ons state, and addToCart posts to the
 * cart, then reloads the detail and may open Addons. Addons is always started with request code
 * 20, and onActivityResult acts on the result code it sends back, ending with result 200 to the
 * caller once a selection is made.
 */
package com.prideto.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.internal.LinkedTreeMap;
import com.rd.PageIndicatorView;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.adapter.ImageSliderAdapter;
import app.api.ServiceFactory;
import app.api.model.CartResponse;
import app.api.model.MenuItemResponse;
import app.api.model.MenuSliderResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailItemActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Set just before a cart request is queued and cleared in every callback path, so the plus and
     * minus buttons are ignored while one update is pending and cart calls never overlap.
     */
    private boolean requestInProgress = false;
    private String itemDetail, itemTitle, menuId;
    private TextView itemCountView;
    private RelativeLayout progressBar;
    /**
     * Count of this item as the screen knows it: first parsed from the layout's count text, then
     * overwritten by the server's quantity on each detail load, and moved by plus and minus.
     */
    private int quantity;
    private UiHelper appHelper;
    private String menuPrice;
    String mealSize;
    private SessionManager cartManager;
    private float totalPrice;
    TextView priceView;
    TextView detailView;
    private String selectedSize;
    /**
     * Kept as the strings "yes" or "no" and compared ignoring case; set from the server's isAddons
     * on each detail load and read by the select and cart flows to decide whether Addons opens.
     */
    private String hasAddons = "no";
    String mealMenuId;
    public TextView sizePicker;
    String mealId;
    public Spinner sizeSpinner;
    /**
     * Both lists stay null until the first detail load that reports sizes, and a null sizeTitles
     * is how later code knows the server sizes have not yet been loaded.
     */
    public ArrayList<String> sizeTitles; //Used to store all the sizes of a menu item(merged in single array)
    public ArrayList<String> sizePrices; //Used to store all the prices of the sizes accordingly (if there is same key in dicts)
    public Button addOnsButton;
    /**
     * Half being chosen, from the intent: -1 when not picking a pizza half, otherwise 1 or 2.
     */
    int selectedPizza;
    Button selectButton;
    /**
     * No code in this class changes basePrice, so the price shown for a size is that size's own
     * price.
     */
    Double basePrice = 0.0;
    /**
     * Price sent to the cart; 0.0 means no size price is known yet, which addToCart treats as a
     * signal to use the total it is given.
     */
    private Double sizePrice = 0.0;
    SharedPreferences prefs;
    /**
     * Cart row id returned by the last successful insert, passed to Addons in plain mode; stays ""
     * until an insert succeeds.
     */
    String addonMid = "";
    private ArrayList<String> images;
    ImageSliderAdapter imageAdapter;


    private ViewPager viewPager;


    /**
     * Fetches the item for the current user and menu id and syncs quantity, the add-ons button,
     * the size spinner and the detail text from the reply. It runs from onCreate, onResume and
     * after each successful cart insert, so every branch has to hold up on repeat calls, which is
     * why the size lists are built only while sizeTitles is null.
     */
    public void loadMenuDetail() {
        progressBar.setVisibility(View.VISIBLE);

        Call<MenuItemResponse> call = ServiceFactory.create().getMenuItem(cartManager.getUserId(), menuId);


        call.enqueue(new Callback<MenuItemResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<MenuItemResponse> call, Response<MenuItemResponse> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);

                    Log.e("Respony", response.body().toString());
                    // The HTTP call can succeed while the body carries a non-200 status; that case
                    // only redraws the local count.
                    if (response.body().status.code == 200) {

                        if (response.body().menu != null) {
                            Log.e("menu detail item list", "success" + response.toString());

                            itemCountView.setText(response.body().menu.quantity);
                            // menu.quantity is a string and must parse as an integer, or this
                            // callback throws.
                            quantity = Integer.parseInt((response.body().menu.quantity));
                            Log.e("Valuereturned", "g " + hasAddons);
                            if (response.body().menu.isAddons.equalsIgnoreCase("yes")) {
                                hasAddons = "yes";
                            } else {
                                hasAddons = "no";
                            }

                            // Plain mode: with the item already counted, the button follows
                            // isAddons; with zero, it shows only if the cart manager holds a cart
                            // item for this menu id. Pizza mode keeps it hidden until sizes have
                            // been loaded once.
                            if (selectedPizza == -1) {
                                if (quantity > 0) {
                                    if (!response.body().menu.isAddons.equalsIgnoreCase("yes")) {
                                        hasAddons = "no";

                                        addOnsButton.setVisibility(View.GONE);
                                    } else {
                                        hasAddons = "yes";
                                        addOnsButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (cartManager.getCartItem("", menuId, "") == null) {
                                        addOnsButton.setVisibility(View.GONE);
                                    } else {
                                        addOnsButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (sizeTitles == null) {
                                    addOnsButton.setVisibility(View.GONE);
                                } else {
                                    if (!response.body().menu.isAddons.equalsIgnoreCase("yes")) {
                                        addOnsButton.setVisibility(View.GONE);
                                    } else {
                                        addOnsButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // In plain mode, once the item is in the cart (quantity above zero)
                            // the size is locked, so the row already in the cart keeps the size it
                            // was added with.
                            if (selectedPizza == -1) {
                                if (quantity > 0) {
                                    sizeSpinner.setEnabled(false);
                                } else {
                                    sizeSpinner.setEnabled(true);
                                }
                            }

                            // The sizes arrive as untyped JSON objects, which Gson turns into
                            // LinkedTreeMap; each one's size_title and size_price go to the same
                            // index, so a spinner position picks both the label and its price in
                            // onItemSelected.
                            if (sizeTitles == null) {
                                if (response.body().menu.isSize.equalsIgnoreCase("yes")) {
                                    sizeSpinner.setVisibility(View.VISIBLE);
                                    ArrayList f = response.body().menu.sizes;

                                    Log.e("Array", f.toString());

                                    sizeTitles = new ArrayList<>();
                                    sizePrices = new ArrayList<>();
                                    for (int i = 0; i < f.size(); i++) {
                                        LinkedTreeMap dic = (LinkedTreeMap) f.get(i);
                                        Log.e("Dict", dic.toString());

                                        ((ArrayList) sizeTitles).add(i, dic.get("size_title"));
                                        ((ArrayList) sizePrices).add(i, dic.get("size_price"));
                                    }

                                    // Replaces the placeholder adapter built in onCreate; from now
                                    // on sizePrices is non-null and onItemSelected starts pricing
                                    // picks.
                                    ArrayAdapter dataAdapter = new ArrayAdapter<>(MenuDetailItemActivity.this, android.R.layout.simple_spinner_item, sizeTitles);
                                    sizeSpinner.setAdapter(dataAdapter);
                                    // In plain mode the spinner is put on the size the server
                                    // reports for this item; getPosition gives -1 when that size
                                    // is not among the titles.
                                    String menuItemSize = response.body().menu.size;

                                    int spinnerPosition = ((ArrayAdapter) sizeSpinner.getAdapter()).getPosition(menuItemSize);

                                    if (selectedPizza == -1) {
                                        sizeSpinner.setSelection(spinnerPosition);
                                    }
                                } else {
                                    sizeSpinner.setVisibility(View.GONE);
                                }
                            } else {
                                int spinnerPosition = ((ArrayAdapter) sizeSpinner.getAdapter()).getPosition(selectedSize);

                                // Before the first pick selectedSize matches no title; -1 would
                                // drop the size the spinner has yet to report.
                                if (selectedPizza == -1 && spinnerPosition >= 0) {
                                    sizeSpinner.setSelection(spinnerPosition);
                                }
                            }

                            // The server's detail replaces the text that came with the intent.
                            itemDetail = response.body().menu.detail;

                            detailView.setText(itemDetail);

                        } else if (quantity == 0) {
                            // With no menu object in the response, the item is added once at its
                            // listed price; the quantity it then counts keeps reloads from adding
                            // it again.
                            quantity = 1;
                            addToCart(1, Float.parseFloat(menuPrice));

                        }

                        // Once a pizza half has been chosen, or when this is the second half, the
                        // stored selection is refreshed and the spinner is put back on
                        // selectedSize once it has reported one.
                        if (selectButton.getText().toString().equalsIgnoreCase("Selected") || selectedPizza == 2) {
                            cartManager.refreshPizzaSelection();

                            int spinnerPosition = ((ArrayAdapter) sizeSpinner.getAdapter()).getPosition(selectedSize);

                            if (spinnerPosition >= 0) {
                                sizeSpinner.setSelection(spinnerPosition);
                            }
                        }

                    } else {

                        // Non-200 status: the count view is redrawn from the local quantity, since
                        // nothing from the server can be used.
                        itemCountView.setText("" + quantity);

                        response.body().extras.size();
                    }
                } else {
                    // Covers HTTP errors; network failures go to onFailure below, and both hide
                    // the progress overlay and toast the same message.
                    Log.e("ResFailure", response.toString());
                    progressBar.setVisibility(View.GONE);
                    appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<MenuItemResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    //Add to cart call
    public void addToCart(final int quantity, final float totalPrice) {


        String addon_qty = String.valueOf(quantity);


        String addon_price = String.valueOf(totalPrice);

        // Fallback when no size has been picked: sizePrice takes the given total, e.g. a first
        // plus at price 4.50 gives totalPrice 4.5, so 4.5 is sent. Once non-zero it is kept until
        // a spinner pick replaces it.
        if (sizePrice == 0.0) {
            sizePrice = Double.valueOf(addon_price);
        }

        Log.e("Params", "pio" + sizePrice);

        progressBar.setVisibility(View.VISIBLE);
        // Cleared in the HTTP-error and failure paths below and on any successful HTTP reply,
        // before its status is checked.
        requestInProgress = true;
        Call<CartResponse> call = ServiceFactory.create().insertCart(
                cartManager.getUserId(),
                menuId,
                itemTitle,
                String.valueOf(sizePrice),
                "1",
                selectedSize
        );


        call.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("add cart", response.body().summary.message);
                    requestInProgress = false;
                    progressBar.setVisibility(View.GONE);
                    if (response.body().summary.code == 200) {
                        if (appHelper.isNetworkAvailable()) {
                            appHelper.showShortToast(response.body().summary.message);

                            // The server's cart count drives the badge; an empty or "0" count
                            // hides it, any other value shows it.
                            cartManager.setCartCount(response.body().details.cartCount);

                            if (!cartManager.getCartCount().equals("") && !cartManager.getCartCount().equals("0")) {
                                findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tvCartCount).setVisibility(View.GONE);
                            }

                            ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());


                            // The reload is asynchronous, so the hasAddons read just below still
                            // holds the value from the previous detail load, not this one.
                            loadMenuDetail();


                            Log.e("Addonsis", "g " + hasAddons);


                            if (hasAddons.equalsIgnoreCase("yes")) {
                                addOnsButton.setVisibility(View.VISIBLE);
                            } else {
                                addOnsButton.setVisibility(View.GONE);
                            }

                            // Plain mode locks the size after a successful insert, matching the
                            // lock loadMenuDetail applies when quantity is above zero.
                            if (selectedPizza == -1) {
                                sizeSpinner.setEnabled(false);
                            } else {
                                sizeSpinner.setEnabled(true);
                            }

                            if (hasAddons.equalsIgnoreCase("yes")) {
                                Intent addon = new Intent(MenuDetailItemActivity.this, Addons.class);

                                addon.putExtra("selected_pizza", selectedPizza);

                                // Stored in the field as well as passed on, so a later tap on the
                                // add-ons button in plain mode reaches the same cart row.
                                addonMid = response.body().details.mid;

                                addon.putExtra("mid", addonMid);
                                addon.putExtra("menu_id", menuId);

                                startActivityForResult(addon, 20);
                            }
                        } else {
                            // The network check happens only after the server has already replied;
                            // if it now fails, the screen closes and the alert is shown.
                            finish();
                            appHelper.showAlert(getString(R.string.msg_no_internet));
                        }
                    } else {
                        appHelper.showShortToast(response.body().summary.message);

                    }
                } else {
                    Log.e("add cart not working", response.toString());
                    requestInProgress = false;
                    progressBar.setVisibility(View.GONE);
                    appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                requestInProgress = false;
                progressBar.setVisibility(View.GONE);
                appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    //Alert Builder
    public void showAlert(Context context, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(msg);
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton("Ok", null);
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }


    /**
     * Requests the image list for this menu id and binds it to the view pager, with the page
     * indicator tied to the same pager. It shares the progress overlay with the detail call, so
     * whichever reply comes first hides it.
     */
    public void loadSliderImages() {

        progressBar.setVisibility(View.VISIBLE);

        Call<MenuSliderResponse> call = ServiceFactory.create().getMenuSlider(menuId);

        Log.e("StrMid", call.request().toString() + call.request().url());

        call.enqueue(new Callback<MenuSliderResponse>() {
            @Override
            public void onResponse(Call<MenuSliderResponse> call, Response<MenuSliderResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("menuslider ", response.toString());

                    progressBar.setVisibility(View.GONE);

                    images = new ArrayList<>();

                    // The list from the reply replaces the one made on the line above; a null
                    // images list would fail on the log call that follows.
                    images = response.body().images;
                    Log.e("Images123456", images.toString());
                    imageAdapter = new ImageSliderAdapter(MenuDetailItemActivity.this, images);

                    // Set the adapter
                    viewPager.setAdapter(imageAdapter);

                    PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.indicator);
                    pageIndicatorView.setViewPager(viewPager);
                } else {
                    Log.e("slidernotsuccess", response.toString());

                    progressBar.setVisibility(View.GONE);
                    appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MenuSliderResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                appHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("Start", "pol");

        Log.e("CartBack", "Yes");

        switch (resultCode) {

            case RESULT_CANCELED:
                break;

            case 20:
                if (selectButton.getText().toString().equalsIgnoreCase("Selected")) {
                    setResult(200);
                } else {
                    break;
                }
                // falls through
            case 400:
                finish();
        }
    }

    @Override
    public void onBackPressed() {



        if (mealId != null || selectedPizza != -1) {
            if (selectButton.getText().toString().equalsIgnoreCase("Selected")) {
                setResult(200);
            }
        }

        super.onBackPressed();
        // Swaps the default transition for the app's slide animations; called after super so it
        // applies to this finish.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCart:
                appHelper.openBasket();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivPlus:
                if (requestInProgress)
                    return;

                // Plus from zero resets the running total to one unit, e.g. 0 to 1 at "4.50" gives
                // 4.5, and a second tap adds another unit for 9.0; menuPrice must parse as a
                // float.
                ++quantity;
                if (quantity == 1) {
                    totalPrice = Float.parseFloat(menuPrice);
                } else {
                    totalPrice += Float.parseFloat(menuPrice);
                }
                itemCountView.setText("" + quantity);

                if (appHelper.isNetworkAvailable()) {
                    addToCart(quantity, totalPrice);
                } else {
                    appHelper.showShortToast(getString(R.string.msg_no_internet));
                }
                break;
            case R.id.ivMinus:
                if (requestInProgress)
                    return;

                // Minus at zero shows an alert and changes nothing, so the count never goes below
                // zero; e.g. 2 units at 4.5, total 9.0, becomes 1 unit and 4.5.
                if (quantity != 0) {
                    --quantity;

                    totalPrice -= Float.parseFloat(menuPrice);
                    itemCountView.setText("" + quantity);
                    if (appHelper.isNetworkAvailable()) {
                        addToCart(quantity, totalPrice);
                    } else {
                        appHelper.showShortToast(getString(R.string.msg_no_internet));
                    }
                } else {
                    appHelper.showAlert("Please enter item first");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_item);
        appHelper = new UiHelper(this);
        cartManager = new SessionManager(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout addItem = (LinearLayout) findViewById(R.id.llAddItem);
        LinearLayout selectPizza = (LinearLayout) findViewById(R.id.selectpizzalayout);
        selectButton = (Button) findViewById(R.id.select_half_pizza);

        // -1 is the default when the extra is absent, which is what puts the screen in plain or
        // meal mode.
        selectedPizza = getIntent().getIntExtra("selected_pizza", -1);

        mealId = getIntent().getStringExtra("meal_id");
        mealSize = getIntent().getStringExtra("meal_size");
        mealMenuId = getIntent().getStringExtra("meal_menu_id");

        // && binds tighter than ||, so this reads: a pizza half is being chosen, or a non-empty
        // meal id was given. Both branches show the select layout and differ only in the button
        // label.
        if (selectedPizza != -1 || mealId != null && !mealId.equalsIgnoreCase("")) {
            addItem.setVisibility(View.GONE);
            selectPizza.setVisibility(View.VISIBLE);
            selectButton.setText("Select");
        } else {
            addItem.setVisibility(View.GONE);
            selectPizza.setVisibility(View.VISIBLE);
            selectButton.setText("Add to Cart");
        }

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Pizza mode: clears the stored add-ons of the half chosen earlier, marks the
                // button and saves this item, size and size price as the selection for this half.
                // It then closes with 200 when there are no add-ons, or opens Addons.
                if (selectedPizza != -1) {
                    String selectedPizzaMid;
                    if (selectedPizza == 1) {
                        selectedPizzaMid = cartManager.getPizza1Id();
                    } else {
                        selectedPizzaMid = cartManager.getPizza2Id();
                    }
                    // The add-ons key of the half chosen before, under the counter Addons stores
                    // it with: the next half-and-half's number.
                    prefs = PreferenceManager.getDefaultSharedPreferences(MenuDetailItemActivity.this);
                    String addOnsPizza = SessionManager.addonsKey(String.valueOf(selectedPizza), selectedPizzaMid, "_" + (prefs.getInt("halfCounter", 0) + 1));
                    prefs.edit().remove(addOnsPizza).commit();
                    selectButton.setText("Selected");
                    cartManager.savePizzaSelection(String.valueOf(selectedPizza), menuId, itemTitle, selectedSize, String.valueOf(sizePrice));

                    // The is_addons extra, when present, takes priority over hasAddons from the
                    // server, and "no" ends the screen right away with result 200.
                    if (getIntent().getStringExtra("is_addons") != null) {
                        if (getIntent().getStringExtra("is_addons").equalsIgnoreCase("no")) {
                            setResult(200);
                            finish();
                            addOnsButton.setVisibility(View.GONE);
                            return;
                        } else {
                            addOnsButton.setVisibility(View.VISIBLE);
                            intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                            intent.putExtra("selected_pizza", selectedPizza);
                        }
                    } else {
                        if (hasAddons.equalsIgnoreCase("no")) {
                            setResult(200);
                            finish();
                            addOnsButton.setVisibility(View.GONE);
                            return;
                        } else {
                            addOnsButton.setVisibility(View.VISIBLE);
                            intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                            intent.putExtra("selected_pizza", selectedPizza);
                        }
                    }
                } else if (mealId == null) {
                    addToCart(quantity, Float.parseFloat(menuPrice));
                    return;

                } else {
                    // Meal mode: the chosen item is saved under keys built from the meal id and
                    // meal menu id, e.g. meal "7" and slot "3" give "mealitem7id_3" for the menu
                    // id and "mealitem7title_3" for the title. The end of onCreate reads the id
                    // key to restore the "Selected" label.
                    prefs.getString("mealitem" + mealId + "id_" + mealMenuId, "");
                    prefs = PreferenceManager.getDefaultSharedPreferences(MenuDetailItemActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    Log.e("Saving meal", "mealitem" + mealId + "title_" + mealMenuId + " " + menuId);
                    editor.putString("mealitem" + mealId + "id_" + mealMenuId, menuId);
                    editor.putString("mealitem" + mealId + "title_" + mealMenuId, itemTitle);
                    editor.commit();

                    selectButton.setText("Selected");


                    if (getIntent().getStringExtra("is_addons") != null) {
                        if (getIntent().getStringExtra("is_addons").equalsIgnoreCase("no")) {
                            setResult(200);
                            finish();
                            addOnsButton.setVisibility(View.GONE);
                            return;
                        } else {
                            addOnsButton.setVisibility(View.VISIBLE);
                            intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                            intent.putExtra("meal_id", mealId);
                            intent.putExtra("meal_menu_id", mealMenuId);
                        }
                    } else {
                        if (hasAddons.equalsIgnoreCase("no")) {
                            setResult(200);
                            finish();
                            addOnsButton.setVisibility(View.GONE);
                            return;
                        } else {
                            addOnsButton.setVisibility(View.VISIBLE);
                            intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                            intent.putExtra("meal_id", mealId);
                            intent.putExtra("meal_menu_id", mealMenuId);
                        }
                    }
                }

                // Reached only from the pizza and meal branches that go on to add-ons; all return
                // early otherwise.
                intent.putExtra("mid", menuId);
                startActivityForResult(intent, 20);

            }
        });

        // Starts empty, so the first insert sends an empty size unless the spinner has reported a
        // pick by then.
        selectedSize = "";

        itemTitle = getIntent().getStringExtra("title");
        itemDetail = getIntent().getStringExtra("detail");
        menuId = getIntent().getStringExtra("menu_mid");
        // menuPrice is parsed as a float by plus, minus and the select button, so the caller must
        // pass a numeric string.
        menuPrice = getIntent().getStringExtra("cart_menu_price");
        getIntent().getStringExtra("uri");
        getIntent().getStringExtra("menu_weight");

        progressBar = (RelativeLayout) findViewById(R.id.progressbar);
        TextView itemTitleView = (TextView) findViewById(R.id.tvItemTitle);
        itemCountView = (TextView) findViewById(R.id.tvItemCount);
        priceView = (TextView) findViewById(R.id.tvItemPrice);
        detailView = (TextView) findViewById(R.id.tvItemDetail);


        itemTitleView.setText(itemTitle);
        detailView.setText(itemDetail);

        addOnsButton = findViewById(R.id.addOnsButton);

        // Eight radii, an x and y pair for each of the four corners, give a rounded pill; with a
        // null inset there is no inner hole, so the whole shape is filled.
        float[] outerR = new float[]{75, 75, 75, 75, 75, 75, 75, 75};


        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, outerR));
        shapeDrawable.getPaint().setColor(Color.parseColor("#963232"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setAntiAlias(true);

        Drawable[] layers = new Drawable[1];
        layers[0] = shapeDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        addOnsButton.setBackground(layerDrawable);

        Log.e("StartorBack", "Yes");

        // Initial add-ons button state from the intent only; loadMenuDetail later resets it from
        // the server in plain and pizza modes.
        if (getIntent().getStringExtra("is_addons") != null) {
            if (getIntent().getStringExtra("is_addons").equalsIgnoreCase("no")) {
                addOnsButton.setVisibility(View.GONE);
            } else {
                addOnsButton.setVisibility(View.VISIBLE);
            }
        } else {
            addOnsButton.setVisibility(View.GONE);
        }

        sizePicker = (TextView) findViewById(R.id.size_picker);
        sizeSpinner = (Spinner) findViewById(R.id.spinner);

        // Spinner click listener
        sizeSpinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Entry 0 serves as a hint: "Select Size" normally, or the meal's required size in meal
        // mode. The entries after it stand until loadMenuDetail swaps in the server's sizes.
        if (mealId == null || mealId.equalsIgnoreCase("")) {
            categories.add("Select Size");
        } else {
            categories.add(mealSize);
        }


        categories.add("Automobile");
        categories.add("Business Services");
        categories.add("Computers");
        categories.add("Education");
        categories.add("Personal");
        categories.add("Travel");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, categories) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false keeps the hint row from being picked in the drop-down.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        dataAdapter.setDropDownViewResource(R.layout.my_spinner);

        // attaching data adapter to spinner
        sizeSpinner.setAdapter(dataAdapter);

        // The spinner and its label show only when the intent says is_size is something other than
        // "no"; an absent extra hides them.
        if (getIntent().getStringExtra("is_size") != null) {
            if (getIntent().getStringExtra("is_size").equalsIgnoreCase("no")) {
                sizePicker.setVisibility(View.GONE);
                sizeSpinner.setVisibility(View.GONE);
            } else {
                sizePicker.setVisibility(View.VISIBLE);
                sizeSpinner.setVisibility(View.VISIBLE);
            }
        } else {
            sizePicker.setVisibility(View.GONE);
            sizeSpinner.setVisibility(View.GONE);
        }

        priceView.setText(getString(R.string.currency) + " " + menuPrice);

        // Opens Addons with extras that depend on the mode: the half number and menu id for a
        // pizza half, the cart row id from the last insert plus the menu id in plain mode, or the
        // meal ids in meal mode. Each uses request code 20, so its result goes through
        // onActivityResult.
        addOnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if (selectedPizza != -1) {
                    intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                    intent.putExtra("selected_pizza", selectedPizza);
                    intent.putExtra("mid", menuId);
                } else if (mealId == null) {
                    intent = new Intent(MenuDetailItemActivity.this, Addons.class);
                    intent.putExtra("selected_pizza", selectedPizza);
                    intent.putExtra("mid", addonMid);
                    intent.putExtra("menu_id", menuId);
                } else {

                    intent = new Intent(MenuDetailItemActivity.this, Addons.class);

                    Log.e("Mealid", mealId + "pol");

                    intent.putExtra("meal_id", mealId);
                    intent.putExtra("meal_menu_id", mealMenuId);
                    intent.putExtra("mid", menuId);
                }
                startActivityForResult(intent, 20);
            }
        });

        // Disable size spinner after selection of the first pizza
        if (selectedPizza == 2 || (selectedPizza == 1 && (cartManager.getPizza2Id() != null))) {
            sizeSpinner.setClickable(false);
        } else {
            sizeSpinner.setEnabled(true);
        }
        sizeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch so the drop-down never opens; in the open
                // cases performClick opens it and false lets the event carry on.
                if (selectedPizza == 2) {
                    sizeSpinner.setClickable(false);
                    showAlert(MenuDetailItemActivity.this, "Size can only be selected from 1st pizza.");
                } else if (selectedPizza == 1) {
                    if (cartManager.getPizza2Id() != null) {
                        sizeSpinner.setClickable(false);
                        showAlert(MenuDetailItemActivity.this, "You have already selected both the pizzas.");
                    } else {
                        sizeSpinner.performClick();
                        return false;
                    }
                } else {
                    // Plain mode always allows the drop-down; meal mode refuses it, since the meal
                    // fixes the size.
                    if (mealId == null || mealId.equalsIgnoreCase("")) {
                        sizeSpinner.performClick();
                        return false;
                    } else {
                        sizeSpinner.setClickable(false);
                        showAlert(MenuDetailItemActivity.this, "You cannot change the size while selecting meal.");
                    }
                }
                return true;
            }
        });

        Log.e("Spinner" + selectedPizza, "hel");


        if (!cartManager.getCartCount().equals("") && !cartManager.getCartCount().equals("0")) {
            findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());

        viewPager = findViewById(R.id.viewPager);

        // The layout's starting count text must parse as an integer, or onCreate throws here;
        // loadMenuDetail overwrites this value later.
        quantity = Integer.parseInt(itemCountView.getText().toString().trim());

        ImageView ivPlus = (ImageView) findViewById(R.id.ivPlus);
        ImageView ivMinus = (ImageView) findViewById(R.id.ivMinus);
        ImageView backIcon = (ImageView) findViewById(R.id.ivBack);
        ImageView cartIcon = (ImageView) findViewById(R.id.ivCart);


        ivPlus.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        cartIcon.setOnClickListener(this);

        if (appHelper.isNetworkAvailable()) {
            // Meal mode skips the detail load, so its sizes and hasAddons come from the intent and
            // defaults only; the images load in every mode.
            if (mealId == null || mealId.equalsIgnoreCase("")) {
                loadMenuDetail();
            }
        } else {
            appHelper.showAlert(getString(R.string.msg_no_internet));
        }

        if (appHelper.isNetworkAvailable()) {
            loadSliderImages();
        } else {
            appHelper.showShortToast(getString(R.string.msg_no_internet));
        }


        // Meals hide the price, and a meal size of "any" also hides the size choice.
        if (mealId != null && !mealId.equalsIgnoreCase("")) {
            priceView.setVisibility(View.GONE);
            if (mealSize.equalsIgnoreCase("any")) {
                sizeSpinner.setVisibility(View.GONE);
            }
        }

        // Restores the "Selected" label when this item is already the stored choice for this half
        // or meal slot, so reopening a chosen item shows it as chosen and leaving returns 200.
        if (selectedPizza != -1) {
            String selectedPizzaMid;
            if (selectedPizza == 1) {
                selectedPizzaMid = cartManager.getPizza1Id();
            } else {
                selectedPizzaMid = cartManager.getPizza2Id();
            }
            if (selectedPizzaMid != null) {
                if (selectedPizzaMid.equalsIgnoreCase(menuId)) {
                    selectButton.setText("Selected");
                }
            }
        } else if (mealId != null) {
            if ((prefs.getString("mealitem" + mealId + "id_" + mealMenuId, "")).equalsIgnoreCase(menuId)) {
                selectButton.setText("Selected");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The placeholder entries shown before the server's sizes arrive have no prices.
        if (sizePrices == null) return;
        // Clicked item in the dropdown listview
        selectedSize = adapterView.getItemAtPosition(i).toString();
        Double totalSize = Double.valueOf(sizePrices.get(i)) + basePrice;
        sizePrice = Double.valueOf(sizePrices.get(i));

        priceView.setText("$" + totalSize);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        cartManager = new SessionManager(MenuDetailItemActivity.this);


        if (!cartManager.getCartCount().equals("") && !cartManager.getCartCount().equals("0")) {
            findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());

        if (appHelper.isNetworkAvailable()) {
            if (mealId == null || mealId.equalsIgnoreCase("")) {
                loadMenuDetail();
            }
        } else {
            appHelper.showAlert(getString(R.string.msg_no_internet));
        }

        super.onResume();

    }


}
