/*
 * Shows a loaded bitmap's pixel size in the owning DetailPopup's dimension label once the image
 * loader delivers it.
 */
package app.editor.ui2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.request.ResourceTransition;
import app.image.target.BitmapTarget;

public class BitmapSizeTarget extends BitmapTarget {

    public final DetailPopup owner;

    public BitmapSizeTarget(DetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onResourceReady(@NonNull Object result, @Nullable ResourceTransition transition) {
        Bitmap resource = (Bitmap) result;
        int w = resource.getWidth();
        int h = resource.getHeight();

        final StringBuilder sb = new StringBuilder();
        sb.append(w);
        sb.append(" x ");
        sb.append(h);
        owner.dimensionText.setText(sb.toString());
    }
}
