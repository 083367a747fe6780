/*
 * Reply to getMenuSlider: image strings in the order the JSON lists them.
 */
package app.api.model;

import java.util.ArrayList;

public class MenuSliderResponse {
    public ArrayList<String> images;
}
