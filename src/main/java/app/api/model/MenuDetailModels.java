/*
 * Holds a menu list reply: status.code reports the outcome and items carry each dish's display
 * fields as strings. Only itemCount is a number, and a meal row lists its slots in mealItems as
 * one string map per slot.
 */
package app.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The items of a category, of the pizza list or of a meal slot.
 */
public class MenuDetailModels {
    public MenuDetailStatus status;

    public List<MenuDetailItem> items;

    public class MenuDetailStatus {
        public int code;

        public String message;
    }

    public class MenuDetailItem {
        public String id;

        public String title;

        public String price;

        public String weight;

        public String rating;

        public String image;

        public String detail;

        public String hasAddOns;

        /**
         * How many of this item the user's basket holds.
         */
        public int itemCount;

        public String mealFlag;

        /**
         * A meal's slots, each with meal_qty, meal_size, meal_slug and meal_label.
         */
        public ArrayList<HashMap<String, String>> mealItems;
    }
}
