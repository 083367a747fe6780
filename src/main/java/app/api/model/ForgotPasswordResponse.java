/*
 * Reply to forgotPassword: a result holding a numeric code and an email string.
 */
package app.api.model;

public class ForgotPasswordResponse {
    public ForgotPasswordResult result;

    public class ForgotPasswordResult {
        public int code;

        public String email;
    }
}
