/*
 * Reply to getDriverLocation, which Gson reads through the @SerializedName keys response, message
 * and order_details, with the driver coordinates arriving as strings under order_details. message
 * and orderDetails are private and read through their getters, while response is public.
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Model classes for driver location response
public class DriverLocationResponse {
    @Expose
    @SerializedName("response")
    public ResponseStatus response;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("order_details")
    private OrderDetails orderDetails = null;

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public String getMessage() {
        return message;
    }

    public class OrderDetails {
        @Expose
        @SerializedName("driver_latitude")
        public String latitude;
        @Expose
        @SerializedName("driver_longitude")
        public String longitude;
    }

    public class ResponseStatus {
        public int code;
    }
}
