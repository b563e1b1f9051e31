package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.exifinterface.media.ExifInterface;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.filter.FilterParams;
import app.operation.EditOperation;
import app.util.ClassFilterPair;

/**
 * The editor's image processing, bound by the editor screen: operations run one after another on
 * a worker thread, and each picture's edit history (historyCache) lives here.
 */
public class ProcessingService extends Service {
    /** The longer side of the pictures decoded for the screen. */
    public int previewSize = 1440;
    public final BitmapCache historyCache = new BitmapCache();
    public HandlerThread workerThread;
    public Handler workerHandler;
    public final ProcessingBinder binder = new ProcessingBinder();
    /** Raised by dropPending: operations queued before it deliver nothing. */
    public volatile int generation;

    public class ProcessingBinder extends Binder {
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread("ProcessingService");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        super.onDestroy();
    }

    /** Queues the operation after those already queued. */
    public void enqueue(EditOperation operation) {
        if (operation.runner == null) {
            operation.runner = new EditOperation.Runner(operation);
        }
        operation.runner.service = this;
        operation.runner.generation = generation;
        if (workerHandler == null) {
            onCreate();
        }
        workerHandler.post(operation.runner);
    }

    /** What is queued or running now delivers nothing (a panel's Cancel shows the current step again). */
    public void dropPending() {
        generation++;
    }

    /** The picture shown now in uri's history; the first call decodes it and starts the history. */
    public Bitmap loadCurrent(Uri uri, EditOperation loader) throws IOException {
        BitmapHolder holder = historyCache.getHolder(uri);
        synchronized (holder) {
            if (holder.size() == 0) {
                PooledBitmap original = new PooledBitmap(loader, uri);
                original.bitmap = decode(uri, previewSize);
                original.isOriginal = true;
                original.decoded = true;
                holder.addBitmap(original);
            }
            return holder.getCurrentBitmap();
        }
    }

    /**
     * Decodes uri with its longer side at most maxSide (0: no limit), turned upright as its EXIF
     * orientation says.
     */
    public Bitmap decode(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (maxSide > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide) {
            float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int degrees = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException | RuntimeException ignored) {
            // No EXIF: keep the picture as decoded.
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Runs the filters in order on a copy of src; src is left as it is. */
    public static Bitmap applyFilters(Bitmap src, List<? extends ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> filters) {
        Bitmap out = src;
        if (filters != null) {
            for (ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams> pair : filters) {
                if (pair != null && pair.first != null) {
                    out = ImageFilter.newInstance(pair.first).apply(out, pair.second);
                }
            }
        }
        return out == src ? src.copy(Bitmap.Config.ARGB_8888, true) : out;
    }
}
