/*
 * Every value is read from and written to the app's default SharedPreferences. String getters fall
 * back to "", except the pizza id and name getters, which give null. Every write uses commit, so
 * the value is on disk when the setter returns. Besides the user's profile and tokens, it keeps
 * the basket's id set, the two pizza halves with their shared size, add-on JSON per item and
 * per-slot meal keys, each under keys built from the caller's arguments.
 */
package com.prideto.CommonClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * The session and the basket choices, kept in the default SharedPreferences: the screens write
 * the meal and half-pizza keys there directly, so this class reads and clears the same keys.
 */
public class SessionManager {
    private static final String CART_ITEMS = "cart_items";
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Missing keys read as "", so callers test for emptiness rather than null.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // commit writes synchronously, so the value is stored before this method returns.
        prefs.edit().putString(key, value).commit();
    }

    private void putFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public String getUserId() {
        return get("user_id");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public String getUserName() {
        return get("user_name");
    }

    public void setUserName(String name) {
        put("user_name", name);
    }

    public String getUserEmail() {
        return get("user_email");
    }

    public void setUserEmail(String email) {
        put("user_email", email);
    }

    public String getPhone() {
        return get("user_phone");
    }

    public void setPhone(String phone) {
        put("user_phone", phone);
    }

    /** The signed-in user as JSON; null removes it. */
    public void setUser(Object user) {
        // A null user is stored as "", the same value get reports for a missing key.
        put("user", user == null ? "" : new Gson().toJson(user));
    }

    public void setProfileImage(String url) {
        put("profile_image", url);
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public void setAddressId(String addressId) {
        put("address_id", addressId);
    }

    public void setPostcode(String postcode) {
        put("postcode", postcode);
    }

    public String getDeviceToken() {
        return get("device_token");
    }

    public void setDeviceToken(String token) {
        put("device_token", token);
    }

    /**
     * Removes every key in the file, including the device token, the basket ids and the pizza and
     * meal choices.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public void setRememberMe(boolean remember) {
        putFlag("remember_me", remember);
    }

    /** Sets both social sign-in flags at once. */
    public void setSocialLogin(boolean social) {
        prefs.edit().putBoolean("facebook_login", social).putBoolean("google_login", social).commit();
    }

    public boolean isFacebookLogin() {
        return prefs.getBoolean("facebook_login", false);
    }

    public boolean isGoogleLogin() {
        return prefs.getBoolean("google_login", false);
    }

    public void setGoogleLogin(boolean google) {
        putFlag("google_login", google);
    }

    /** True until the first launch has shown the welcome slides. */
    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", true);
    }

    public void setLoggedIn(boolean loggedIn) {
        putFlag("logged_in", loggedIn);
    }

    public boolean isLoginSkipped() {
        return prefs.getBoolean("login_skipped", false);
    }

    public String getOrderCompletion() {
        return get("order_completion");
    }

    public String getCartCount() {
        return get("cart_count");
    }

    public void setCartCount(String count) {
        put("cart_count", count);
    }

    public void setCartId(String cartId) {
        put("half_pizza_cart_id", cartId);
    }

    /** The ids the basket holds, as a set of strings. */
    private Set<String> cartItems() {
        // Copied into a new HashSet because the set SharedPreferences returns must not be changed
        // in place; saving a changed copy is what stores the change.
        return new HashSet<>(prefs.getStringSet(CART_ITEMS, new HashSet<String>()));
    }

    public void addCartItem(String id) {
        Set<String> items = cartItems();
        // A set keeps one copy, so adding an id twice stores it once.
        items.add(id);
        prefs.edit().putStringSet(CART_ITEMS, items).commit();
    }

    public void removeCartItemId(String id) {
        Set<String> items = cartItems();
        items.remove(id);
        prefs.edit().putStringSet(CART_ITEMS, items).commit();
    }

    public void clearCartItems() {
        prefs.edit().remove(CART_ITEMS).commit();
    }

    /** The stored entry for this key, or null when the basket holds none. */
    public String getCartItem(String no, String id, String suffix) {
        // The entry is the three arguments joined: "1", "101" and "_0" give "1101_0", which is
        // returned only if that exact string is in the set.
        String item = no + id + suffix;
        return cartItems().contains(item) ? item : null;
    }

    /** Stores the choice of one pizza half ("1" or "2"); half 1's size is the one both halves share. */
    public void savePizzaSelection(String no, String menuId, String title, String size, String price) {
        // Keys are built from the half number, so "2" writes "pizza2_price".
        SharedPreferences.Editor editor = prefs.edit().putString("pizza" + no + "_id", menuId)
                .putString("pizza" + no + "_name", title).putString("pizza" + no + "_price", price);
        // Half 2 never writes half_size, so choosing it leaves half 1's size in place.
        if (no.equals("1")) {
            editor.putString("half_size", size);
        }
        editor.commit();
    }

    /** The values are written through at once, so there is nothing to reload. */
    public void refreshPizzaSelection() {
    }

    public String getPizza1Id() {
        // The ids and names default to null, unlike the prices and size, so callers can tell a
        // half that was never chosen.
        return prefs.getString("pizza1_id", null);
    }

    public String getPizza2Id() {
        return prefs.getString("pizza2_id", null);
    }

    public String getPizza1Name() {
        return prefs.getString("pizza1_name", null);
    }

    public String getPizza2Name() {
        return prefs.getString("pizza2_name", null);
    }

    public String getPizza1Price() {
        return get("pizza1_price");
    }

    public String getPizza2Price() {
        return get("pizza2_price");
    }

    public String getHalfSize() {
        return get("half_size");
    }

    public void clearHalfSelection() {
        SharedPreferences.Editor editor = prefs.edit().remove("half_size");
        // Removes both halves' three keys and the shared size in one commit.
        for (String no : new String[]{"1", "2"}) {
            editor.remove("pizza" + no + "_id").remove("pizza" + no + "_name").remove("pizza" + no + "_price");
        }
        editor.commit();
    }

    /** The key of an item's add-ons: the half ("" for a plain item), the id and the counter suffix. */
    public static String addonsKey(String no, String id, String suffix) {
        // For example, half "1", id "101" and suffix "0" give "1addOnsArray101_0", while a plain
        // item's "" half gives "addOnsArray101_0", so a half and a plain item with the same id and
        // suffix don't share a key.
        return no + "addOnsArray" + id + "_" + suffix;
    }

    /** The add-ons JSON stored for the item, or "" when none is. */
    public String getAddons(String no, String id, String suffix) {
        return get(addonsKey(no, id, suffix));
    }

    public void putAddons(String no, String id, String json, String suffix) {
        put(addonsKey(no, id, suffix), json);
    }

    /** Forgets the items chosen for every slot of the meal. */
    public void clearMeal(String mealMenuId) {
        SharedPreferences.Editor editor = prefs.edit();
        // Scans every stored key. For meal "55" it removes "mealitem2id_55" and
        // "mealitem2title_55"; matches needs the whole key to fit, so "mealitem2id_550" and other
        // meals' keys are kept.
        for (String key : prefs.getAll().keySet()) {
            if (key.matches("mealitem\\d+(id|title)_" + mealMenuId)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
