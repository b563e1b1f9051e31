package app.editor;

import android.graphics.RectF;

import com.fenvaro.photos.imagefilters.CropImageFilter;

/**
 * The layer that the crop overlay crops (the single picture): it shows the crop as it changes.
 */
public interface CropLayer {
    void onCropParamsChanged(CropImageFilter.CutoutFilter params);

    /** The picture's rect on screen, in the editor view's coordinates. */
    RectF getViewBounds();

    void setCropping(boolean cropping);
}
