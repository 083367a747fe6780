/*
 * Holds the basket reply that CheckoutActivity and the tests read. A status.code of 200 marks
 * success, items are the rows that are shown and summed, and orderId is handed on to payment.
 * Prices and counts arrive as strings, so readers parse them: CheckoutActivity adds each row's
 * price with Float.parseFloat, so rows "9.50" and "3.00" give 12.5.
 */
package app.api.model;

import java.util.HashMap;
import java.util.List;

/**
 * The user's basket: its rows and the reply's status.
 */
public class BasketModels {
    public BasketStatus status;

    public List<BasketItem> items;

    /**
     * The id of the order the basket will be paid as.
     */
    public String orderId;

    public class BasketStatus {
        public int code;

        public String message;
    }

    public class BasketItem {
        /**
         * The test passes this as the mid extra when it opens the add-ons screen for a basket row.
         */
        public String cartId;

        public String menuId;

        public String title;

        public String image;

        /**
         * The row's line price: unit price times quantity, plus its add-ons.
         */
        public String price;

        public String unitPrice;

        public String count;

        public String type;

        public String variantId;

        /**
         * "no" when the item offers no add-ons.
         */
        public String addOns;

        public String addOnsNames;

        public String halfPizza;

        public String mealFlag;

        public String halfCounter;

        public String mealCounter;

        /**
         * The halves or meal items of a combined row.
         */
        public List<HashMap<String, String>> parts;
    }
}
