/*
 * An address reply: status gives the code and message, and data holds the address id, six free
 * address lines and a postcode, all as strings.
 */
package app.basket.api.model;

/**
 * The user's delivery address, one line per field.
 */
public class AddressResponse {
    public AddressStatus status;

    public AddressData data;

    public class AddressStatus {
        public int code;

        public String message;
    }

    public class AddressData {
        public String addressId;

        public String addressLine1;

        public String addressLine2;

        public String addressLine3;

        public String addressLine4;

        public String addressLine5;

        public String addressLine6;

        public String postcode;
    }
}
