package app.filter;

import entity.Background;

/**
 * Hears which background picture the user picked.
 */
public interface ImageSelectListener {
    void onImageSelected(Background background);
}
