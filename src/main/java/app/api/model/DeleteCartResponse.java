/*
 * Reply to deleteCart: a result with code, message, user id and a cart count held as a string.
 */
package app.api.model;

public class DeleteCartResponse {
    public DeleteCartResult result;

    public class DeleteCartResult {
        public int code;

        public String message;

        public String userId;

        public String cartCount;
    }
}
