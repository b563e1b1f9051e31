package editorui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * The text input's watcher: while a placed text is edited, the text tapped (selectedLayer) takes
 * what is typed at once. A new text takes it on the input bar's OK.
 */
public class TextInputWatcher implements TextWatcher {

    public final PhotoEditorActivity activity;

    public TextInputWatcher(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.isEditingExistingText && activity.selectedLayer != null) {
            activity.selectedLayer.updateText(s.toString());
        }
    }
}
