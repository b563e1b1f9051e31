package app.path;

/**
 * The undo/redo control of a drawing tool: mode tells which steps exist (0 none, 1 undo only,
 * 2 undo and redo, 3 redo only).
 */
public interface PathAction {
    void setMode(int mode);

    void setChecked(boolean checked);

    void setVisible(boolean visible);
}
