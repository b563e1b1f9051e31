package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource loading shared by the drawing tools; LOCK guards loads made from several threads.
 */
public final class ResourceCompat {
    public static final Object LOCK = new Object();

    private ResourceCompat() {
    }

    public static final class DrawableLoader {
        private DrawableLoader() {
        }

        public static Drawable getDrawable(Context context, int resId) {
            synchronized (LOCK) {
                return ContextCompat.getDrawable(context, resId);
            }
        }
    }
}
