package app.data.api.model;

/**
 * The reply to a social registration: the user found or created for the social id.
 */
public class RegisterFacebookResponse extends LoginResponse {
}
