package model;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

/**
 * One blend of the dual-exposure panel: the photo, the second photo, the blend's name and mode,
 * its place in the list, and the photo with the second one blended in (its thumbnail).
 */
public class ExposureItem {
    public Bitmap base;
    public Bitmap blend;
    public String title;
    public Xfermode xfermode;
    public int position;
    public Bitmap preview;
}
