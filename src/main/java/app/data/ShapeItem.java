package app.data;

import android.graphics.Path;

/**
 * One cutout shape: its path data (name), the parsed path, and its thumbnail.
 */
public class ShapeItem {
    public String name;
    public Path path;
    public int drawableRes;
}
