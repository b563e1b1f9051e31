/*
 * Receives blur filter parameters and a blur radius from an editor.
 */
package app.editor;

import com.fenvaro.photos.imagefilters.ImageFilterBlurry;

public interface BlurListener {


    void setBlurListener(ImageFilterBlurry.Params params);


    void setBlurRadius(int radius);
}
