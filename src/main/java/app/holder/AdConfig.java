package app.holder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The host's photo picker, which the editor and the shop open to pick images. The picker answers
 * with RESULT_OK and the picked paths under "key-select-paths".
 */
public class AdConfig {
    public static final String ACTION_SELECT = "cgallery.intent.action.SELECT";

    /**
     * Opens the gallery picker for up to count images. The result goes to fragment when given,
     * otherwise to activity, under requestCode.
     */
    public void pickImages(Activity activity, Fragment fragment, int requestCode, int count) {
        Intent intent = new Intent(ACTION_SELECT);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("key-media-type", 1);
        intent.putExtra("key-max-picked", count);
        intent.putExtra("key-min-picked", 1);
        intent.putExtra("key-select-activity-finish", true);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
