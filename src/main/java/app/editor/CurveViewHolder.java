package app.editor;

/**
 * The curve view that shows the picture's tone curves.
 */
public interface CurveViewHolder {
}
