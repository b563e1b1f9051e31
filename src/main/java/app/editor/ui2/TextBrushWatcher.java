/*
 * Sends the current brush text, colour, tool and size to the owning BrushFragment's editor
 * callback after each edit.
 */
package app.editor.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import ar.selfie.beauty.camera.R;

/**
 * 文本输入监听
 */
public class TextBrushWatcher implements TextWatcher {

    public final BrushFragment owner;

    public TextBrushWatcher(BrushFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.text = s.toString();
        // Clearing the field falls back to the default brush text, so the canvas never receives an
        // empty string.
        if (TextUtils.isEmpty(owner.text)) {
            owner.text = owner.getContext().getString(R.string.editor_brush_default_text);
        }
        // editorCallback is called without a null check, so it must be set before typing starts.
        owner.editorCallback.onTextUpdated(owner.text, owner.brushColor, owner.currentTool, owner.textSize);
    }
}
