/*
 * Holds the banner list Gson reads by exact field names, each entry with an image, title and link.
 */
package app.api.model;

import java.util.List;

public class BannerListResponse {
    public List<Banner> banners;

    public class Banner {
        public String image;

        public String title;

        public String link;
    }
}
