/*
 * Writes a captured bitmap into the media library on the view model's save thread and completes
 * the future with the new row's Uri, or with null when saving fails. Without scoped storage it
 * compresses the bitmap to a file under a directory path, then inserts a row that points at that
 * file. With scoped storage it inserts a pending row first, writes the image through ExifWriter
 * into that row's descriptor, and then publishes the row with its size. All inputs come from the
 * BitmapSaveTask fields, and the completer is set at the end of run.
 */
package com.fenvaro.lib.cameracompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import app.exif.ExifWriter;
import androidx.exifinterface.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

public class BitmapSaveRunnable implements Runnable{
    public final BitmapSaveTask task;
    /**
     * Completer of the future built in MediaSaveViewModel.saveBitmap; the value set here reaches
     * the UriCallback through CallbackAdapter.onSuccess.
     */
    public final CallbackToFutureAdapter.Completer<Uri> emitter;

    public BitmapSaveRunnable(BitmapSaveTask task, CallbackToFutureAdapter.Completer<Uri> emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        Uri uri = null;
        ContentResolver resolver=task.resolver;
        String dirPath= task.dirPath;
        String fileName= task.fileName;
        long dateTaken= task.dateTaken;
        // The location is copied so later changes to the task's object do not reach the saved
        // values; saveBitmap builds its task with a null location, so on that path this stays
        // null.
        Location location = task.location!=null ? new Location(task.location) : null;
        int orientation= task.orientation;
        Bitmap bitmap= task.bitmap;
        String format=task.format;
        if (!CameraMediaUtils.useScopedStorage) {
            // A null dirPath falls back to the shared camera directory.
            if (dirPath == null) {
                dirPath = CameraMediaUtils.cameraDirPath;
            }
            String filePath = null;
            if (CameraMediaUtils.useScopedStorage || mkdirs(dirPath)) {
                // The extension comes from format: null or "jpeg" in any case gives .jpg in
                // dirPath, "png" gives .png in dirPath, and any other value gives .raw under
                // rawDirPath. For example, format "PNG" with fileName "a" gives dirPath +
                // "/a.png".
                if (format != null && !format.equalsIgnoreCase("jpeg")) {
                    if (format.equalsIgnoreCase("png"))
                        filePath = dirPath + '/' + fileName + ".png";
                    else
                        filePath = CameraMediaUtils.rawDirPath + '/' + fileName + ".raw";
                } else filePath = dirPath + '/' + fileName + ".jpg";
            } else {
                // With no path, both the write and the insert are skipped, and uri stays null.
                Log.e("CameraStorage", "generateFilepath mkdirs(" + dirPath + "): fail");
            }

            // Write to file
            if (filePath != null) {
                File file = new File(filePath);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Every format except png is compressed as JPEG at quality 100, and flush runs
                    // only when compress reports success.
                    if (bitmap.compress((format == null || !format.equalsIgnoreCase("png")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                    }
                } catch (IOException e) {
                    Log.e("CameraStorage", "Failed to write bitmap", e);
                }
                // The size is measured after the stream is closed; a missing file records 0.
                int fileSize = file.exists() && file.isFile() ? (int) file.length() : 0;
                // Insert into MediaStore.
                ContentValues values = CameraMediaUtils.buildImageValues(fileName, dateTaken, location, orientation, bitmap.getWidth(), bitmap.getHeight(), format);
                // DATA points the row at the file written above, which is how this branch links
                // the row to its bytes.
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                values.put(MediaStore.Images.ImageColumns.SIZE, fileSize);
                try {
                    // An insert failure is logged and leaves uri null, so the callback receives
                    // null.
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Throwable e) {
                    Log.e("CameraStorage", "Failed to write MediaStore" + e);
                }
            }
        } else {
            String relativePath = CameraMediaUtils.cameraDirPath;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = CameraMediaUtils.buildImageValues(fileName, dateTaken, location, orientation, width, height, format);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // IS_PENDING 1 keeps the row hidden from other apps until the bytes are written and
            // the row is updated to 0 below.
            values.put(MediaStore.MediaColumns.IS_PENDING,1);
            // Insert into MediaStore.
            uri = resolver.insert(collection, values);
            if(uri!=null) {
                // Mode "w" opens the new row's file for writing; try-with-resources closes the
                // descriptor after the size update.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null)) {
                    if (pfd != null) {
                        long written = 0;
                        try (FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
                            // The capture time goes into the EXIF date-time tag, in the local
                            // time zone.
                            SimpleDateFormat exifDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                            exifDate.setTimeZone(TimeZone.getDefault());
                            // The writer is given quality 90 and the DATETIME tag before it writes
                            // the bitmap to the stream.
                            ExifWriter exif = new ExifWriter();
                            exif.quality = 90;
                            exif.attributes.put(ExifInterface.TAG_DATETIME, exifDate.format(new Date(dateTaken)));
                            exif.writeWithExif(bitmap, fos);
                            fos.flush();
                            // The channel size after the flush is the byte count stored in SIZE.
                            written = fos.getChannel().size();
                        } catch (IOException e) {
                            Log.e("CameraStorage", "Failed to write bitmap", e);
                            // The exception is rethrown so the outer catch deletes the pending
                            // row.
                            throw e;
                        }
                        ContentValues values2 = new ContentValues(1);
                        values2.put(MediaStore.MediaColumns.SIZE, written);
                        values2.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        resolver.update(uri, values2, null, null);
                    }
                } catch (IOException e) {
                    Log.e("CameraStorage", "IOException by writeFile SDK_INT >= Q.");
                    // Deleting the half-written pending row leaves no empty entry behind, and uri
                    // becomes null for the callback.
                    resolver.delete(uri, null, null);
                    uri = null;
                }
            }
        }
        // Completes the future with the row Uri or null; the UriCallback then runs on the same
        // sequential executor.
        emitter.set(uri);
    }

    /**
     * Returns true when the directory already exists or was created; under scoped storage it
     * returns false without touching the file system.
     */
    private boolean mkdirs(String dirPath) {
        if (!CameraMediaUtils.useScopedStorage) {
            File dirFile = new File(dirPath);
            if (dirFile.exists() || dirFile.mkdirs()) return true;
        }
        return false;
    }
}
