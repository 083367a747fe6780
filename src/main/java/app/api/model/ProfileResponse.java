/*
 * A profile reply: meta carries the code and message, and data holds the user's name, contact
 * details, address fields and image URL, all as strings.
 */
package app.api.model;

public class ProfileResponse {
    public ProfileMeta meta;

    public ProfileData data;

    public class ProfileMeta {
        public int code;

        public String message;
    }

    public class ProfileData {
        public String name;

        public String email;

        public String contact;

        public String address1;

        public String address2;

        public String city;

        public String state;

        public String country;

        public String pinCode;

        public String imageUrl;
    }
}
