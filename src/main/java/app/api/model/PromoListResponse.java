/*
 * Reply to getAllPromos: a message and promos whose code, title, description, expiry and terms are
 * strings.
 */
package app.api.model;

import java.util.List;

public class PromoListResponse {
    public String message;

    public List<PromoItem> promos;

    public class PromoItem {
        public String code;

        public String title;

        public String description;

        public String expiry;

        public String terms;
    }
}
