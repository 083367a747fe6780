/*
 * Reply to updateOrderReview: a result holding a numeric code and a message.
 */
package app.api.model;

public class ReviewResponse {
    public ReviewResult result;

    public class ReviewResult {
        public int code;

        public String message;
    }
}
