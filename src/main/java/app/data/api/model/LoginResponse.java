/*
 * A login reply with a status and a user; the two social registration replies extend it and share
 * this shape.
 */
package app.data.api.model;

/**
 * The reply to a login; user is null unless the code is 200.
 */
public class LoginResponse {
    public LoginStatus status;

    public LoginUser user;

    public class LoginStatus {
        public int code;

        public String message;
    }

    public class LoginUser {
        public String userId;

        public String name;

        public String email;

        public String phone;
    }
}
