/*
 * A profile-update reply: only a status code and message come back.
 */
package app.data.api.model;

public class UpdateProfileResponse {
    public UpdateStatus status;

    public class UpdateStatus {
        public int code;

        public String message;
    }
}
