package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that also hands out its source bitmap (a sticker's picture).
 */
public class BitmapSourceDrawable extends BitmapDrawable {
    public BitmapSourceDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
