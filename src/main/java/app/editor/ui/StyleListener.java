/*
 * Reacts to a pick in the editor style list. It records the style name (position 0 gives DEFAULT,
 * 1 gives WHITE) and, while the activity is alive, shows a confirmation tip dialog whose
 * StyleDialogCallback commits or reverts the choice.
 */
package app.editor.ui;

import android.graphics.Color;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import editor.adapters.SettingAdapter;

import app.editor.ui2.TipDialog;

public class StyleListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public StyleListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingSelected(int position) {
        switch (position) {
            case 0:
                activity.styleType = "DEFAULT";
                break;
            case 1:
                activity.styleType = "WHITE";
                break;
        }
        // Other positions leave styleType as it was, yet the dialog still opens.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            TipDialog tipDialog = new TipDialog(activity, -1,
                    Color.BLACK,
                    activity.getString(R.string.fenvaro_tooltip),
                    activity.getString(R.string.editor_style_tip),
                    false,
                    false,
                    "",
                    -1,
                    true);
            // The callback gets the picked position so that confirm can store it as themeMode.
            tipDialog.listener = new StyleDialogCallback(activity, tipDialog, position);
            tipDialog.show();
        }
    }
}
