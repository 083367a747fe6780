package app.api.model;

public class CartResponse {
    public CartSummary summary;

    public CartDetails details;

    public class CartSummary {
        public String status;

        /**
         * total is an int, so a fractional JSON number makes the Gson parse fail.
         */
        public int total;
    }

    public class CartDetails {
        public String key;

        public String value;
    }
}
