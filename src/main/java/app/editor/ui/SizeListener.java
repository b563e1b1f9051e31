package app.editor.ui;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import editor.adapters.SettingAdapter;

public class SizeListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public SizeListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingSelected(int position) {
        activity.changed = true;
        // position must index resolutionItems.
        activity.resolution = activity.resolutionItems.get(position).value;
        // The single editor saves under its own key (the HD list) except on level-0 devices,
        // whose single editor reads the shared key, so the two sizes are stored independently.
        if (activity.singleEditor && activity.deviceLevel > 0) {
            EditorSettingActivity.saveIntPreference(activity, "save_single_image_size", activity.resolution);
        } else {
            EditorSettingActivity.saveIntPreference(activity, "save_image_size", activity.resolution);
        }
    }

}
