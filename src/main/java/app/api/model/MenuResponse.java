package app.api.model;

import java.util.List;

/**
 * The items whose names match a search.
 */
public class MenuResponse {
    public String message;

    public List<MenuItem2> items;

    public class MenuItem2 {
        public String id;

        public String title;

        public String price;

        public String weight;

        public String rating;

        public String image;

        public String detail;
    }
}
