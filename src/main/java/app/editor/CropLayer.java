package app.editor;

/**
 * The layer that the crop overlay crops (the single picture).
 */
public interface CropLayer {
}
