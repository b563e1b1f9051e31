/*
 * Finishes the photo editor once the exit ad closes, setting a result whose extras tell the caller
 * how the editor was left.
 */
package photo.editor.ui;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.ui2.ExitDialog;
import net.fenvaro.android.xmlparser.ads.AdClosedListener;

/**
 * Leaves the editor once the exit ad is closed, as the exit dialog does when no ad shows.
 */
public class AdActionCallback implements AdClosedListener {
    public final PhotoEditorActivity.ExitCallback callback;
    public final ExitDialog dialog;

    public AdActionCallback(PhotoEditorActivity.ExitCallback callback, ExitDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent();
        intent.putExtra("key_go_home", false);
        intent.putExtra("key_go_home_type", "onBackPressed");
        // Set before finish() so this is the result the caller receives.
        callback.activity.setResult(Activity.RESULT_OK, intent);
        // The ad can close after the activity is already going away; then neither the dialog nor
        // the activity is touched again.
        if (!callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
            dialog.dismiss();
            callback.activity.finish();
        }
    }
}
