/*
 * Lets callers switch cropping on or off and read the current cutout parameters.
 */
package app.editor;

import com.fenvaro.photos.imagefilters.CropImageFilter;

public interface CropController {
    void setCropState(boolean enabled);

    CropImageFilter.CutoutFilter getCurrentParameter();
}
