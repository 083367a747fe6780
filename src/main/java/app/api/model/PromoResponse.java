/*
 * Reply to getPromoByUser: info with the code and an int discount, a message, and a raw promos
 * list of generic values.
 */
package app.api.model;

import java.util.ArrayList;

public class PromoResponse {
    public PromoInfo info;

    public String message;

    public ArrayList promos;

    public class PromoInfo {
        public String code;

        public int discount;
    }
}
