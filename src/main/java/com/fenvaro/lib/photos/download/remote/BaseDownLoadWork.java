/*
 * Base for WorkManager download jobs. doWork calls processDownload with a callback that publishes
 * each percent as progress data. By default processDownload passes the worker's own OkHttpClient
 * to downloadMultipleFiles, which subclasses override to do the work. The helpers place files
 * under the app's files folder by item kind and group. download streams a URL into a temporary
 * file beside the target and renames it only after the whole body has arrived.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.DownloadItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import progress.IProgress;

/**
 * A download worker of the shop. doWork runs processDownload, whose progress is published under
 * "key-download-progress" (percent) with "key-download-state" 2; by default processDownload hands on to
 * downloadMultipleFiles.
 */
public abstract class BaseDownLoadWork extends Worker {
    /**
     * One client per worker. downloadToFile uses it, while downloadFile takes whatever client the
     * caller passes.
     */
    public final OkHttpClient client = new OkHttpClient();

    public BaseDownLoadWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return processDownload(progress -> setProgressAsync(new Data.Builder()
                .putInt("key-download-progress", progress)
                .putInt("key-download-state", 2)
                .build()), getApplicationContext());
    }

    @NonNull
    public Result processDownload(@NonNull IProgress iProgress, @NonNull Context context) {
        return downloadMultipleFiles(client, context);
    }

    /**
     * Fails unless a subclass overrides it, as ShopCatalogueWork does.
     */
    public Result downloadMultipleFiles(OkHttpClient task, Context context) {
        return Result.failure();
    }

    /** The folder of the item's kind and group, under the app's files. */
    public File getDownloadFile(Context context, DownloadItem item, String name) {
        // Returns null for a null or empty name, and also for a folder that cannot be created;
        // DownLoadGroupWork treats null as a failed download.
        if (name == null || name.isEmpty()) {
            return null;
        }
        // For downloadType "sticker" and groupName "cats", this is files/download/sticker/cats;
        // with no group it is files/download/sticker.
        File dir = new File(context.getFilesDir(), "download/" + item.downloadType
                + (item.groupName == null ? "" : "/" + item.groupName));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Only the last segment of name is kept: "pack/cats/one.png" is saved as one.png in that
        // folder.
        return new File(dir, new File(name).getName());
    }

    /** Where the item's own file (library/&lt;downloadPath&gt;) is saved. */
    public File createSaveFile(Context context, DownloadItem item) {
        return getDownloadFile(context, item, item.downloadPath);
    }

    public boolean downloadFile(OkHttpClient task, File file, String url) {
        return download(task, file, url, null);
    }

    public boolean downloadToFile(IProgress iProgress, File file, String url) {
        return download(client, file, url, iProgress);
    }

    /** GETs url into file (through a temporary file); false on any failure, leaving no partial file. */
    private boolean download(OkHttpClient http, File file, String url, IProgress iProgress) {
        if (url == null || isStopped()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = http.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the length is unknown, and then every percent reported is
            // 0. With 200000 bytes, 50000 read gives 25.
            long total = body.contentLength();
            long done = 0;
            // Starting at -1 makes the first chunk report. After that, a callback is made only
            // when the percent changes, so 101 calls at most.
            int reported = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (iProgress != null && percent != reported) {
                        reported = percent;
                        iProgress.onProgress(percent);
                    }
                }
            }
            // A failed rename returns false. After a successful rename the temporary file is gone,
            // and the delete below does nothing.
            return tmp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            tmp.delete();
        }
    }
}
