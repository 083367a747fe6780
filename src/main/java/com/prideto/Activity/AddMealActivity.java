/*
 * Shows one button per meal slot and sends the finished meal to the cart. The slots come from the
 * "meal_items" list in the launching intent, and each item is expanded by its meal_qty. Tapping a
 * slot opens MenuDetailListActivity with the slot number. The title, item id and add-ons chosen
 * for each slot are then read back from default SharedPreferences, under keys built from the slot
 * number and menuId. The add button posts every slot's item id and add-ons to the cart endpoint
 * with OkHttp, but only once no slot is unselected. On success it stores the incremented meal
 * counter and rebuilds the buttons.
 */
package com.prideto.Activity;

import android.content.DialogInterface;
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.api.ServiceFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMealActivity extends AppCompatActivity {

    /**
     * mealId starts as the intent's meal_id and becomes the tapped slot number after a click;
     * lastItemId is overwritten with each slot's saved item id while the form is being built.
     */
    String mealId, mealSlug, mealSize, lastItemId;
    Double mealPrice;
    private RelativeLayout progressBar;
    UiHelper uiHelper;
    String menuId;
    /**
     * Raw list of HashMaps; each is read for meal_qty (a numeric string), meal_size, meal_slug and
     * meal_label.
     */
    ArrayList mealItems;
    LinearLayout mealContainer;
    Button removeButton, addButton;
    /**
     * Set true by renderMealButtons when any slot lacks a saved title, and cleared only in
     * onCreate and onResume.
     */
    Boolean hasUnselectedItems;
    SessionManager cartManager;
    SharedPreferences preferences;
    /**
     * Both maps are keyed by the 1-based slot number as a string, filled by renderMealButtons and
     * read by mealButtonClick.
     */
    HashMap<String, String> mealSizes = new HashMap<>();
    HashMap<String, String> mealSlugs = new HashMap<>();

    /**
     * Recursively turns an org.json array into a List, converting nested arrays through this
     * method and nested objects through toMap; other values are kept as JSONArray.get returns
     * them.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Mirror of toList for objects, with each value converted the same way, so a whole response
     * becomes nested Maps and Lists.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public void addMealToCart() {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("cart_user_id", cartManager.getUserId())
                .add("cart_meal", "yes")
                .add("cart_menu_qty", "1")
                .add("cart_meal_menu_id", menuId);

        // The meal counter is stored per menu and incremented for this submission, so a stored 2
        // means this request uses 3; it is written back only after a code 200 reply, so a failed
        // attempt reuses the same number.
        int mealCounter = preferences.getInt("mealCounter_" + menuId, 0);
        mealCounter++;

        // num is a running slot number across all items and matches x in renderMealButtons: items
        // with qty 2 and 1 give slots 1, 2 and 3.
        int num = 0;
        String ids = "";
        for (int i = 0; i < mealItems.size(); i++) {
            int mealQty = Integer.parseInt((String) ((HashMap) mealItems.get(i)).get("meal_qty"));
            for (int j = 0; j < mealQty; j++) {
                num++;
                // Each slot's chosen item id is appended with a trailing comma, building for
                // example "12,15,".
                String itemId = preferences.getString("mealitem" + num + "id_" + menuId, "");
                ids += itemId + ",";
                lastItemId = preferences.getString("mealitem" + num + "id_" + menuId, "");
                Log.e("Heree", num + "mealaddOnsArray" + lastItemId + "_" + menuId);
                // Add-ons are stored per slot, item id, menu and meal counter. An empty string
                // means none, and then no cart_meal_add_ons_N field is sent for that slot.
                if (!preferences.getString(num + "mealaddOnsArray" + lastItemId + "_" + menuId + "_" + mealCounter, "").equalsIgnoreCase("")) {
                    String addOns = preferences.getString(num + "mealaddOnsArray" + itemId + "_" + menuId + "_" + mealCounter, "");
                    TypeToken<ArrayList<Object>> token = new TypeToken<ArrayList<Object>>() {
                    };
                    Log.e("Addons", addOns);
                    formBuilder.add("cart_meal_add_ons_" + num, addOns);
                    // Gson turns untyped JSON objects into LinkedTreeMap and numbers into Double,
                    // which is why the log line casts the element that way.
                    ArrayList<Object> addOnDetails = new Gson().fromJson(addOns, token.getType());

                    if (addOnDetails != null) {
                        Log.e("Heree", String.valueOf((Double) ((LinkedTreeMap) addOnDetails.get(2)).get("addOn_Price")));
                    }
                }
            }
        }
        // Drop the trailing comma from the id list
        String cartId = ids.trim();
        // Cuts the last character of the trimmed list, so "12,15," becomes "12,15".
        formBuilder.add("cart_menu_id", ids.trim().substring(0, cartId.length() - 1).trim());
        formBuilder.add("cart_menu_price", String.valueOf(mealPrice));
        // The counter sent here is the same value used in the add-on key lookups above.
        formBuilder.add("cart_meal_counter", String.valueOf(mealCounter));

        FormBody formBody = formBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url(ServiceFactory.baseUrl() + "cart/m.insert_cart.php");
        builder.post(formBody);
        Request request = builder.build();

        // A final copy is needed because the anonymous callback below can only capture effectively
        // final locals.
        int finalMealCounter = mealCounter;
        // enqueue delivers the callback on an OkHttp background thread, so every view change is
        // posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status shows a toast and hides the progress bar, and the response is
                // closed since its body is never read.
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uiHelper.showShortToast("Something went wrong. Please, try again later.");
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    response.close();
                    try {
                        throw new IOException("Unexpected code " + response);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Expects a "response" object carrying code and message, and an "add_cart"
                        // object carrying cart_items.
                        Map<String, Object> responseMap = toMap(new JSONObject(response.body().string()));
                        final HashMap map1 = (HashMap) responseMap.get("response");
                        final HashMap map2 = (HashMap) responseMap.get("add_cart");
                        Log.e("Response is", String.valueOf(map1.get("code")));
                        // String.valueOf followed by parseInt accepts the code whether the JSON
                        // holds it as a number or as a string.
                        if (Integer.parseInt(String.valueOf(map1.get("code"))) == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uiHelper.showShortToast((String) Objects.requireNonNull(map1.get("message")));
                                    progressBar.setVisibility(View.GONE);
                                    cartManager.setCartCount(String.valueOf(map2.get("cart_items")));
                                    // The cart badge is shown only when the stored count is
                                    // neither empty nor "0".
                                    if (!cartManager.getCartCount().equals("") && !cartManager.getCartCount().equals("0")) {
                                        findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
                                    } else {
                                        findViewById(R.id.tvCartCount).setVisibility(View.GONE);
                                    }
                                    // The counter is saved synchronously with commit, so the next
                                    // meal for this menu reads a higher counter and its add-on
                                    // keys do not collide with this one's.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putInt("mealCounter_" + menuId, finalMealCounter);
                                    editor.commit();
                                    ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());
                                    // Then clearMeal is called for this menu and the slot buttons
                                    // are rebuilt from what preferences now hold.
                                    cartManager.clearMeal(menuId);
                                    mealContainer.removeAllViews();
                                    renderMealButtons();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uiHelper.showShortToast(String.valueOf(map1.get("message")));
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * A non-cancelable dialog; it closes only through its Ok button.
     */
    public void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Rebuilds every slot button from mealItems and the saved titles, and sets hasUnselectedItems
     * when any slot is still empty.
     */
    public void renderMealButtons() {
        mealContainer.removeAllViews();

        float outerRadius = 75;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
        // giving a pill shape with a 75 px radius.
        float[] roundRadii = new float[]{outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius};
        ShapeDrawable p2 = new ShapeDrawable(new RoundRectShape(roundRadii, null, roundRadii));
        p2.getPaint().setColor(Color.parseColor("#963232"));
        p2.getPaint().setStyle(Paint.Style.FILL);
        p2.getPaint().setAntiAlias(true);
        Drawable[] layers2 = {p2};
        // One LayerDrawable instance is set as the background of every button built below.
        LayerDrawable layerDrawable = new LayerDrawable(layers2);

        Log.e("MealItems", String.valueOf(mealItems.size()));
        // x runs across all items, so it gives the same slot numbers as num in addMealToCart.
        int x = 0;
        for (int i = 0; i < mealItems.size(); i++) {
            HashMap mealItem = (HashMap) mealItems.get(i);
            int mealQty = Integer.parseInt((String) mealItem.get("meal_qty"));
            for (int j = 0; j < mealQty; j++) {
                x++;
                ((HashMap) mealSizes).put(String.valueOf(x), mealItem.get("meal_size"));
                ((HashMap) mealSlugs).put(String.valueOf(x), mealItem.get("meal_slug"));
                Button btnAdd = new Button(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 8, 0, 0);
                btnAdd.setLayoutParams(params);
                btnAdd.setTextColor(Color.WHITE);
                btnAdd.setAllCaps(false);

                // When a slot has no saved title, the label numbers the copies of each item from
                // 1: an item with meal_label "Drink" and qty 2 gives "Select Drink- 1" and "Select
                // Drink- 2".
                String savingMeal = preferences.getString("mealitem" + x + "title_" + menuId, "");
                Log.e("Saving meal", "mealitem" + x + "title_" + menuId + savingMeal);
                if (savingMeal.equalsIgnoreCase("")) {
                    btnAdd.setText("Select " + mealItem.get("meal_label") + "- " + (j + 1));
                    hasUnselectedItems = true;
                } else {
                    btnAdd.setText(savingMeal);
                }

                btnAdd.setBackgroundColor(Color.parseColor("#963232"));
                // setBackground replaces the plain color set on the line above with the rounded
                // drawable.
                btnAdd.setBackground(layerDrawable);

                // Tag holds the item number offset by 300
                btnAdd.setTag(x + 300);

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler reads the slot number back from the view's tag.
                        mealButtonClick(view);
                    }
                });
                mealContainer.addView(btnAdd);
            }
        }
    }

    public void mealButtonClick(View v) {
        // Reverses the tag offset: tag 303 gives slot "3", which is then used to look up its size
        // and slug.
        mealId = String.valueOf((int) v.getTag() - 300);
        mealSize = mealSizes.get(mealId);
        mealSlug = mealSlugs.get(mealId);
        Intent i = new Intent(this, MenuDetailListActivity.class);
        i.putExtra("meal_id", mealId);
        i.putExtra("meal_size", mealSize);
        i.putExtra("meal_slug", mealSlug);
        i.putExtra("meal_menu_id", menuId);
        // Request code 20. When the user comes back, onResume redraws the buttons from whatever
        // the detail screen saved.
        startActivityForResult(i, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, the intent extras and preferences must all be set before renderMealButtons runs
        // at the end, because it reads mealContainer, mealItems and preferences.
        setContentView(R.layout.activity_meals);

        uiHelper = new UiHelper(this);
        progressBar = (RelativeLayout) findViewById(R.id.progressbar);
        mealContainer = (LinearLayout) findViewById(R.id.linear1);
        hasUnselectedItems = false;

        cartManager = new SessionManager(this);

        mealId = getIntent().getStringExtra("meal_id");
        lastItemId = mealId;
        // meal_price defaults to 0.0 when the extra is absent.
        mealPrice = getIntent().getDoubleExtra("meal_price", 0.0);
        mealItems = (ArrayList) getIntent().getSerializableExtra("meal_items");
        menuId = getIntent().getStringExtra("meal_menu_id");

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The badge text and visibility follow the SessionManager count, using the same
        // empty-or-"0" rule as after a successful add.
        if (!cartManager.getCartCount().equals("") && !cartManager.getCartCount().equals("0")) {
            findViewById(R.id.tvCartCount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvCartCount).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvCartCount)).setText(cartManager.getCartCount());

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.ivCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uiHelper.openBasket();
            }
        });

        float outerRadius = 75;
        float[] outerRadii = new float[]{outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius};
        ShapeDrawable p2 = new ShapeDrawable(new RoundRectShape(outerRadii, null, outerRadii));
        p2.getPaint().setColor(Color.parseColor("#963232"));
        p2.getPaint().setStyle(Paint.Style.FILL);
        p2.getPaint().setAntiAlias(true);
        Drawable[] layers2 = {p2};
        LayerDrawable layerDrawable2 = new LayerDrawable(layers2);

        removeButton = (Button) findViewById(R.id.removeButton);
        addButton = (Button) findViewById(R.id.addButton);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // renderMealButtons only ever sets hasUnselectedItems to true. If it was already
                // true before this click, it stays true after the rebuild until onResume runs.
                cartManager.clearMeal(menuId);
                renderMealButtons();
            }
        });
        removeButton.setBackground(layerDrawable2);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add request runs only when the last render found a saved title for every
                // slot.
                if (hasUnselectedItems) {
                    showAlert("You haven't selected all the meal items.");
                } else {
                    addMealToCart();
                }
            }
        });

        float[] radii = new float[]{outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius};
        ShapeDrawable p3 = new ShapeDrawable(new RoundRectShape(radii, null, radii));
        // The add button gets its own green pill background, built the same way as the remove
        // button's red one.
        p3.getPaint().setColor(Color.parseColor("#556B2F"));
        p3.getPaint().setStyle(Paint.Style.FILL);
        p3.getPaint().setAntiAlias(true);
        Drawable[] layers3 = {p3};
        Drawable layerDrawable3 = new LayerDrawable(layers3);
        addButton.setBackground(layerDrawable3);

        renderMealButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before rendering, so after returning from the detail screen it
        // reflects only the current selections.
        hasUnselectedItems = false;
        renderMealButtons();
    }
}
