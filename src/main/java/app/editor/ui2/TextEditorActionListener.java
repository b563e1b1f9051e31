/*
 * Hides the brush fragment's keyboard on Done or on the Enter key (IME_NULL).
 */
package app.editor.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 文字编辑，键盘事件
 */
public class TextEditorActionListener implements TextView.OnEditorActionListener {

    public final BrushFragment owner;

    public TextEditorActionListener(BrushFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            owner.hideKeyboard();
        }
        // Returns true for every action, so the text view's default handling never runs.
        return true;
    }
}
