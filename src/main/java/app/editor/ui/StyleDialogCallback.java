/*
 * Answers the confirmation dialog raised when an editor style is picked. Cancel resets the style
 * list's selection to the current themeMode. Confirm makes the picked position the themeMode,
 * publishes styleType as the global default style and saves it under key_editor_style. Both act,
 * and dismiss the dialog, only while the activity is alive.
 */
package app.editor.ui;

import android.content.SharedPreferences;

import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.ui2.TipDialog;

public class StyleDialogCallback implements TipDialog.TipListener {
    public final EditorSettingActivity activity;
    public final TipDialog dialog;
    public final int style;

    public StyleDialogCallback(EditorSettingActivity activity, TipDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.style = position;
    }

    @Override
    public void onCancel() {
        // When the activity is finishing or destroyed, neither the adapter nor the dialog is
        // touched.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.styleAdapter.setSelectedIndex(activity.themeMode);
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.changed = true;
            activity.themeMode = style;
            // styleType was already set by the list pick that opened this dialog, while themeMode
            // stores the list position.
            String styleType = PhotoEditor.defaultStyle = activity.styleType;
            SharedPreferences preferences = activity.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString("key_editor_style", styleType);
                    editor.apply();
                }
            }
            dialog.dismiss();
        }
    }
}
