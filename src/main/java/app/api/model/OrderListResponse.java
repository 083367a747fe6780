/*
 * Reply to getOrderList: a status with code and message, and the orders, each with its products,
 * driver details, coordinates and rating. Every scalar field of an order or product, totals and
 * coordinates included, is a String, so callers parse these before arithmetic or map use.
 */
package app.api.model;

import java.util.List;

public class OrderListResponse {
    public OrderListStatus status;

    public List<Order> orders;

    public class Order {
        public String orderId;

        public String userId;

        public String date;

        public String total;

        public String status;

        public String address;

        public List<OrderProduct> items;

        public String paymentType;

        public String driverName;

        public String driverPhone;

        public String latitude;

        public String longitude;

        public String rating;
    }

    public class OrderProduct {
        public String name;

        public String quantity;

        public String price;

        public String image;
    }

    public class OrderListStatus {
        public int code;

        public String message;
    }
}
