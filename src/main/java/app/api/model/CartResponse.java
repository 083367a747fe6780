/*
 * Reply to the cart insert and update calls: a summary with code, message and int total, plus
 * details such as cart count and cart id as strings.
 */
package app.api.model;

public class CartResponse {
    public CartSummary summary;

    public CartDetails details;

    public class CartSummary {
        public int code;

        public String message;

        public int total;
    }

    public class CartDetails {
        public String key;

        public String value;

        public String cartCount;

        public String orderId;

        public String cartId;

        public String mid;
    }
}
