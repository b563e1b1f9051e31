/*
 * Save-finished callback for the save screen: it queues a toast naming a video or image save on
 * the activity's main handler, then finishes the activity.
 */
package app.camera.ui;

import android.net.Uri;


import ar.selfie.beauty.camera.R;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;
import com.fenvaro.lib.cameracompat.MediaSaveViewModel;


import kotlin.jvm.internal.Intrinsics;

public final class ResultCallbacks implements MediaSaveViewModel.UriCallback {

    public final Object owner;

    public ResultCallbacks(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Uri result) {
        SaveVideoOrPhotoActivity activity = (SaveVideoOrPhotoActivity) this.owner;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // isVideo picks the message resource and is read when the result arrives.
        int resId = activity.isVideo ? R.string.photos_microvideo_actionbar_beta_save_as_video_success_toast_text : R.string.fenvaro_save_image;
        activity.mainHandler.post(new ToastRunnable(activity, resId));
        // The toast is posted rather than shown, so it runs after this call returns and after
        // finish has been requested.
        activity.finish();
    }



}
