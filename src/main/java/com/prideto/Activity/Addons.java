/*
 * Shows the add-on choices for one menu item, pizza half or meal entry, lets the user pick them,
 * and stores or uploads the picks. onCreate works out the storage suffixes and the search id from
 * the intent. It then either restores a saved selection or calls fetchAddons, which parses the
 * server JSON into nested maps; both paths fill the shared addonCategories list and call
 * buildAddonViews. That method creates tagged radio or check rows whose listeners keep the running
 * addOnPrice and the button label current. On tap, saveAddons reads the widgets back by the same
 * tags, writes "yes"/"no" into addonCategories, serializes it, and saves it locally or sends it
 * through addToCart, which closes the screen with a result code on success.
 */
package com.prideto.Activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prideto.CommonClass.SessionManager;
import com.prideto.CommonClass.UiHelper;
import com.prideto.R;

import app.api.ApiService;
import app.api.ServiceFactory;
import app.api.model.CartResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.internal.LinkedTreeMap;

import okhttp3.Request;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unchecked warnings are silenced because parsed JSON arrives as raw Object, List and Map values
 * that are cast to HashMap and ArrayList throughout.
 */
@SuppressWarnings("unchecked")
public class Addons extends AppCompatActivity {

    /**
     * Parent for every generated view: category titles, radio groups and check-box rows are
     * appended here in category order, and saveAddons searches its direct children by tag.
     */
    LinearLayout addonContainer;
    Button addButton;
    public SharedPreferences prefs;
    /**
     * Id of the pizza half being edited, read from the int extra "selected_pizza"; an absent extra
     * gives -1, which onCreate turns into "", and "" means the screen is not for a pizza half.
     */
    String selectedPizzaId = "";
    /**
     * Item id from the "mid" extra; used as addon_id in the saved JSON, as cart_id for plain items
     * and as the fallback for menuId.
     */
    public String itemId ;
    public String menuId;
    /**
     * A non-empty mealId switches local storage to the meal key and the cart field to
     * cart_meal_add_ons_<mealId>; it takes precedence over a pizza id.
     */
    public String mealId;
    public String mealMenuId;
    private UiHelper alertHelper;
    /**
     * Running total of the selected options' prices; listeners add and subtract row prices, the
     * restore path reads it from the saved JSON, and saveAddons writes it back as addOn_Price.
     */
    Double addOnPrice = 0.00;
    /**
     * Tags (3001 and up) of radio buttons whose price is currently counted in addOnPrice;
     * radioClickListener uses it to tell a first tap from a second tap on the same button.
     */
    ArrayList<Integer> selectedAddonIds = new ArrayList<>();
    /**
     * True when opened from the cart: changes are then sent with addToCart and success finishes
     * with result 402 instead of 20.
     */
    Boolean fromCartScreen = false;
    String halfCounterValue = "", mealCounterValue = "";
    private RelativeLayout progressLayout;
    /**
     * Suffixes such as "_3" keep several pizza halves or meal entries of the same item apart in
     * local storage; they stay empty when not needed. mainCartId is the cart row sent for half and
     * meal updates.
     */
    String halfCounterSuffix = "", mealCounterSuffix = "", mainCartId = "";
    /**
     * Stores the add-on JSON for plain items and pizza halves, and supplies the user id for both
     * network calls.
     */
    private SessionManager addonStore;
    /**
     * Recursively turns an org.json array into an ArrayList, converting nested arrays to lists and
     * nested objects to HashMaps via toJsonMap; strings, numbers and JSONObject.NULL are added
     * unchanged. For example [1, {"a":[2]}] becomes [1, {a=[2]}].
     */
    public static List<Object> toJsonList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toJsonList((JSONArray) value);
            }
            else if (value instanceof JSONObject) {
                value = toJsonMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Mirror of toJsonList for objects: each key keeps its value, with nested objects and arrays
     * converted recursively, so callers can cast results to HashMap and ArrayList. Key order
     * follows HashMap, not the JSON text.
     */
    public static Map<String, Object> toJsonMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toJsonList((JSONArray) value);
            }
            else if (value instanceof JSONObject) {
                value = toJsonMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keyword sent with the add-on list request when opened from the cart; stays empty unless
     * onCreate sets it from menuId or itemId.
     */
    String searchId = "";
    /**
     * Reads the intent, derives the storage suffixes and search id, then either rebuilds the views
     * from saved JSON or requests the list from the server.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ons);

        addonContainer = (LinearLayout) findViewById(R.id.linear1);
        progressLayout = (RelativeLayout) findViewById(R.id.progressbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        alertHelper = new UiHelper(this);
        addButton = (Button) findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddons();
            }
        });
        FrameLayout flCart = (FrameLayout) findViewById(R.id.flCart);
        flCart.setVisibility(View.GONE);
        itemId = getIntent().getStringExtra("mid");
        menuId = getIntent().getStringExtra("menu_id");
        mealId = getIntent().getStringExtra("meal_id");
        mealMenuId = getIntent().getStringExtra("meal_menu_id");
        fromCartScreen = getIntent().getBooleanExtra("from_cart_screen", false);
        mainCartId = getIntent().getStringExtra("main_cart_id");
        halfCounterValue = getIntent().getStringExtra("half_counter");
        mealCounterValue = getIntent().getStringExtra("meal_counter");
        // menuId falls back to itemId, so the fetch keyword and the meal key still have a value
        // when no menu_id extra is given.
        if(menuId == null || menuId.equalsIgnoreCase("")){
            menuId = itemId;
        }
        selectedPizzaId = String.valueOf(getIntent().getIntExtra("selected_pizza", -1));
        addonStore = new SessionManager(this);
        if(selectedPizzaId.equalsIgnoreCase("-1")){
            selectedPizzaId = "";
        }

        // Half-pizza suffix: a new half uses the stored halfCounter plus one, so halfCounter 2
        // gives "_3"; an edit from the cart reuses the half_counter extra. From the cart without a
        // pizza, the search id is menuId unless it is "0" or empty.
        halfCounterSuffix = "";
        if(!fromCartScreen){
            if(!selectedPizzaId.equals("")) {
                halfCounterSuffix = "_" + (prefs.getInt("halfCounter", 0)+1);
            }
        }
        else if(selectedPizzaId.equals("")){
            if (!menuId.equals("0") && !menuId.equals("")){
                searchId = menuId;
            }
        } else {
            searchId = itemId;
            halfCounterSuffix = "_" + halfCounterValue;
        }

        // Same pattern for meals: a new entry uses mealCounter_<mealMenuId> plus one, and an edit
        // from the cart uses the meal_counter extra. This block runs after the pizza block, so
        // from the cart it can overwrite searchId, preferring menuId when set and not "0", else
        // itemId for meal entries.
        mealCounterSuffix = "";
        if(!fromCartScreen) {
            if (mealId != null && !mealId.equals("")) {
                mealCounterSuffix = "_" + (prefs.getInt("mealCounter_"+mealMenuId, 0)+1);
            }
        }
        else {
            if (mealId == null || mealId.equals("")) {
                if (!menuId.equals("0") && !menuId.equals("")){
                    searchId = menuId;
                }
            } else {
                if (!menuId.equals("0") && !menuId.equals("")){
                    searchId = menuId;
                } else {
                    searchId = itemId;
                }
                mealCounterSuffix = "_" + mealCounterValue;
            }
        }

        String savedAddons;
        // Meal selections live directly in prefs under mealId + "mealaddOnsArray" + menuId + "_" +
        // mealMenuId + suffix; mealId 7, menuId 12, mealMenuId 3 and suffix "_1" give
        // "7mealaddOnsArray12_3_1". Other selections go through SessionManager.getAddons.
        if(mealId!=null && !mealId.equals("")){
            Log.e("SavedAddonKey", mealId+"mealaddOnsArray"+menuId + "_" + mealMenuId+mealCounterSuffix);
            savedAddons = prefs.getString(mealId+"mealaddOnsArray"+menuId + "_" + mealMenuId+mealCounterSuffix, "");
        }
        else{
            Log.e("SavedAddonKey", selectedPizzaId+"addOnsArray"+itemId + "_" + halfCounterSuffix);
            savedAddons = addonStore.getAddons(selectedPizzaId,itemId, halfCounterSuffix);
        }
        // The saved JSON is the three-element list written by saveAddons: index 0 holds
        // addon_categories, index 1 addon_id and index 2 addOn_Price.
        if (!(savedAddons == null || savedAddons.equals(""))) {
            Log.e("Addon", savedAddons);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Object>>() {
            }.getType();
            ArrayList<Object> eventList = gson.fromJson(savedAddons, type);
            // ObjectMapper turns Gson's map for element 0 into a plain Map so addon_categories can
            // be read from it.
            Map<String, Object> m2 = new ObjectMapper().convertValue(eventList.get(0), Map.class);
            addonCategories = (ArrayList<Object>) m2.get("addon_categories");
            Log.e("final", "" + addonCategories.toString());
            // Gson reads JSON numbers as Double when the target type is Object, which is what lets
            // the stored price be cast to Double.
            addOnPrice = (Double) ((LinkedTreeMap) eventList.get(2)).get("addOn_Price");
            Log.e("final", "" + addOnPrice.toString());
            // A total of exactly 0.0 shows plain "Add"; otherwise the total is appended, for
            // example "Add $ 4.5".
            if (addOnPrice.equals(0.00)) {
                addButton.setText("Add");
            } else {
                addButton.setText("Add $ "+addOnPrice);
            }
            buildAddonViews();
        }
        else {
            // With no saved selection, the server is asked instead, and buildAddonViews then runs
            // from the fetch callback.
            fetchAddons("lol");
        }
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns the same result code 20 as a successful save started from the menu.
                setResult(20);
                finish();
            }
        });
    }

    /**
     * Sends the serialized add-ons through updateCart. On summary code 200 it stores the same JSON
     * locally, so reopening the screen restores it, and then finishes with 20 (from the menu) or
     * 402 (from the cart). Any other code, HTTP error or failed call leaves the screen open with a
     * toast.
     */
    private void addToCart(final String addonsJson) {
        progressLayout.setVisibility(View.VISIBLE);
        ApiService apiService = ServiceFactory.create();
        HashMap<String, String> map = new HashMap<>();
        String key;
        // The map key picks the kind of entry: plain items use cart_add_ons with cart_id itemId;
        // meals use cart_meal_add_ons_<mealId> and half pizzas
        // cart_half_add_ons_<selectedPizzaId>, both with mainCartId.
        if(selectedPizzaId.equals("") &&(mealId == null || mealId.equals(""))) {
            key = "cart_add_ons";
            map.put("cart_id", itemId);
        }
        else {
            map.put("cart_id", mainCartId);
            if (mealId != null && !mealId.equals(""))
                key = "cart_meal_add_ons_" + mealId;
            else
                key = "cart_half_add_ons_" + selectedPizzaId;
        }

        map.put(key, addonsJson);

        apiService.updateCart(addonStore.getUserId(), map)
                .enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                // A successful HTTP status still needs summary.code 200 before anything is stored
                // or the screen closes.
                if (response.isSuccessful()) {
                    Log.e("add cart", response.body().summary.message);
                    progressLayout.setVisibility(View.GONE);
                    if (response.body().summary.code == 200) {

                        // The local write mirrors onCreate's key choice, so the next visit shows
                        // these choices checked: plain items use an empty pizza id and suffix,
                        // meals use the suffixed prefs key, and halves use SessionManager with
                        // halfCounterSuffix.
                        if(selectedPizzaId.equals("") && (mealId == null || mealId.equals(""))) {
                            addonStore.putAddons("",itemId, addonsJson, "");
                        }
                        else{
                            SharedPreferences.Editor editor = prefs.edit();
                            if(mealId != null && !mealId.equals("")){
                                editor.putString(mealId+"mealaddOnsArray"+menuId + "_" + mealMenuId+mealCounterSuffix, addonsJson);
                            }
                            else{
                                addonStore.putAddons(selectedPizzaId,itemId, addonsJson, halfCounterSuffix);
                            }
                            editor.commit();
                        }
                        alertHelper.showShortToast(response.body().summary.message);
                        if (!fromCartScreen) {
                            setResult(20);
                            finish();
                        }
                        else {
                            setResult(402);
                            finish();
                        }
                    } else {
                        alertHelper.showShortToast(response.body().summary.message);
                    }
                } else {
                    Log.e("add cart not working", response.toString());
                    progressLayout.setVisibility(View.GONE);
                    alertHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                }
            }

            // Transport failure: hide the spinner and show a generic message; nothing is stored.
            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                alertHelper.showShortToast(getString(R.string.msg_something_went_wrong));
                t.printStackTrace();
            }
        });
    }

    /**
     * Copies each widget's checked state into addonCategories as "yes" or "no" and wraps it with
     * addon_id and addOn_Price. The JSON is then routed by entry kind: meals and pizza halves are
     * saved locally when opened from the menu, or sent with addToCart from the cart; plain items
     * are sent with addToCart whenever the network is available.
     */
    public void saveAddons() {
        // tag must advance exactly as in buildAddonViews so each computed tag lands on the same
        // option. With a two-option single category first, its buttons are 3001 and 3002, and the
        // next category's check rows start at 11003.
        int tag = 0;
        for (int i = 0; i < addonCategories.size(); i++) {
            HashMap<String, Object> addonCat = (HashMap<String, Object>) addonCategories.get(i);
            String addOnCategoryType = (String) addonCat.get("addon_category_" + (i+1) + "_type");
            ArrayList<HashMap<String, Object>> addOnCategoryOptions = (ArrayList<HashMap<String, Object>>) addonCat.get("addon_category_" + (i + 1) + "_options");
            // Single-choice categories: find the RadioGroup tagged 9001+i, then the row tagged
            // 2001+p inside it, then the button tagged 3001+tag in that row.
            if (addOnCategoryType.equalsIgnoreCase("single")) {
                RadioGroup radioGroup = null;
                for (int p = 0, n = addonContainer.getChildCount(); p < n; p++) {
                    View nextChild = addonContainer.getChildAt(p);
                    boolean same = nextChild instanceof RadioGroup;
                    if (nextChild.getTag() != null && nextChild.getTag().equals(9001+i)) {
                        radioGroup = (RadioGroup) nextChild;
                        break;
                    }
                }
                for (int p = 0; p < addOnCategoryOptions.size(); p++) {
                    HashMap<String, Object> addOnCatOption = addOnCategoryOptions.get(p);
                    RelativeLayout relativeLayout = null;
                    for (int j = 0, n = radioGroup.getChildCount(); j < n; j++) {
                        View nextChild = radioGroup.getChildAt(j);
                        if (nextChild.getTag() != null && nextChild.getTag().equals(2001 + p)) {
                            relativeLayout = (RelativeLayout) nextChild;
                            break;
                        }
                    }
                    RadioButton r = null;
                    for (int j = 0, n = relativeLayout.getChildCount(); j < n; j++) {
                        View nextChild = relativeLayout.getChildAt(j);
                        if(nextChild instanceof RadioButton){
                            Log.e("tagg", nextChild.getTag()+""+ 3001+tag);
                        }
                        if (nextChild.getTag() != null && nextChild.getTag().equals(3001+tag)) {
                            r = (RadioButton) nextChild;
                            break;
                        }
                    }
                    Log.e("Values"+tag, ""+addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1+p) + "_title"));
                    if (r != null) {
                        Log.e("RadioButtonTag", ""+r.getTag());
                        if(r.isChecked()){
                            Log.e("Values, Checked",""+addOnCatOption.get("addon_category_" + (i + 1) + "_option_" + (1+p) + "_title"));
                            addOnCatOption.put("addon_category_" + (i + 1) + "_option_" + (1+p) + "_ischecked", "yes");
                        }
                        else{
                            Log.e("Values, UnChecked",""+addOnCatOption.get("addon_category_" + (i + 1) + "_option_" + (1+p) + "_title"));
                            addOnCatOption.put("addon_category_" + (i + 1) + "_option_" + (1+p) + "_ischecked", "no");
                        }
                        Log.e("It", "Arrived here");
                        // Removing and reinserting the same option and category objects at their
                        // own indexes keeps list order; the option map itself was already updated
                        // in place.
                        addOnCategoryOptions.remove(p);
                        addOnCategoryOptions.add(p, addOnCatOption);
                        addonCat.put("addon_category_"+(i+1)+"_options", addOnCategoryOptions);
                        addonCategories.remove(i);
                        addonCategories.add(i, addonCat);

                    }
                    // Advances for every option, whether or not its button was found, matching the
                    // build loop's count.
                    tag++;
                }
            }
            else {
                // Other categories: rows sit directly in addonContainer, tagged 11001+tag, with
                // the check box tagged 5001+tag inside.
                for (int p = 0; p < addOnCategoryOptions.size(); p++) {
                    RelativeLayout relativeLayout = null;
                    for (int j = 0, n = addonContainer.getChildCount(); j < n; j++) {
                        View nextChild = addonContainer.getChildAt(j);
                        if (nextChild.getTag() != null) {
                            Log.e("GetTag", ""+nextChild.getTag());
                            if (nextChild.getTag().equals(11001 + tag)) {
                                relativeLayout = (RelativeLayout) nextChild;
                                break;
                            }
                        }
                    }
                    if(relativeLayout!=null) {
                        CheckBox c = null;
                        for (int j = 0, n = relativeLayout.getChildCount(); j < n; j++) {
                            View nextChild = relativeLayout.getChildAt(j);
                            if(nextChild instanceof CheckBox){
                                Log.e("tagg", nextChild.getTag()+""+ (5001+tag));
                            }
                           if(nextChild.getTag()!=null && nextChild.getTag().equals(5001+tag)) {
                               Log.e("itdidnt", String.valueOf(5001+tag));
                               c = (CheckBox) nextChild;
                               break;
                            }
                        }
                        HashMap<String, Object> addOnCatOption = addOnCategoryOptions.get(p);

                        if (c != null) {
                            Log.e("CheckBoxTag", ""+c.getTag());
                            if (c.isChecked()) {
                                Log.e("Checked", "here");
                                addOnCatOption.put("addon_category_" + (i + 1) + "_option_" + (1 + p) + "_ischecked", "yes");

                            } else {
                                addOnCatOption.put("addon_category_" + (i + 1) + "_option_" + (1 + p) + "_ischecked", "no");
                            }
                            addOnCategoryOptions.remove(p);
                            addOnCategoryOptions.add(p, addOnCatOption);
                            addonCat.put("addon_category_" + (i + 1) + "_options", addOnCategoryOptions);
                            addonCategories.remove(i);
                            addonCategories.add(i, addonCat);
                        }
                        // Advances only when the row is found, which holds for every row
                        // buildAddonViews created, so the counter stays aligned.
                        tag++;
                    }
                }
            }
        }
        // Same three-element layout that onCreate reads back: categories, then addon_id, then
        // addOn_Price.
        HashMap<String, Object> addonArray = new HashMap<String, Object>();
        addonArray.put("addon_categories", addonCategories);
        HashMap<String, Object> addonId = new HashMap<String, Object>();
        addonId.put("addon_id", itemId);
        HashMap<String, Object> priceId = new HashMap<String, Object>();
        priceId.put("addOn_Price", addOnPrice);

        ArrayList list = new ArrayList<>();
        list.add(0, addonArray);
        list.add(1, addonId);
        list.add(2, priceId);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Object>>() {
        }.getType();
        // Every '=' character in the serialized text, wherever it appears, is replaced with ':'
        // before the JSON is stored or sent.
        String json = gson.toJson(list, type).replace('=', ':');
        Log.e("Printing final", json);

        // Meals: from the menu the JSON goes straight into prefs under the suffixed meal key; from
        // the cart it is sent, and stored only once the server accepts it.
        if (mealId != null && !mealId.equals("")){
            Log.e("Savingaddonkey", mealId+"mealaddOnsArray"+menuId + "_" + mealMenuId);
            if(!fromCartScreen){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(mealId+"mealaddOnsArray"+menuId + "_" + mealMenuId+mealCounterSuffix, json);
                editor.commit();
            }
            else {
                addToCart(json);
            }
        }

        else {
            // Pizza halves follow the same split through SessionManager. With neither a meal nor a
            // pizza id, nothing is stored here and the next block handles plain items.
            if(!selectedPizzaId.equalsIgnoreCase("")) {
                if (!fromCartScreen) {
                    addonStore.putAddons(selectedPizzaId, itemId, json, halfCounterSuffix);
                } else {
                    addToCart(json);
                }
            }
        }

        // Plain items are sent from either entry point, and the screen closes in addToCart's
        // success path. For meals and halves opened from the menu, the local save above is final,
        // so the screen closes at once with 20.
        if(selectedPizzaId.equalsIgnoreCase("") && (mealId == null || mealId.equals(""))) {
            if (alertHelper.isNetworkAvailable()) {
                addToCart(json);
            } else {
                alertHelper.showAlert(getString(R.string.msg_no_internet));
            }
        }


        else {
            if (!fromCartScreen) {
                setResult(20);
                finish();
            }
        }
    }

    /**
     * Category list shared by the restore path, fetchAddons, buildAddonViews and saveAddons;
     * saveAddons iterates it, so it has to be filled before the add button is used.
     */
    ArrayList<Object> addonCategories;

    /**
     * Requests the add-on list with OkHttp. The callback runs off the main thread, so parsing
     * happens there and every view change is posted with runOnUiThread. The keyword is searchId
     * when opened from the cart and menuId otherwise.
     */
    public void fetchAddons(final String result) {
        if(progressLayout!=null){
            progressLayout.setVisibility(View.VISIBLE);
        }
        final OkHttpClient client = new OkHttpClient();
        String baseUrl = ServiceFactory.baseUrl() + "addon/get_addonlist.php";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder();
        urlBuilder.addQueryParameter("search_by", "addon_id");
        urlBuilder.addQueryParameter("search_keyword", fromCartScreen ? searchId : menuId );
        urlBuilder.addQueryParameter("user_id", addonStore.getUserId());
        String url = urlBuilder.build().toString();

        Request.Builder request = new Request.Builder();
        request.url(url);
        final Request requestHeaders = request.build();
        client.newCall(requestHeaders).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response_) {
                if (!response_.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressLayout!=null){progressLayout.setVisibility(View.GONE);}
                        }
                    });
                    try {
                        throw new IOException("Unexpected code " + response_);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        // Expected shape:
                        // {"response":{"code":..,"message":..},"addons":{"addon_categories":[...]}};
                        // toJsonMap produces the nested HashMap and ArrayList values these casts
                        // rely on.
                        final Map<String, Object> responseMap = toJsonMap(new JSONObject(response_.body().string()));
                        final HashMap<String, Object> response = (HashMap<String, Object>) responseMap.get("response");
                        Log.e("Response is", ""+response.get("code"));
                        // String.valueOf followed by parseInt accepts the code whether the server
                        // sends 200 or "200".
                        if(Integer.parseInt(String.valueOf(response.get("code"))) == 200) {
                            Log.e("Addonss", String.valueOf(responseMap.get("addons")));
                            final HashMap<String, Object> addonsMap = (HashMap<String, Object>) responseMap.get("addons");
                            // addonCategories is assigned here on the background thread, before
                            // the runnable that builds views from it is posted.
                            if(addonsMap.get("addon_categories")!=null) {
                                addonCategories = (ArrayList<Object>) addonsMap.get("addon_categories");
                                Log.e("Array", addonCategories.toString());
                            }
                            runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressLayout!=null){progressLayout.setVisibility(View.GONE);}
                            // Without categories there is nothing to show, so only a toast appears
                            // and no views are built.
                            if(addonsMap.get("addon_categories")==null){
                                Toast.makeText(com.prideto.Activity.Addons.this,"Addons are not available for this item.", Toast.LENGTH_LONG).show();                            }
                            else{
                                buildAddonViews();
                            }
                        }
                    });
                        } else {
                            // For non-200 codes the server's message text is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progressLayout!=null){progressLayout.setVisibility(View.GONE);}
                                    Toast.makeText(com.prideto.Activity.Addons.this, String.valueOf(response.get("message")), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse errors are routed to onFailure, so the spinner is hidden
                        // on every outcome.
                        onFailure(call, e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                    }
                }
            }
            // Called by OkHttp for transport errors and by onResponse for parse errors; it only
            // hides the spinner.
            public void onFailure(okhttp3.Call e, IOException ioException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressLayout!=null){progressLayout.setVisibility(View.GONE);}
                    }
                });
            }
        });
    }
    /**
     * Adds or subtracts the price shown in the check box's row. CheckBox is itself a TextView, so
     * the tag test above 7000 picks the price label (7001+) and skips the box (5001+); every child
     * must carry an Integer tag for the cast. When buildAddonViews restores a checked box, this
     * fires before the label is added, so it adds 0.00 and the saved total stands.
     */
    public CompoundButton.OnCheckedChangeListener checkBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Log.e("Checked"+compoundButton.getId(),""+isChecked);
            RelativeLayout p = (RelativeLayout) compoundButton.getParent();
            int cc = p.getChildCount();
            Double price=0.00;
            for (int k = 0; k < cc; k++) {
                Object t = p.getChildAt(k);
                int tag = (int)((View) t).getTag();

                if (t instanceof TextView && tag>7000) {
                    String string = ((TextView) t).getText().toString();
                    // Price labels are written as "$ <price>"
                    String price_string = string.substring(2);
                    price = Double.parseDouble(price_string);
                }
            }
            // Example: with a total of 2.0, checking a "$ 1.5" row gives 3.5 and the button reads
            // "Add $ 3.5"; unchecking it returns the total to 2.0.
            addOnPrice = isChecked==true ? addOnPrice+price : addOnPrice-price;
            if (addOnPrice.equals(0.00)) {
                addButton.setText("Add");
            } else {
                addButton.setText("Add $ "+addOnPrice);
            }
        }
    };

    /**
     * Handles taps on radio buttons. Each button sits inside a row layout rather than directly in
     * the RadioGroup, so the group's own single-choice handling does not reach it and this
     * listener enforces one choice itself.
     */
    View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View compoundButton) {
            RadioButton b = (RadioButton) compoundButton;
            Log.e("Checked"+compoundButton.getTag(),""+b.isChecked());
            RelativeLayout p = (RelativeLayout) b.getParent();
            int cc = p.getChildCount();
            Double price=0.00;
            for (int k = 0; k < cc; k++) {
                Object t = p.getChildAt(k);
                int tag = (int)((View) t).getTag();

                if (t instanceof TextView && tag>7000) {
                    String string = ((TextView) t).getText().toString();
                    // substring(2) drops the "$ " prefix written by buildAddonViews, so "$ 2.5"
                    // gives 2.5.
                    String price_string = string.substring(2);
                    price = Double.parseDouble(price_string);
                }
            }
            // Uncheck any other selected option in the group and take its price off
            RadioGroup q = (RadioGroup) p.getParent();
            for(int k = 0;k<q.getChildCount();k++)
            {
                Object newp =  q.getChildAt(k);
               RelativeLayout s = (RelativeLayout) newp;
                for(int l=0;l<s.getChildCount();l++){
                    Object newi = s.getChildAt(l);
                    if (newi instanceof RadioButton){
                        RadioButton newn = (RadioButton) newi;

                        // Any other checked button in the group loses its check, and its row price
                        // is subtracted from the total.
                        if(!(compoundButton.getTag().equals(newn.getTag())) && newn.isChecked()){
                            newn.setChecked(false);
                            // The cast to Integer makes remove delete by value rather than by
                            // index.
                            selectedAddonIds.remove((Integer)newn.getTag());
                            RelativeLayout newa = (RelativeLayout) newn.getParent();
                            Double price2 = 0.00;
                            for(int newz = 0;newz<newa.getChildCount();newz++) {
                                Object newc = newa.getChildAt(newz);
                                int incomingtag = (int)((View) newc).getTag();
                                if (newc instanceof TextView && incomingtag > 7000) {
                                    String string = ((TextView) newc).getText().toString();
                                    String price_string = string.substring(2);
                                    price2 = Double.parseDouble(price_string);
                                }
                            }
                            addOnPrice = addOnPrice-price2;
                        }
                    }
                }
            }
            Log.e("Price"+compoundButton.getTag(), ""+addOnPrice+" "+selectedAddonIds.toString());
            // A first tap counts the price and records the tag; a tap on an already recorded
            // button unchecks it and takes the price off. Example: A at $ 2 is selected and B at $
            // 3 is tapped, giving 2 - 2 + 3 = 3; tapping B again gives 3 - 3 = 0, and the button
            // reads "Add".
            if(!selectedAddonIds.contains((int)b.getTag())) {
                addOnPrice = addOnPrice + price;
                selectedAddonIds.add((int)b.getTag());
            }
            else
            {
                b.setChecked(false);
                addOnPrice = addOnPrice - price;
                selectedAddonIds.remove((Integer)b.getTag());
            }

            if (addOnPrice.equals(0.00)) {
                addButton.setText("Add");
            } else {
                addButton.setText("Add $ "+addOnPrice);
            }
        }
    };

    /**
     * Group-level variant: looks up the checked button by the group's checked id, unchecks the
     * others while subtracting their row prices, then flips the found button and adds or subtracts
     * its own price.
     */
    RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup compoundButton, int isChecked) {
            RadioButton b = (RadioButton) findViewById(compoundButton.getCheckedRadioButtonId());
            Log.e("Checked"+b.getTag(),""+b.isChecked());
            RelativeLayout p = (RelativeLayout) b.getParent();
            int cc = p.getChildCount();
            Double price=0.00;
            for (int k = 0; k < cc; k++) {
                Object t = p.getChildAt(k);
                int tag = (int)((View) t).getTag();

                if (t instanceof TextView && tag>7000) {
                    String string = ((TextView) t).getText().toString();
                    price = Double.parseDouble(string);
                }
            }
            RadioGroup q = (RadioGroup) p.getParent();
            for(int k = 0;k<q.getChildCount();k++)
            {
                Object newp =  q.getChildAt(k);
                RelativeLayout s = (RelativeLayout) newp;
                for(int l=0;l<s.getChildCount();l++){
                    Object newi = s.getChildAt(l);
                    if (newi instanceof RadioButton){
                        RadioButton newn = (RadioButton) newi;

                        if(!(b.getTag().equals(newn.getTag())) && newn.isChecked()){
                            newn.setChecked(false);
                            RelativeLayout newa = (RelativeLayout) newn.getParent();
                            Double price2 = 0.00;
                            for(int newz = 0;newz<newa.getChildCount();newz++) {
                                Object newc = newa.getChildAt(newz);
                                int incomingtag = (int)((View) newc).getTag();
                                if (newc instanceof TextView && incomingtag > 7000) {
                                    String string = ((TextView) newc).getText().toString();
                                    price2 = Double.parseDouble(string);
                                }
                            }
                            addOnPrice = addOnPrice-price2;
                        }
                    }
                }
            }
            if(b.isChecked()==false){
                addOnPrice = addOnPrice + price;
                b.setChecked(true);
            }
            else
            {
                addOnPrice = addOnPrice - price;
                b.setChecked(false);
            }
            if (addOnPrice.equals(0.00)) {
                addButton.setText("Add");
            } else {
                addButton.setText("Add "+addOnPrice);
            }
        }
    };

    // Views are found again by tag: 9001 radio groups, 2001 and 11001 option rows,
    // 3001 radio buttons, 5001 check boxes, 7001 price labels.
    public void buildAddonViews(){
        // Builds one title and then a radio group or check rows per category. tag counts options
        // across all categories, so every 3001+, 5001+, 7001+ and 11001+ tag is unique, while row
        // tags 2001+p restart in each group. A two-option single category followed by a
        // three-option one gives buttons 3001–3002, boxes 5003–5005 and labels 7001–7005.
        int tag = 0;


        for(int i=0;i<addonCategories.size();i++) {
            HashMap<String, Object> addonCat = null;
            // Anything that is not already a HashMap is converted with ObjectMapper so the later
            // HashMap casts hold.
            if(addonCategories.get(i) instanceof HashMap){
                addonCat = (HashMap<String, Object>) addonCategories.get(i);
            }
            else {
                ObjectMapper converter = new ObjectMapper();
                Object addon_cat = addonCategories.get(i);
                addonCat = converter.convertValue(addon_cat, HashMap.class);
            }
            TextView categoryTitle = new TextView(this);
            categoryTitle.setText((String) addonCat.get("addon_category_" + String.valueOf(i+1) + "_title"));
            categoryTitle.setTextColor(Color.WHITE);
            addonContainer.addView(categoryTitle);

            String addOnCategoryType = (String) addonCat.get("addon_category_"+(i+1)+"_type");
            ArrayList<Object> addOnCategoryOptions = (ArrayList<Object>) addonCat.get("addon_category_"+(i+1)+"_options");
                // Only the exact type "single" becomes a radio group; any other value builds check
                // boxes.
                if (addOnCategoryType.equals("single")) {
                    RadioButton[] radioButtons = new RadioButton[addOnCategoryOptions.size()];
               RadioGroup group = new RadioGroup(this);
                    group.setOrientation(RadioGroup.VERTICAL);

                for(int p=0;p<addOnCategoryOptions.size();p++){
                    RelativeLayout myLayout = new RelativeLayout(this);
                    group.addView(myLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    HashMap<String, Object> addOnCatOption;

                    // Options that are not HashMaps are re-parsed by Gson from their toString
                    // text.
                    if( addOnCategoryOptions.get(p) instanceof HashMap) {
                        addOnCatOption = (HashMap<String, Object>) addOnCategoryOptions.get(p);
                    }
                    else {
                        Gson gson =  new Gson();
                        Class<? extends HashMap> type = new HashMap<String, Object>().getClass();
                        addOnCatOption = gson.fromJson(addOnCategoryOptions.get(p).toString(), type);
                    }
                    radioButtons[p] = new RadioButton(this);
                    // The click listener fires on taps only, so the setChecked calls below change
                    // the state without touching addOnPrice.
                    radioButtons[p].setTag(3001+tag);
                    radioButtons[p].setOnClickListener(radioClickListener);
                    // Unchecked buttons are tinted dark gray and checked ones dark red; tint lists
                    // need API 21, so older devices keep the default look.
                    int[][] states = new int[][] {
                            new int[] { -android.R.attr.state_checked }, // unchecked
                            new int[] {  android.R.attr.state_checked }  // checked
                    };
                    int[] colors = new int[] {
                            Color.DKGRAY,
                            Color.rgb(150,50,50),
                    };
                    ColorStateList myList = new ColorStateList(states, colors);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        radioButtons[p].setButtonTintList(myList);
                    }
                    myLayout.addView(radioButtons[p]);
                    radioButtons[p].setText((CharSequence) addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1+p) + "_title"));
                    radioButtons[p].setTextColor(Color.WHITE);
                    TextView priceText = new TextView(this);
                    priceText.setText( "$ "+addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1 + p) + "_price"));
                    priceText.setTextColor(Color.WHITE);
                    priceText.setTag(7001+tag);
                    // ischecked must be present as a string. "yes" restores the check and records
                    // the tag, so a later tap on that button counts as a deselection.
                    String ischecked = (String) addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1+p) + "_ischecked");
                    if(ischecked.equalsIgnoreCase("yes")){
                        radioButtons[p].setChecked(true);
                        selectedAddonIds.add((int)radioButtons[p].getTag());
                    }
                    else{
                        radioButtons[p].setChecked(false);
                    }
                    myLayout.addView(priceText);
                    // The params are RelativeLayout.LayoutParams because addView into myLayout
                    // assigned them; the rule pins the price to the right edge.
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
                    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tag++;
                    Log.e("RadioButtonTag", ""+radioButtons[p].getTag());
                    // Row tags use the option index p, not tag, so saveAddons looks them up only
                    // inside this category's group.
                    myLayout.setTag(2001+p);
                }

                // Group tag 9001+i is how saveAddons finds this category's group among the
                // container's children.
                group.setTag(9001+i);
                addonContainer.addView(group);
            }
        else{
        for(int index=0; index<addOnCategoryOptions.size();index++){
            RelativeLayout myLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Check rows go straight into addonContainer rather than into a group, so saveAddons
            // finds them by the running 11001+tag.
            addonContainer.addView(myLayout, lparams);

            HashMap<String, Object> addOnCatOption;

            if( addOnCategoryOptions.get(index) instanceof HashMap) {
                addOnCatOption = (HashMap<String, Object>) addOnCategoryOptions.get(index);
            }
            else {
                Gson gson =  new Gson();
                Class<? extends HashMap> type = new HashMap<String, Object>().getClass();
                addOnCatOption = gson.fromJson(addOnCategoryOptions.get(index).toString(), type);
            }

            CheckBox c = new CheckBox(getApplicationContext());
            c.setText((CharSequence) addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1+index) + "_title"));
            c.setTextColor(Color.WHITE);
            c.setOnCheckedChangeListener(checkBoxChangeListener);
            c.setTag(5001+tag);
                int[][] states = new int[][] {
                        new int[] { -android.R.attr.state_checked }, // unchecked
                        new int[] {  android.R.attr.state_checked }  // checked
                };
                int[] colors = new int[] {
                        Color.DKGRAY,
                        Color.rgb(150,50,50),
                };
                ColorStateList myList = new ColorStateList(states, colors);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    c.setButtonTintList(myList);
                }
            myLayout.addView(c);


            TextView priceText = new TextView(this);
            priceText.setText( "$ "+addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1 + index) + "_price"));
            priceText.setTextColor(Color.WHITE);
            priceText.setTag(7001+tag);
            String ischecked = (String) addOnCatOption.get("addon_category_"+(i+1)+"_option_" + (1+index) + "_ischecked");
            // A new box starts unchecked, so only the "yes" branch raises a change event;
            // setChecked(false) here fires nothing.
            if(ischecked.equalsIgnoreCase("yes")){
                c.setChecked(true);
            }
            else{
                c.setChecked(false);
            }

            myLayout.addView(priceText);

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Log.e("CheckBoxTag", ""+c.getTag());
            // The row tag shares the counter with its box and label, so row 11003 holds box 5003
            // and label 7003.
            myLayout.setTag(11001+tag);
            tag++;
            Log.e("RelativeTag", ""+myLayout.getTag());
            }
        }
        }

    }

}
