/*
 * Reply to getMenuItem: a status code, one menu item and a list of extras. Price and quantity
 * arrive as strings, and isAddons and isSize are strings rather than booleans.
 */
package app.api.model;

import java.util.ArrayList;
import java.util.List;

public class MenuItemResponse {
    public MenuItemStatus status;

    public MenuItem menu;

    public List<Object> extras;

    public class MenuItem {
        public String id;

        public String name;

        public String price;

        public String description;

        public String image;

        /**
         * This is a raw list, so Gson builds each JSON object add-on as a generic map rather than
         * a typed object.
         */
        public ArrayList addOns;

        public String quantity;

        public String isAddons;

        public String isSize;

        /**
         * Each size as a map of size_title and size_price.
         */
        public ArrayList sizes;

        public String size;

        public String detail;
    }

    public class MenuItemStatus {
        public int code;
    }
}
