/*
 * Holds the Uri and resolver for one video metadata update. When getFuture attaches the completer,
 * it queues a VideoMetadataRunnable on the view model's sequential executor behind any earlier
 * saves.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.Nullable;

public class VideoMetadataTask implements CallbackToFutureAdapter.Resolver<Uri> {

    public final MediaSaveViewModel viewModel;
    public final Uri uri;
    public final ContentResolver resolver;

    public VideoMetadataTask(MediaSaveViewModel viewModel, Uri uri, ContentResolver resolver) {
        this.viewModel = viewModel;
        this.uri = uri;
        this.resolver = resolver;
    }

    @Nullable
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Uri> completer) {
        viewModel.executor.execute(new VideoMetadataRunnable(this,completer));
        return null;
    }
}
