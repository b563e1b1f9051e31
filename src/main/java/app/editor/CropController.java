package app.editor;

import com.fenvaro.photos.imagefilters.FilterParameters;

/**
 * Switches crop mode and exposes the current filter parameter.
 */
public interface CropController {
    void setCropState(boolean enabled);

    FilterParameters.Parameter getCurrentParameter();
}
