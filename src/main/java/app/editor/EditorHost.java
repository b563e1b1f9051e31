package app.editor;

/**
 * The editor screen, as its layers see it.
 */
public interface EditorHost {
}
