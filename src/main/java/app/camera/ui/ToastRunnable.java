/*
 * Runnable that shows a short toast with a string resource on the save screen; the save callback
 * posts it onto the main handler.
 */
package app.camera.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToastRunnable implements Runnable {

    public final SaveVideoOrPhotoActivity activity;
    /**
     * String resource id; an unknown id makes getString throw Resources.NotFoundException.
     */
    public final int messageRes;

    public ToastRunnable(SaveVideoOrPhotoActivity activity, int messageRes) {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        int msg = this.messageRes;
        // Fails fast if the captured activity is null.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The string is resolved when the runnable runs.
        Toast toast = Toast.makeText(activity, activity.getResources().getString(msg), Toast.LENGTH_SHORT);
        toast.show();
    }
}
