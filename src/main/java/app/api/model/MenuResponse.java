/*
 * A search reply: a message and the matching items, each with its display fields held as strings.
 */
package app.api.model;

import java.util.List;

/**
 * The items whose names match a search.
 */
public class MenuResponse {
    public String message;

    public List<MenuItem> items;

    public class MenuItem {
        public String id;

        public String title;

        public String price;

        public String weight;

        public String rating;

        public String image;

        public String detail;
    }
}
