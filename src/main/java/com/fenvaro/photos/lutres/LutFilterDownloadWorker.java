/*
 * Background job that downloads one filter's table file into its cache location. It reads the
 * filter id from the input data, loads the filter and its group name from the DAO, and fetches the
 * table URL with OkHttp. It then checks that the target path stays inside the luts cache directory
 * and writes the body there. The DAO row is updated with the download result and a cleared request
 * id. Network errors retry, while a missing id, DAO, filter or body, or a path outside the
 * directory, ends in Failure.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.io.InputStream;
import java.io.OutputStream;

import app.lut.db.LutFilterDao;


public abstract class LutFilterDownloadWorker extends Worker {

    public LutFilterDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract LutFilterDao getRepository();

    @NonNull
    @Override
    public Result doWork() {

        Data inputData = getInputData();
        // -1 marks "no id given" and leads straight to Failure.
        int filterId = inputData.getInt("id", -1);
        if (filterId != -1) {
            LutFilterDao dao = getRepository();
            if (dao != null) {
                LutFilter filter = dao.getFilter(filterId);
                if(filter != null) {
                    // The group name must be set before the URL and cache paths are built, since
                    // both include it.
                    filter.setGroupName(dao.getGroupName(filter.getGroupId()));
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(filter.getTableUrl());
                    Request request = builder.build();
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            return new Result.Retry();
                        }
                        String filePath = filter.contentCacheFile(getApplicationContext());
                        String groupDir = filter.contentCacheDir(getApplicationContext());
                        // Cuts the group name off the end of the group directory, so
                        // <base>/luts/warm becomes <base>/luts/. For a null name, String.valueOf
                        // gives "null", the same text the path concatenation wrote, so the cut
                        // length still matches.
                        String lutsRoot = groupDir.substring(0,
                                groupDir.length() - String.valueOf(filter.getGroupName()).length());
                        if (!isInsideDir(new File(filePath), new File(lutsRoot))) {
                            Log.e("LutFilterDownloader", "Invalid table path: " + filePath);
                            // A table name that resolves outside the luts directory, such as one
                            // containing "../", fails without a retry.
                            return new Result.Failure();
                        }
                        ResponseBody responseBody = response.body();
                        // A null body skips the write and ends in Failure below.
                        if(responseBody != null) {
                            try (InputStream input = responseBody.byteStream()) {
                                File file = new File(filePath);
                                boolean result = file.exists();
                                if(!result) {
                                    // Create the parent directories before the file itself
                                    File parentDir = file.getParentFile();
                                    result = parentDir != null;
                                    if(result) {
                                        if(!parentDir.exists()) {
                                            result = parentDir.mkdirs();
                                        }
                                    }
                                    // & instead of && so that createNewFile is always attempted;
                                    // result is true only if the directory step and the file
                                    // creation both succeeded.
                                    result = file.createNewFile() & result;
                                }
                                if(result) {
                                    // Opening a FileOutputStream replaces any earlier content of
                                    // an existing file.
                                    try (OutputStream output = new FileOutputStream(new File(filePath))) {
                                        byte[] data = new byte[1024];
                                        int count;
                                        while ((count = input.read(data)) != -1) {
                                            output.write(data, 0, count);
                                        }
                                    }
                                }
                                // Recorded even when result is false, so the row then shows the
                                // file as not downloaded; the request id is cleared either way.
                                filter.setDownloaded(result);
                                filter.setRequestUUID(null);
                                dao.updateFilterArray(filter);
                            }
                            return new Result.Success();
                        }

                    } catch (IOException e) {
                        Log.e("LutFilterDownloader", "" + e.getMessage());
                        // This also catches IOExceptions from canonical path resolution in
                        // isInsideDir.
                        return new Result.Retry();
                    }
                }
            }
        }
        return new Result.Failure();
    }

    /**
     * Both paths are canonicalized so "..", "." and symbolic links are resolved first. The base
     * gets a trailing separator so a sibling such as <base>/luts2 does not count as inside
     * <base>/luts.
     */
    private static boolean isInsideDir(File file, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
