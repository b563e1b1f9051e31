/*
 * Maps a pick in the quality list to a save quality and stores it under save_image_quality:
 * positions 0, 1 and 2 give 100, 60 and 30.
 */
package app.editor.ui;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import editor.adapters.SettingAdapter;

public class QualityListener implements SettingAdapter.SettingListener {

    public final EditorSettingActivity activity;

    public QualityListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingSelected(int position) {
        activity.changed = true;
        if (position == 0) {
            activity.quality = 100;
        } else if (position == 1) {
            activity.quality = 60;
        } else if (position == 2) {
            activity.quality = 30;
        }
        // Any other position keeps the previous quality, which is still written back and still
        // marks the settings as changed.
        EditorSettingActivity.saveIntPreference(activity, "save_image_quality", activity.quality);
    }

}
