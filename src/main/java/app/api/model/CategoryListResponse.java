/*
 * Category list reply: a status with code and message, and categories whose fields, sortOrder
 * included, arrive as strings to parse before ordering.
 */
package app.api.model;

import java.util.List;

public class CategoryListResponse {
    public CategoryStatus status;

    public List<Category> categories;

    public class Category {
        public String id;

        public String name;

        public String slug;

        public String description;

        public String image;

        public String sortOrder;
    }

    public class CategoryStatus {
        public int code;

        public String message;
    }
}
