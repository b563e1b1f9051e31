/*
 * Exports a finished edit on its own HandlerThread in three queued steps. start() posts message 1,
 * which builds a Final request from the operation JSON through the loader, points the loader at
 * the renderer and enqueues the request with the service. The processor is the request's listener,
 * so onProgress stores progress in params and, at 100, posts message 2, which prepares the final
 * bitmap and queues message 3. Message 3 writes that bitmap either synchronously (a pending
 * MediaStore row on newer Android, or a direct file plus a media row on older ones) or through
 * saveConfig's async save. It then posts the result to the main-thread handler and releases the
 * bitmap. The two static helpers build the ContentValues for those media rows.
 */
package app.editor.result;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import tasks.EditorTask;
import app.exif.ExifWriter;
import app.filter.FilterLoadCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.operation.EditOperation;
import app.operation.OperationListener;
import app.util.FileNameUtils;

public class FinalProcessor extends EditorTask implements OperationListener {
    /**
     * Shared state for every step: operation JSON, loader, renderer, save config and progress. It
     * is read again on the worker thread each time a message arrives.
     */
    public ProcessParams params;
    public ProcessingService service;
    /**
     * Started in the constructor, so each instance owns a live thread from the moment it is built;
     * the save branches of message 3 end it with quitSafely.
     */
    public final HandlerThread workerThread;
    public final Handler workerHandler;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * object must be built on a thread with a Looper (normally the main thread); save results are
     * posted here.
     */
    public final Handler mainHandler = new Handler();

    public FinalProcessor(ProcessParams params, final ProcessingService serv) {
        // The operation JSON goes to EditorTask and is also parsed again in message 1 from
        // params.operationJson.
        super(params.operationJson);
        this.params = params;
        this.service = serv;
        workerThread = new HandlerThread("FinalProcessor");
        workerThread.start();
        // The handler serves the worker's looper, so every message below runs off the main thread,
        // in the order it was queued.
        workerHandler = new ResultHandler(workerThread.getLooper(), this);
    }

