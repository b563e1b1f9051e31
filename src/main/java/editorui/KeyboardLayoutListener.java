package editorui;

import android.view.ViewTreeObserver;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * The text input's layout listener: once the text panel's keyboard button has asked for the
 * keyboard (keyboardShowing), the input bar comes up over the panel, and what is typed edits the
 * placed text (isEditingExistingText).
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PhotoEditorActivity activity;

    public KeyboardLayoutListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.keyboardShowing) {
            activity.keyboardShowing = false;
            activity.isEditingExistingText = true;
            activity.setTextMode(true);
        }
    }
}
