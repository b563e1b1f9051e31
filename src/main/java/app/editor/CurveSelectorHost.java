package app.editor;

/** Gets and sets the currently-selected checkable id. */
public interface CurveSelectorHost {
    int getCheckedId();

    /**
     * Takes the id of the item to mark as checked.
     */
    void setCheckedId(int checkedId);
}
