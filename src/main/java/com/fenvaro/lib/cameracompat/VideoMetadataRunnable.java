/*
 * Completes a pending video row from the file behind its Uri. The stat size of the descriptor and
 * the duration from MediaMetadataRetriever are written to the row together with IS_PENDING 0. A
 * size of 0, which is also the result when the file cannot be opened, deletes the row and fails
 * the future, and CallbackAdapter then reports null.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

public class VideoMetadataRunnable implements Runnable{

    public final VideoMetadataTask task;
    public final CallbackToFutureAdapter.Completer<Uri> emitter;

    public VideoMetadataRunnable(VideoMetadataTask task, CallbackToFutureAdapter.Completer<Uri> emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        Uri uri=task.uri;
        ContentResolver contentResolver=task.resolver;
        long size = 0;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r", null)) {
                if (pfd != null) {
                    size = pfd.getStatSize();
                    retriever.setDataSource(pfd.getFileDescriptor());
                    // A missing or non-numeric duration throws NumberFormatException, which is an
                    // IllegalArgumentException and is caught. Since size is already set, the row
                    // is still published with duration 0.
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e("CameraStorage", "cannot access the file");
            }
        } finally {
            // release sits in finally, so the retriever is freed whether or not reading succeeded.
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e("CameraStorage", "cannot release the retriever");
            }
        }
        if (size == 0) {
            try {
                contentResolver.delete(uri, null, null);
            } catch (Throwable e) {
                Log.e("CameraStorage", "Failed to delete video: " + uri);
            }
            emitter.setException(new IOException("Video file is empty or unreadable: " + uri));
            return;
        } else {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.SIZE, size);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);
        }
        // The Uri is passed on only when the row was published.
        emitter.set(uri);
    }
}
