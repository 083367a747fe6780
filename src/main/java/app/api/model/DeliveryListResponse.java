/*
 * Reply to getDeliveryList; deliveries is a raw ArrayList, so Gson fills it with generic types
 * such as maps for objects and doubles for numbers.
 */
package app.api.model;

import java.util.ArrayList;

public class DeliveryListResponse {
    public DeliveryStatus status;

    public ArrayList deliveries;

    public class DeliveryStatus {
        public String status;

        public String message;
    }
}
