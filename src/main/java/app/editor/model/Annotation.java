package app.editor.model;

/**
 * A mark drawn over the single picture: its path and stroke width.
 */
public class Annotation {
    public CutoutPath path;
    public float width;
}
