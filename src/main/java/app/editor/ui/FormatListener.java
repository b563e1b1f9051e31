/*
 * Handles a pick in the save-format settings list. It marks the settings activity as changed,
 * copies the chosen item's name into its format field, and persists that name under
 * save_image_format when preferences and an editor are available.
 */
package app.editor.ui;

import android.content.SharedPreferences;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import editor.adapters.SettingAdapter;

public class FormatListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public FormatListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingSelected(int position) {
        activity.changed = true;
        // The position indexes formatItems directly, so it must lie within that list's bounds.
        activity.format = activity.formatItems.get(position).name;
        SharedPreferences preferences = activity.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("save_image_format", activity.format);
                editor.apply();
            }
        }
    }
}
