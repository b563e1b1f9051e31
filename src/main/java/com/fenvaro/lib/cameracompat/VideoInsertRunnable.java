/*
 * Adds a recorded video file to MediaStore on the save thread. It writes the file's size and the
 * duration into the task's ContentValues, inserts a row, moves the file to the DATA path named in
 * those values and updates the row. Any failure deletes the inserted row and completes the future
 * with null.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VideoInsertRunnable implements Runnable {

    public final VideoInsertTask task;
    public final CallbackToFutureAdapter.Completer<Uri> emitter;

    public VideoInsertRunnable(VideoInsertTask task, CallbackToFutureAdapter.Completer<Uri> emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        // File.length is 0 for a missing file, so a bad path still inserts a row with size 0
        // before the rename fails.
        task.values.put(MediaStore.Video.Media.SIZE, new File(task.filePath).length());
        task.values.put(MediaStore.Video.Media.DURATION, task.duration);
        Uri uri = null;
        try {
            uri = task.resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, task.values);
            // A missing DATA entry gives null here, and new File(null) then throws into the catch
            // below.
            String dstName = task.values.getAsString(MediaStore.MediaColumns.DATA);
            // The rename runs even when insert returned null; a failed rename throws so that the
            // catch removes the row.
            if (!new File(task.filePath).renameTo(new File(dstName))) {
                throw new IOException("could not move video file to " + dstName);
            }
            if(uri!=null) {
                task.resolver.update(uri, task.values, null, null);
            }
        } catch (Exception e) {
            Log.e("MediaSaveViewModel2", "failed to add video to media store", e);
            if (uri != null) {
                try {
                    task.resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            uri = null;
        } finally {
            Log.v("MediaSaveViewModel2", "Current video URI: " + uri);
        }
        emitter.set(uri);
    }
}
