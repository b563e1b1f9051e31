package app.editor;

import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;

import app.editor.render.SingleImageView;

/**
 * What the focus and skin panels ask of the picture: focus (tilt-shift) and hand-painted blur
 * with their undo and redo, and the skin smoothing brush.
 */
public interface EditorController {
    SingleImageView getImageView();

    void setFocusEnabled(boolean enabled);

    void setFocusParams(ImageFilterFocus.Params params);

    void applyFocus(boolean apply);

    void cancelFocus();

    void setHandBlurParams(ImageFilterBlurry.Params params, int position, boolean first);

    void setHandBlurProgress(int progress, int position);

    void setPaintSize(float size);

    void setPaintMode(boolean paint);

    void setSmoothValue(int value, int position);

    void applyBlur(ImageFilterBlurry.Params params, int mode, boolean first);

    int undo();

    int redo();

    void save(boolean keep);

    void cancel();
}