    /** Starts the final render on the worker thread. */
    @Override
    public void start() {
        // Message 1 runs the request setup in ResultHandler; nothing is rendered before this is
        // called.
        workerHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Called for the request enqueued in message 1 because the processor is set as its listener;
     * it may run on any thread, and posting message 2 moves the next step onto the worker.
     */
    @Override
    public void onProgress(EditOperation request, int progress) {
        // Every call records the progress value, but only exactly 100 moves on to the bitmap step,
        // so a request that never reports 100 never gets saved.
        if (progress == 100) {
            params.setProgress(progress);
            workerHandler.obtainMessage(2).sendToTarget();
        } else {
            params.setProgress(progress);
        }
    }

    /**
     * Runs on the worker thread: 1 starts the final render, 2 prepares the final bitmap,
     * 3 saves it to the media store.
     */
    public static class ResultHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a discarded processor alive.
         */
        public WeakReference<FinalProcessor> owner;

        public ResultHandler(Looper loop, FinalProcessor processor) {
            super(loop);
            this.owner = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            FinalProcessor processor = this.owner.get();
            // Once the processor has been collected, any message still in the queue is dropped
            // without effect.
            if (processor != null) {
                int what = msg.what;
                long now;
                if (what == 1) {
                    ProcessParams p = processor.params;
                    if (p != null) {
                        LoadError loadCallback = p.loader;
                        CropRenderer renderer = p.renderer;
                        // Both the loader and the renderer are required; if either is null, no
                        // request is enqueued and the chain of messages stops here.
                        if (!(loadCallback == null || renderer == null)) {
                            JSONObject editor = JSON.parseObject(p.operationJson);
                            // The loader builds the request for the Final state from the parsed
                            // JSON; the result is cast to FinalRequest, so the loader must return
                            // one.
                            EditOperation linkedUpRequest = (FinalRequest) ((FilterLoadCallback) loadCallback).createRequest(editor, EditorPhotoState.Final);
                            // Routes the request's progress back to onProgress, which is what
                            // drives messages 2 and 3.
                            linkedUpRequest.listener = processor;
                            // An existing runner is kept; one is created only when the request has
                            // none.
                            if (linkedUpRequest.runner == null) {
                                linkedUpRequest.runner = new EditOperation.Runner(linkedUpRequest);
                            }
                            // The renderer is attached to the loader before the request is queued,
                            // so rendered output has a target when the service runs the request.
                            loadCallback.targetRenderer = renderer;
                            renderer.requestLayout();
                            processor.service.enqueue(linkedUpRequest);
                        }
                    }
                } else if (what != 2) {
                    if (what == 3) {
                        try {
                            // Message 3: save the final bitmap. With no renderer, the method
                            // returns without saving or releasing anything.
                            final CropRenderer renderer = processor.params.renderer;
                            if (renderer != null) {
                                // When getFinalBitmap returns null, both save branches are skipped
                                // but releaseFinalBitmap is still called below.
                                final Bitmap copy = renderer.getFinalBitmap();
                                File file;
                                int width;
                                int height;
                                if (copy != null) {
                                    GpuModelList saveConfig = processor.params.saveConfig;
                                    // One timestamp feeds the output path, the datetaken column
                                    // and the async save, so all three match.
                                    now = System.currentTimeMillis();
                                    // syncSave writes on this worker thread; otherwise saveConfig
                                    // saves asynchronously.
                                    if (saveConfig.syncSave) {
                                        String goalPath = saveConfig.buildPath(now);
                                        file = new File(goalPath);
                                        // The requested output size only seeds the new row; it is
                                        // overwritten below with the bitmap's real size.
                                        width = saveConfig.outputSize.getWidth();
                                        height = saveConfig.outputSize.getHeight();
                                        // Runs on API levels above Q (29). Older devices take the
                                        // else branch, which writes straight to the file path.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                            OutputStream os = null;
                                            try {
                                                ContentValues values = toCameraValues(FileNameUtils.getBaseName(goalPath), now, width, height, saveConfig.getMimeType());
                                                // The row is inserted as pending and stays that way
                                                // until the update below clears the flag once the
                                                // bytes are written.
                                                values.put("is_pending", Integer.valueOf(1));
                                                Uri discImageUri = processor.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                                ContentResolver contentResolver = processor.service.getContentResolver();
                                                // Any exception from the insert, the descriptor open
                                                // or the write ends up in one of the catch blocks
                                                // below, which log it.
                                                ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(discImageUri, "w", null);
                                                // The stream is closed in the finally block whether
                                                // the save succeeds or fails.
                                                os = new FileOutputStream(descriptor.getFileDescriptor());
                                                // The row records the size of the image written,
                                                // which may differ from the size asked for.
                                                int bitmapWidth = copy.getWidth();
                                                int bitmapHeight = copy.getHeight();
                                                // The EXIF route is used only for JPEG output with
                                                // keepExifScoped set; every other case compresses
                                                // with the configured format and quality.
                                                if (saveConfig.format != Bitmap.CompressFormat.JPEG || !saveConfig.keepExifScoped) {
                                                    copy.compress(saveConfig.format, saveConfig.quality, os);
                                                } else {
                                                    try {
                                                        ExifWriter exifInterface = new ExifWriter();
                                                        // EXIF is read from the source image's Uri and
                                                        // written out together with the bitmap to the same
                                                        // stream.
                                                        exifInterface.readExif(contentResolver.openInputStream(saveConfig.sourceUri));
                                                        exifInterface.writeWithExif(copy, os);
                                                    } catch (Exception e) {
                                                        // If reading or writing EXIF throws, the bitmap is
                                                        // compressed plainly to the same stream, and the
                                                        // error and bitmap size are logged.
                                                        copy.compress(saveConfig.format, saveConfig.quality, os);
                                                        StringBuilder sb = new StringBuilder();
                                                        sb.append("IOException  =");
                                                        sb.append(e.getMessage());
                                                        Log.e("FinalProcessor", sb.toString());
                                                        StringBuilder sb2 = new StringBuilder();
                                                        sb2.append("getFinalBitmap  error 1=");
                                                        sb2.append(bitmapWidth);
                                                        sb2.append(" height=");
                                                        sb2.append(bitmapHeight);
                                                        Log.e("FinalProcessor", sb2.toString());
                                                    }
                                                }
                                                // Second write to the row: the real bitmap width and
                                                // height, plus is_pending 0 to publish it.
                                                values = new ContentValues(2);
                                                values.put("width", Integer.valueOf(bitmapWidth));
                                                values.put("height", Integer.valueOf(bitmapHeight));
                                                values.put("is_pending", Integer.valueOf(0));
                                                contentResolver.update(discImageUri, values, null, null);
                                                // The main thread receives the MediaStore Uri and
                                                // the planned File; the worker thread is then told
                                                // to finish.
                                                processor.mainHandler.post(new ScopedSaveCallback(processor, discImageUri, file));
                                                processor.workerThread.quitSafely();
                                            } catch (SecurityException e3) {
                                                StringBuilder message = new StringBuilder();
                                                message.append("securityException 1= ");
                                                message.append(e3.getMessage());
                                                Log.e("FinalProcessor", message.toString());
                                            } catch (Exception e5) {
                                                StringBuilder message = new StringBuilder();
                                                message.append("securityException 2= ");
                                                message.append(e5.getMessage());
                                                Log.e("FinalProcessor", message.toString());
                                                // This catch also quits the worker thread, after
                                                // logging the message.
                                                processor.workerThread.quitSafely();
                                            } finally {
                                                if (os != null) {
                                                    try {
                                                        os.close();
                                                    } catch (IOException e2) {
                                                        StringBuilder sb3 = new StringBuilder();
                                                        sb3.append("IOException 3= ");
                                                        sb3.append(e2.getMessage());
                                                        Log.e("FinalProcessor", sb3.toString());
                                                    }
                                                }
                                            }
                                        } else {
                                            // Older devices: the bitmap is written directly to the
                                            // path from buildPath, and the stream is closed by
                                            // try-with-resources.
                                            try (OutputStream os = new FileOutputStream(file)) {
                                                final int bitmapWidth = copy.getWidth();
                                                final int bitmapHeight = copy.getHeight();
                                                ContentResolver contentResolver2 = processor.service.getContentResolver();
                                                // This branch checks keepExif (not keepExifScoped)
                                                // and also requires a non-null source Uri and JPEG
                                                // output.
                                                if (saveConfig.keepExif && saveConfig.sourceUri != null && saveConfig.format == Bitmap.CompressFormat.JPEG) {
                                                    ExifWriter exifInterface2 = new ExifWriter();
                                                    exifInterface2.readExif(contentResolver2.openInputStream(saveConfig.sourceUri));
                                                    exifInterface2.writeWithExif(copy, os);
                                                } else {
                                                    copy.compress(saveConfig.format, saveConfig.quality, os);
                                                }
                                                // The row built here also carries the absolute path
                                                // in _data and the written file's length in _size,
                                                // taken after the bitmap has been written.
                                                ContentValues mediaValue = toMediaValues(FileNameUtils.getBaseName(goalPath), now, file.length(), goalPath, bitmapWidth, bitmapHeight, saveConfig.getMimeType());
                                                Uri newImageUri = processor.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValue);
                                                // The new row's Uri and the file go to the main
                                                // thread through mainHandler.
                                                processor.mainHandler.post(new FilterFragment(processor, newImageUri, file));
                                                processor.workerThread.quitSafely();
                                            } catch (IOException io3) {
                                                // Only IOException is caught here; it is printed and
                                                // the worker thread is quit.
                                                io3.printStackTrace();
                                                processor.workerThread.quitSafely();
                                            }
                                        }
                                    } else {
                                        // This path also quits the worker thread; the result
                                        // comes back through mainHandler.
                                        saveConfig.prepare(processor.service);
                                        // The async save gets the same timestamp, the bitmap, the
                                        // main handler and params, and reports its result through
                                        // mainHandler.
                                        saveConfig.saveAsync(processor.service, now, copy, "", processor.mainHandler, processor.params, saveConfig.format);
                                        processor.workerThread.quitSafely();
                                    }
                                }
                                // Runs after whichever save branch ran, or right away when the
                                // bitmap was null, so the renderer gives up its final bitmap in
                                // either case.
                                try {
                                    renderer.releaseFinalBitmap();
                                    if (!(copy == null || copy.isRecycled())) {
                                        copy.isRecycled();
                                    }
                                    return;
                                } catch (OutOfMemoryError e8) {
                                    StringBuilder message = new StringBuilder();
                                    message.append(" e=");
                                    message.append(e8.getMessage());
                                    Log.e("FinalProcessor", message.toString());
                                    return;
                                }
                            }
                            return;
                        } catch (OutOfMemoryError e9) {
                            StringBuilder message = new StringBuilder();
                            message.append(" e=");
                            message.append(e9.getMessage());
                            Log.e("FinalProcessor", message.toString());
                        }
                    }
                    return;
                } else {
                    // Message 2 prepares the final bitmap on the worker thread and only then
                    // queues message 3. Because the queue runs in order, message 3 reads a bitmap
                    // that is already prepared.
                    processor.params.renderer.prepareFinalBitmap();
                    processor.workerHandler.obtainMessage(3).sendToTarget();
                }
            }
        }
    }

    /**
     * Builds the row for the pending MediaStore insert. The last argument is the MIME type from
     * saveConfig and chooses the display-name extension: "png" or "image/png" gives .png, "webp"
     * or "image/webp" gives .webp, and anything else gives .jpg. For example, ("IMG_1", t, 100,
     * 200, "image/png") yields the display name "IMG_1.png". The row has no file path; it places
     * the image under DCIM/Camera through relative_path.
     */
    public static ContentValues toCameraValues(String timestamp, long taken, int filterWidth, int filterHeight, String suffix) {
        ContentValues values = new ContentValues(9);
        values.put("title", timestamp);
        if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("image/png")) {
            StringBuilder sb = new StringBuilder();
            sb.append(timestamp);
            sb.append(".png");
            values.put("_display_name", sb.toString());
        } else if (suffix.equalsIgnoreCase("webp") || suffix.equalsIgnoreCase("image/webp")) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(timestamp);
            sb2.append(".webp");
            values.put("_display_name", sb2.toString());
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(timestamp);
            sb3.append(".jpg");
            values.put("_display_name", sb3.toString());
        }
        values.put("datetaken", Long.valueOf(taken));
        // The MIME type is stored exactly as passed, so a bare "png" would be stored as "png" even
        // though it still picks the .png extension.
        values.put("mime_type", suffix);
        // Orientation is stored as 0 for every row.
        values.put("orientation", Integer.valueOf(0));
        StringBuilder sb4 = new StringBuilder();
        sb4.append(Environment.DIRECTORY_DCIM);
        sb4.append("/Camera");
        values.put("relative_path", sb4.toString());
        values.put("width", Integer.valueOf(filterWidth));
        values.put("height", Integer.valueOf(filterHeight));
        return values;
    }

    /**
     * Builds the row for devices that write to a real file path. It uses the same extension rule
     * as toCameraValues (for example "image/webp" gives "name.webp"), and adds the absolute path
     * in _data and the byte count in _size instead of a relative_path.
     */
    public static ContentValues toMediaValues(String name, long dateMill, long size, String path, int width, int height, String format) {
        ContentValues values = new ContentValues(9);
        values.put("title", name);
        if (format.equalsIgnoreCase("png") || format.equalsIgnoreCase("image/png")) {
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append(".png");
            values.put("_display_name", sb.toString());
        } else if (format.equalsIgnoreCase("webp") || format.equalsIgnoreCase("image/webp")) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(name);
            sb2.append(".webp");
            values.put("_display_name", sb2.toString());
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(name);
            sb3.append(".jpg");
            values.put("_display_name", sb3.toString());
        }
        values.put("datetaken", Long.valueOf(dateMill));
        values.put("mime_type", format);
        values.put("orientation", Integer.valueOf(0));
        // The _data column points the row at the file written on disk.
        values.put("_data", path);
        values.put("_size", Long.valueOf(size));
        values.put("width", Integer.valueOf(width));
        values.put("height", Integer.valueOf(height));
        return values;
    }
}
