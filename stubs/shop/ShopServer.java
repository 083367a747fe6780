// Stand-in for the shop's web API (a PHP server that can't be had here): serves every path the
// app calls from stubs/shop/shop.json, keeping users, carts and orders in memory.
package shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    /** The OTP each signed-up user must confirm, by user id. */
    public final Map<String, String> otps = new HashMap<>();
    private int nextId = 9000;

    private ShopServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("shop.data", "stubs/shop/shop.json")))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth/api/", this::handle);
        server.start();
    }

    /** Starts on the port (0 picks a free one) and points the app's setting at it. */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(port);
        System.setProperty("shop.api.url", shop.url());
        return shop;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stand-in at " + shop.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String key : json.keySet()) {
                p.put(key, json.get(key).getAsString());
            }
        } else {
            parse(body, p);
        }
        Object reply;
        synchronized (this) {
            reply = route(exchange.getRequestURI().getPath().substring("/auth/api/".length()), p);
        }
        byte[] bytes = (reply == null ? "" : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Form and query pairs; a repeated key keeps its last value. */
    private static void parse(String pairs, Map<String, String> into) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p) {
        String user = p.getOrDefault("cart_user_id", p.getOrDefault("user_id", ""));
        switch (path) {
            case "user/m.signup.php":
                return p.containsKey("user_otp") ? verifyOtp(p) : signup(p);
            case "user/m.login.php": {
                JsonObject u = find("users", "email", p.get("email"));
                return u != null && u.get("password").getAsString().equals(p.get("password"))
                        ? withUser(status("code", 200, "Welcome back"), u) : status("code", 401, "Invalid email or password");
            }
            case "user/m.forgot.php": {
                JsonObject result = new JsonObject();
                result.addProperty("code", find("users", "email", p.get("user_email")) != null ? 200 : 404);
                result.addProperty("email", p.get("user_email"));
                return wrap("result", result);
            }
            case "user/m.get_profile.php":
                return profile(p.get("user_id"));
            case "user/m.get_address.php":
                return address(p.get("user_id"));
            case "user_profile_update_api.php": {
                JsonObject u = find("users", "userId", p.get("user_id"));
                if (u == null) {
                    return status("code", 404, "No such user");
                }
                u.addProperty("name", p.get("user_name"));
                u.addProperty("email", p.get("user_email"));
                u.addProperty("phone", p.get("user_phone"));
                return status("code", 200, "Profile updated");
            }
            case "user_register_fb_api.php":
                return social("fb_id", p);
            case "user_register_gplus_api.php":
                return social("gplus_id", p);
            case "banner/get_bannerlist.php":
                return wrap("banners", data.get("banners"));
            case "category/get_categorylist.php":
                return categories();
            case "menu/get_menulist.php":
                return menuList(p.get("search_by"), p.get("search_keyword"), user);
            case "menu/get_menuitem.php":
                return menuItem(p.get("search_keyword"), user);
            case "menu/get_menusearch.php":
                return search(p.get("search_keyword"));
            case "menu/get_menuslider.php": {
                JsonObject item = find("menu", "id", p.get("search_keyword"));
                return wrap("images", item == null ? new JsonArray() : item.get("images"));
            }
            case "addon/get_addonlist.php":
                return addonList(p.get("search_keyword"), user);
            case "cart/get_cartlist.php":
                return cartList(p.get("search_keyword"));
            case "cart/m.insert_cart.php":
                return "yes".equals(p.get("cart_meal")) ? insertMeal(user, p) : insert(user, p);
            case "cart/m.update_quantity.php":
                return updateQuantity(user, p.get("cart_menu_id"), p.get("cart_menu_qty"));
            case "cart/m.update_cart.php":
                return updateAddons(user, p);
            case "cart/m.delete_cart.php":
                return delete(user, p.get("cart_id"));
            case "promo/get_promo.php":
                return p.containsKey("search_keyword") ? promo(p.get("search_keyword"), p.get("cart_total")) : promos();
            case "delivery/get_deliverylist.php": {
                JsonObject reply = status("status", "200", "Delivery areas");
                reply.add("deliveries", data.get("deliveries"));
                return reply;
            }
            case "payment_detail": {
                JsonObject reply = new JsonObject();
                reply.addProperty("paymentUrl", url() + "paypal.php?user_id=" + user);
                reply.addProperty("amount", Math.round(cartTotal(user)));
                return reply;
            }
            case "customer_order/get_orderlist.php":
                return orders(p.get("search_keyword"));
            case "customer_order/m.update_customer_order.php":
                return review(p);
            case "customer_order/get_driver_location.php":
                return driver(p.get("customer_order_id"), p.get("customer_order_user_id"));
            default:
                return null;
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    /** A reply holding one status object, e.g. {"status": {"code": 200, "message": "…"}}. */
    private static JsonObject status(String codeKey, Object code, String message) {
        return status("status", codeKey, code, message);
    }

    private static JsonObject status(String key, String codeKey, Object code, String message) {
        JsonObject status = new JsonObject();
        if (code instanceof Number) {
            status.addProperty(codeKey, (Number) code);
        } else {
            status.addProperty(codeKey, (String) code);
        }
        status.addProperty("message", message);
        return wrap(key, status);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject withUser(JsonObject reply, JsonObject u) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"userId", "name", "email", "phone"}) {
            user.addProperty(key, str(u, key));
        }
        reply.add("user", user);
        return reply;
    }

    private JsonObject newUser(Map<String, String> p) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(nextId++));
        u.addProperty("name", p.get("user_username"));
        u.addProperty("email", p.get("user_email"));
        u.addProperty("phone", p.get("user_phone"));
        u.addProperty("password", p.getOrDefault("user_password", ""));
        data.getAsJsonArray("users").add(u);
        return u;
    }

    private Object signup(Map<String, String> p) {
        if (find("users", "email", p.get("user_email")) != null) {
            return status("code", 409, "This email is already registered");
        }
        JsonObject u = newUser(p);
        u.addProperty("verified", false);
        otps.put(str(u, "userId"), String.format("%04d", new Random().nextInt(10000)));
        return withUser(status("code", 200, "We have sent you a code"), u);
    }

    private Object verifyOtp(Map<String, String> p) {
        JsonObject u = find("users", "userId", p.get("user_auth"));
        if (u == null || !p.get("user_otp").equals(otps.get(p.get("user_auth")))) {
            return status("code", 401, "The code is wrong");
        }
        u.addProperty("verified", true);
        otps.remove(p.get("user_auth"));
        return withUser(status("code", 200, "Your account is ready"), u);
    }

    /** Finds the user by the social id, else by email, else creates one. */
    private Object social(String idKey, Map<String, String> p) {
        JsonObject u = find("users", idKey, p.get(idKey));
        if (u == null) {
            u = find("users", "email", p.get("user_email"));
        }
        if (u == null) {
            u = newUser(p);
        }
        u.addProperty(idKey, p.get(idKey));
        return withUser(status("code", 200, "Welcome"), u);
    }

    private Object profile(String userId) {
        JsonObject u = find("users", "userId", userId);
        if (u == null) {
            return status("meta", "code", 404, "No such user");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[]{"name", "email", "address1", "address2", "city", "state", "country", "pinCode", "imageUrl"}) {
            d.addProperty(key, str(u, key));
        }
        d.addProperty("contact", str(u, "phone"));
        JsonObject reply = status("meta", "code", 200, "Profile");
        reply.add("data", d);
        return reply;
    }

    private Object address(String userId) {
        JsonObject u = find("users", "userId", userId);
        if (u == null) {
            return status("code", 404, "No such user");
        }
        JsonObject d = new JsonObject();
        d.addProperty("addressId", "A" + userId);
        String[] lines = {"address1", "address2", "city", "state", "country", ""};
        for (int i = 0; i < lines.length; i++) {
            d.addProperty("addressLine" + (i + 1), str(u, lines[i]));
        }
        d.addProperty("postcode", str(u, "pinCode"));
        JsonObject reply = status("code", 200, "Address");
        reply.add("data", d);
        return reply;
    }

    /** The category's title sits in image and its picture in description, as the app reads them. */
    private Object categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement m : data.getAsJsonArray("menu")) {
                count += str(m.getAsJsonObject(), "cid").equals(str(c, "id")) ? 1 : 0;
            }
            c.addProperty("sortOrder", String.valueOf(count));
            list.add(c);
        }
        JsonObject reply = status("code", 200, "Categories");
        reply.add("categories", list);
        return reply;
    }

    private int quantityInCart(String user, String menuId) {
        int count = 0;
        for (JsonObject row : cart(user)) {
            if (str(row, "menuId").equals(menuId)) {
                count += row.get("count").getAsInt();
            }
        }
        return count;
    }

    /** Items of a category (menu_cid), or of a group such as "pizza" or a meal slot's slug (menu_name). */
    private Object menuList(String searchBy, String keyword, String user) {
        boolean byCategory = "menu_cid".equals(searchBy);
        if (byCategory && find("categories", "id", keyword) == null) {
            return status("code", 404, "This category is not on the menu");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("menu")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, byCategory ? "cid" : "group").equals(keyword)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "price", "weight", "rating", "image", "detail"}) {
                    item.addProperty(key, str(m, key));
                }
                item.addProperty("hasAddOns", m.has("addons") ? "yes" : "no");
                item.addProperty("itemCount", quantityInCart(user, str(m, "id")));
                item.addProperty("mealFlag", m.has("mealItems") ? "yes" : "no");
                if (m.has("mealItems")) {
                    item.add("mealItems", m.get("mealItems"));
                }
                items.add(item);
            }
        }
        JsonObject reply = status("code", 200, "Menu");
        reply.add("items", items);
        return reply;
    }

    private Object menuItem(String menuId, String user) {
        JsonObject m = find("menu", "id", menuId);
        if (m == null) {
            return status("code", 404, "This item is not on the menu");
        }
        JsonObject menu = new JsonObject();
        for (String key : new String[]{"id", "price", "image", "detail"}) {
            menu.addProperty(key, str(m, key));
        }
        menu.addProperty("name", str(m, "title"));
        menu.addProperty("description", str(m, "detail"));
        menu.addProperty("quantity", String.valueOf(quantityInCart(user, menuId)));
        menu.addProperty("isAddons", m.has("addons") ? "yes" : "no");
        menu.addProperty("isSize", m.has("sizes") ? "yes" : "no");
        // The size in the user's basket, else the first size the item comes in.
        String size = m.has("sizes") ? str(m.getAsJsonArray("sizes").get(0).getAsJsonObject(), "size_title") : "";
        for (JsonObject row : cart(user)) {
            size = str(row, "menuId").equals(menuId) ? str(row, "size") : size;
        }
        menu.addProperty("size", size);
        if (m.has("sizes")) {
            menu.add("sizes", m.get("sizes"));
        }
        JsonObject reply = status("code", 200, "Item");
        reply.add("menu", menu);
        reply.add("extras", new JsonArray());
        return reply;
    }

    private Object search(String keyword) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("menu")) {
            JsonObject m = e.getAsJsonObject();
            if (!keyword.isEmpty() && str(m, "title").toLowerCase().contains(keyword.toLowerCase())) {
                items.add(m);
            }
        }
        JsonObject reply = wrap("items", items);
        reply.addProperty("message", items.size() + " items found");
        return reply;
    }

    /** The item's add-on categories in the app's numbered form, none chosen. */
    private JsonArray addonCatalogue(JsonObject m) {
        JsonArray categories = new JsonArray();
        if (!m.has("addons")) {
            return categories;
        }
        int i = 0;
        for (JsonElement e : data.getAsJsonObject("addons").getAsJsonArray(str(m, "addons"))) {
            JsonObject def = e.getAsJsonObject();
            String prefix = "addon_category_" + (++i);
            JsonObject category = new JsonObject();
            category.addProperty(prefix + "_title", str(def, "title"));
            category.addProperty(prefix + "_type", str(def, "type"));
            JsonArray options = new JsonArray();
            int n = 0;
            for (JsonElement o : def.getAsJsonArray("options")) {
                String key = prefix + "_option_" + (++n);
                JsonObject option = new JsonObject();
                option.addProperty(key + "_title", str(o.getAsJsonObject(), "title"));
                option.addProperty(key + "_price", str(o.getAsJsonObject(), "price"));
                option.addProperty(key + "_ischecked", "no");
                options.add(option);
            }
            category.add(prefix + "_options", options);
            categories.add(category);
        }
        return categories;
    }

    /** The add-ons JSON a cart row keeps for this item, plain, half or meal part; null if none. */
    private String savedAddons(String user, String itemId) {
        for (JsonObject row : cart(user)) {
            for (Map.Entry<String, JsonElement> e : row.getAsJsonObject("addonsByItem").entrySet()) {
                if (e.getKey().equals(itemId) && !e.getValue().getAsString().isEmpty()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return null;
    }

    private Object addonList(String itemId, String user) {
        JsonObject m = find("menu", "id", itemId);
        JsonObject addons = new JsonObject();
        String saved = savedAddons(user, itemId);
        if (saved != null) {
            addons.add("addon_categories", JsonParser.parseString(saved).getAsJsonArray().get(0).getAsJsonObject().get("addon_categories"));
        } else if (m != null && m.has("addons")) {
            addons.add("addon_categories", addonCatalogue(m));
        }
        JsonObject reply = status("response", "code", 200, "Add-ons");
        reply.add("addons", addons);
        return reply;
    }

    private List<JsonObject> cart(String user) {
        return carts.computeIfAbsent(user, k -> new ArrayList<>());
    }

    /** The price element of a saved add-ons list, 0 when there is none. */
    private static double addonsPrice(String json) {
        if (json == null || json.isEmpty()) {
            return 0;
        }
        return JsonParser.parseString(json).getAsJsonArray().get(2).getAsJsonObject().get("addOn_Price").getAsDouble();
    }

    /** The checked options' titles in a saved add-ons list. */
    private static List<String> addonsNames(String json) {
        List<String> names = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return names;
        }
        for (JsonElement c : JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("addon_categories")) {
            for (Map.Entry<String, JsonElement> category : c.getAsJsonObject().entrySet()) {
                if (!category.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement o : category.getValue().getAsJsonArray()) {
                    for (String key : o.getAsJsonObject().keySet()) {
                        if (key.endsWith("_ischecked") && "yes".equals(str(o.getAsJsonObject(), key))) {
                            names.add(str(o.getAsJsonObject(), key.replace("_ischecked", "_title")));
                        }
                    }
                }
            }
        }
        return names;
    }

    /** A row's line price: unit price times quantity, plus its add-ons. */
    private static double linePrice(JsonObject row) {
        double price = row.get("unitPrice").getAsDouble() * row.get("count").getAsInt();
        for (Map.Entry<String, JsonElement> e : row.getAsJsonObject("addonsByItem").entrySet()) {
            price += addonsPrice(e.getValue().getAsString());
        }
        return Math.round(price * 100) / 100.0;
    }

    private double cartTotal(String user) {
        double total = 0;
        for (JsonObject row : cart(user)) {
            total += linePrice(row);
        }
        return total;
    }

    private Object cartList(String user) {
        JsonArray items = new JsonArray();
        for (JsonObject row : cart(user)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"cartId", "menuId", "title", "image", "type", "size", "variantId", "halfPizza", "mealFlag", "halfCounter", "mealCounter"}) {
                item.addProperty(key, str(row, key));
            }
            item.addProperty("unitPrice", str(row, "unitPrice"));
            item.addProperty("count", str(row, "count"));
            item.addProperty("price", String.valueOf(linePrice(row)));
            boolean offers = false;
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : row.getAsJsonObject("addonsByItem").entrySet()) {
                JsonObject m = find("menu", "id", e.getKey());
                offers |= m != null && m.has("addons");
                names.addAll(addonsNames(e.getValue().getAsString()));
            }
            item.addProperty("addOns", offers ? "yes" : "no");
            item.addProperty("addOnsNames", String.join(", ", names));
            if (row.has("parts")) {
                item.add("parts", row.get("parts"));
            }
            items.add(item);
        }
        JsonObject reply = status("code", 200, items.size() == 0 ? "Your basket is empty" : "Basket");
        reply.add("items", items);
        reply.addProperty("orderId", "7" + user);
        return reply;
    }

    private JsonObject newRow(String user, String menuId, String title, String price) {
        JsonObject row = new JsonObject();
        row.addProperty("cartId", String.valueOf(nextId++));
        row.addProperty("menuId", menuId);
        row.addProperty("title", title);
        row.addProperty("unitPrice", price);
        row.addProperty("count", 0);
        row.addProperty("variantId", "");
        row.addProperty("halfPizza", "no");
        row.addProperty("mealFlag", "no");
        row.add("addonsByItem", new JsonObject());
        cart(user).add(row);
        return row;
    }

    private JsonObject cartReply(String user, String message, JsonObject row) {
        JsonObject reply = status("summary", "code", 200, message);
        JsonObject details = new JsonObject();
        details.addProperty("cartCount", String.valueOf(cart(user).size()));
        details.addProperty("orderId", "7" + user);
        if (row != null) {
            details.addProperty("cartId", str(row, "cartId"));
            details.addProperty("mid", str(row, "cartId"));
        }
        reply.add("details", details);
        return reply;
    }

    /** A plain item joins its row of the same size; a half-and-half gets a row of its own. */
    private Object insert(String user, Map<String, String> p) {
        String menuId = p.get("cart_menu_id");
        int qty = Integer.parseInt(p.getOrDefault("cart_menu_qty", "1"));
        JsonObject row = null;
        if ("yes".equals(p.get("cart_hh"))) {
            String[] ids = menuId.split(",");
            JsonObject first = find("menu", "id", ids[0]), second = find("menu", "id", ids[1]);
            if (first == null || second == null) {
                return status("summary", "code", 404, "Choose two pizzas from the menu");
            }
            row = newRow(user, menuId, "Half " + str(first, "title") + " / half " + str(second, "title"), p.get("cart_menu_price"));
            row.addProperty("image", str(first, "image"));
            row.addProperty("type", "half");
            row.addProperty("size", p.getOrDefault("cart_menu_size", ""));
            row.addProperty("halfPizza", "yes");
            row.addProperty("halfCounter", p.get("cart_half_counter"));
            JsonArray parts = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject half = i == 1 ? first : second, part = new JsonObject();
                part.addProperty("cart_half_pizza_" + i + "_title", str(half, "title"));
                part.addProperty("cart_half_pizza_" + i + "_id", ids[i - 1]);
                parts.add(part);
                row.getAsJsonObject("addonsByItem").addProperty(ids[i - 1], p.getOrDefault("cart_half_add_ons_" + i, ""));
            }
            row.add("parts", parts);
        } else {
            JsonObject m = find("menu", "id", menuId);
            if (m == null) {
                return status("summary", "code", 404, "This item is not on the menu");
            }
            String size = p.getOrDefault("cart_menu_size", "");
            for (JsonObject r : cart(user)) {
                row = str(r, "menuId").equals(menuId) && str(r, "size").equals(size) ? r : row;
            }
            if (row == null) {
                row = newRow(user, menuId, str(m, "title"), p.get("cart_menu_price"));
                row.addProperty("image", str(m, "image"));
                row.addProperty("type", "menu");
                row.addProperty("size", size);
                row.getAsJsonObject("addonsByItem").addProperty(menuId, "");
            }
        }
        row.addProperty("count", row.get("count").getAsInt() + qty);
        return cartReply(user, "Added to your basket", row);
    }

    /** A meal: one row with each slot's item and add-ons, answered in the meal form's shape. */
    private Object insertMeal(String user, Map<String, String> p) {
        JsonObject meal = find("menu", "id", p.get("cart_meal_menu_id"));
        JsonObject response = new JsonObject();
        if (meal == null) {
            response.addProperty("code", 404);
            response.addProperty("message", "This meal is not on the menu");
            return wrap("response", response);
        }
        JsonObject row = newRow(user, str(meal, "id"), str(meal, "title"), p.get("cart_menu_price"));
        row.addProperty("image", str(meal, "image"));
        row.addProperty("type", "meal");
        row.addProperty("mealFlag", "yes");
        row.addProperty("mealCounter", p.get("cart_meal_counter"));
        row.addProperty("count", 1);
        JsonArray parts = new JsonArray();
        String[] ids = p.get("cart_menu_id").split(",");
        for (int i = 1; i <= ids.length; i++) {
            JsonObject part = new JsonObject();
            part.addProperty("cart_meal_item_" + i + "_title", str(find("menu", "id", ids[i - 1]), "title"));
            part.addProperty("cart_meal_item_" + i + "_id", ids[i - 1]);
            part.addProperty("cart_meal_menu_id", str(meal, "id"));
            parts.add(part);
            row.getAsJsonObject("addonsByItem").addProperty(ids[i - 1], p.getOrDefault("cart_meal_add_ons_" + i, ""));
        }
        row.add("parts", parts);
        response.addProperty("code", 200);
        response.addProperty("message", "Meal added to your basket");
        JsonObject added = new JsonObject();
        added.addProperty("cart_items", cart(user).size());
        JsonObject reply = wrap("response", response);
        reply.add("add_cart", added);
        return reply;
    }

    private JsonObject row(String user, String key, String value) {
        for (JsonObject row : cart(user)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Step "1" adds one, "-1" takes one away, "0" removes the row. */
    private Object updateQuantity(String user, String menuId, String step) {
        JsonObject row = row(user, "menuId", menuId);
        if (row == null) {
            return status("summary", "code", 404, "This item is not in your basket");
        }
        int count = "0".equals(step) ? 0 : row.get("count").getAsInt() + Integer.parseInt(step);
        row.addProperty("count", count);
        if (count <= 0) {
            cart(user).remove(row);
        }
        return cartReply(user, count <= 0 ? "Removed from your basket" : "Basket updated", row);
    }

    /** Stores a row's add-ons: cart_add_ons for a plain item, cart_half_add_ons_N or cart_meal_add_ons_N for a part. */
    private Object updateAddons(String user, Map<String, String> p) {
        JsonObject row = row(user, "cartId", p.get("cart_id"));
        if (row == null) {
            return status("summary", "code", 404, "This item is not in your basket");
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if (key.equals("cart_add_ons")) {
                row.getAsJsonObject("addonsByItem").addProperty(str(row, "menuId"), e.getValue());
            } else if (key.startsWith("cart_half_add_ons_") || key.startsWith("cart_meal_add_ons_")) {
                int part = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
                String kind = key.startsWith("cart_half") ? "cart_half_pizza_" : "cart_meal_item_";
                String itemId = str(row.getAsJsonArray("parts").get(part - 1).getAsJsonObject(), kind + part + "_id");
                row.getAsJsonObject("addonsByItem").addProperty(itemId, e.getValue());
            }
        }
        return cartReply(user, "Add-ons saved", row);
    }

    private Object delete(String user, String cartId) {
        JsonObject row = row(user, "cartId", cartId);
        if (row != null) {
            cart(user).remove(row);
        }
        JsonObject result = status("result", "code", row == null ? 404 : 200, row == null ? "This item is not in your basket" : "Removed from your basket").getAsJsonObject("result");
        result.addProperty("userId", user);
        result.addProperty("cartCount", String.valueOf(cart(user).size()));
        return wrap("result", result);
    }

    private Object promos() {
        JsonObject reply = wrap("promos", data.get("promos"));
        reply.addProperty("message", "Promos");
        return reply;
    }

    /** A code applies when the cart total reaches its minimum. */
    private Object promo(String code, String cartTotal) {
        JsonObject promo = find("promos", "code", code);
        JsonObject reply = new JsonObject();
        double total = cartTotal == null || cartTotal.isEmpty() ? 0 : Double.parseDouble(cartTotal);
        if (promo == null) {
            reply.addProperty("message", "This promo code is not valid");
        } else if (total < promo.get("min_total").getAsDouble()) {
            reply.addProperty("message", "This code needs an order of " + promo.get("min_total").getAsInt() + " or more");
        } else {
            JsonObject info = new JsonObject();
            info.addProperty("code", code);
            info.addProperty("discount", promo.get("discount").getAsInt());
            reply.add("info", info);
            reply.addProperty("message", "Promo applied");
        }
        return reply;
    }

    private Object orders(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                list.add(e);
            }
        }
        JsonObject reply = status("code", 200, "Orders");
        reply.add("orders", list);
        return reply;
    }

    private Object review(Map<String, String> p) {
        JsonObject order = find("orders", "orderId", p.get("customer_order_id"));
        if (order == null || !str(order, "userId").equals(p.get("customer_order_user_id"))) {
            return status("result", "code", 404, "No such order");
        }
        order.addProperty("review_stars", p.get("customer_order_stars"));
        order.addProperty("review_msg", p.get("customer_order_review_msg"));
        return status("result", "code", 200, "Thank you for your review");
    }

    private Object driver(String orderId, String userId) {
        JsonObject order = find("orders", "orderId", orderId);
        JsonObject reply = new JsonObject();
        JsonObject response = new JsonObject();
        response.addProperty("code", order == null ? 404 : 200);
        reply.add("response", response);
        reply.addProperty("message", order == null ? "No such order" : "Driver position");
        if (order != null) {
            JsonObject details = new JsonObject();
            details.addProperty("driver_latitude", str(order, "driver_latitude"));
            details.addProperty("driver_longitude", str(order, "driver_longitude"));
            reply.add("order_details", details);
        }
        return reply;
    }
}
