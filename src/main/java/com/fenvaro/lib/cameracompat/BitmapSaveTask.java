/*
 * Holds the inputs for one bitmap save. When CallbackToFutureAdapter.getFuture attaches the
 * completer, it queues a BitmapSaveRunnable on the view model's sequential executor, so saves run
 * one at a time in submission order.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.Nullable;

public class BitmapSaveTask implements CallbackToFutureAdapter.Resolver<Uri> {

    public final MediaSaveViewModel viewModel;
    public final ContentResolver resolver;
    public final String dirPath;
    public final String fileName;
    public final long dateTaken;
    public final Location location;
    public final int orientation;
    public final Bitmap bitmap;
    public final String format;

    public BitmapSaveTask(MediaSaveViewModel viewModel, ContentResolver resolver, String dirPath, String fileName, long dateTaken, Location location, int orientation, Bitmap bitmap, String format) {
        this.viewModel = viewModel;
        this.resolver = resolver;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.dateTaken = dateTaken;
        this.location = location;
        this.orientation = orientation;
        this.bitmap = bitmap;
        this.format = format;
    }

    @Nullable
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Uri> completer) {
        // attachCompleter runs inside getFuture on the caller's thread, so only the queuing
        // happens there; returning null gives the future no debug tag.
        viewModel.executor.execute(new BitmapSaveRunnable(this,completer));
        return null;
    }
}
