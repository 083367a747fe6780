/*
 * Shared reply type of signup and verifyOtp: a status with code and message, and the user's id,
 * name, email, phone and device details.
 */
package app.api.model;

public class SignupResponse {
    public SignupStatus status;

    public UserInfo user;

    public class SignupStatus {
        public int code;

        public String message;
    }

    public class UserInfo {
        public String userId;

        public String name;

        public String email;

        public String phone;

        public String deviceType;

        public String deviceToken;
    }
}
