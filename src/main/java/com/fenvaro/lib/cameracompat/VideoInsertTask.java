/*
 * Carries the values, source file path, duration and resolver for one video insert. When getFuture
 * attaches the completer, it queues a VideoInsertRunnable on the view model's sequential executor,
 * so video inserts share one queue with bitmap saves and metadata updates.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.Nullable;

public class VideoInsertTask implements CallbackToFutureAdapter.Resolver<Uri> {
    public final MediaSaveViewModel viewModel;
    public final ContentValues values;
    public final String filePath;
    public final long duration;
    public final ContentResolver resolver;

    public VideoInsertTask(MediaSaveViewModel viewModel, ContentValues values, String filePath, long duration, ContentResolver resolver) {
        this.viewModel = viewModel;
        this.values = values;
        this.filePath = filePath;
        this.duration = duration;
        this.resolver = resolver;
    }

    @Nullable
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Uri> completer) {
        viewModel.executor.execute(new VideoInsertRunnable(this,completer));
        return null;
    }
}
