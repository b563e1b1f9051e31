package app.editor;

/**
 * The panel bar of the filter effect tool: shows its buttons and its progress.
 */
public interface EditorPanel {
    void showPanel(boolean showOptions, boolean showReset, boolean applied);

    void showProgress(boolean show, int progress);

    void setPanelEnabled(boolean enabled);
}
