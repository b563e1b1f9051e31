package editorui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * The text input's keyboard action: done (or Enter of a hardware keyboard) confirms the text, as
 * the input bar's OK does.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

    public final PhotoEditorActivity activity;

    public EditorActionListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            activity.keyboardOkIcon.performClick();
        }
        return true;
    }
}
