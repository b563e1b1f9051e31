/*
 * Runs as a WorkManager worker that fetches the image parts of one cutout stencil. It reads a
 * download path and type from the input data and loads the matching CutoutStencil row straight
 * from the Room database through the DAO's database handle. It then queues the cover, background
 * and thumbnail whose local paths are still empty. Each queued file is fetched with the inherited
 * downloadFile, trying a second host when the first fails, and progress is published after each
 * file. The stencil's local paths and state are written back with updateCutoutStencil, and the
 * worker succeeds only when every queued file arrived.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Data;
import androidx.work.WorkerParameters;


import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import model.CutoutFile;
import model.CutoutStencil;

/**
 * Worker whose download step handles only the "cutout_stencil" type; any other type ends in
 * failure.
 */
public class DownLoadMultipleFileWork extends BaseDownLoadWork {


    /**
     * Passes the context and parameters unchanged to the base worker, which supplies the input
     * data, the download helpers and progress publishing.
     */
    public DownLoadMultipleFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Called with the HTTP client and context to use. It returns failure for missing input, for a
     * missing DAO, for an unknown type, for no matching row, or when any queued file fails. It
     * returns success when all queued files download, including the case where nothing needed
     * downloading.
     */
    @Override
    public Result downloadMultipleFiles(OkHttpClient task, Context context) {
        Data data = getInputData();
        // The key is only checked for null; the stencil itself is looked up by downloadPath.
        String key = data.getString("key-uri");
        String downloadPath = data.getString("downloadPath");
        String downloadType = data.getString("downloadType");
        String downloadPathCdn = data.getString("downloadPathCdn");
        // These three values are required; a missing one ends the work before any database access.
        if (key == null || downloadPath == null || downloadType == null) {
            return Result.failure();
        }
        // The DAO comes from the shared DownloadDbManager instance; a null DAO is treated like bad
        // input.
        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDownloadDao();

        if (stickerDao == null) {
            return Result.failure();
        }
        if (downloadType.equals("cutout_stencil")) {
            // Assumes the DAO is a StickerDaoImpl so its db field can be queried directly. Any
            // other implementation would throw ClassCastException here.
            StickerDaoImpl dao = (StickerDaoImpl) stickerDao;
            // Look up the stencil stored for this download path
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil WHERE downloadPath = ?", 1);
            statement.bindString(1, downloadPath);
            // Room checks that this blocking read is not made from inside a suspending
            // transaction, as its generated DAO code does before a query.
            dao.__db.assertNotSuspendingTransaction();
            // The false argument returns the live cursor rather than an in-memory copy, and null
            // means the query cannot be cancelled.
            Cursor cursor = DBUtil.query(dao.__db, statement, false, null);
            CutoutStencil cutoutStencil;
            try {
                // Every column index is resolved before reading, so a missing column throws
                // IllegalArgumentException, and the finally block still closes the cursor.
                int cutoutStencilTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStencilType");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
                int cutoutThumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbPath");
                int cutoutThumbHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbHigh");
                int cutoutCoverPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverPath");
                int cutoutBackgroundPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundPath");
                int cutoutXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutX");
                int cutoutYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutY");
                int isCutoutTransparentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutTransparent");
                int isBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBackgroundColor");
                int cutoutBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundColor");
                int cutoutWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutWidth");
                int cutoutHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutHeight");
                int cutoutScaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutScale");
                int cutoutFilterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutFilterName");
                int cutoutStrokePositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokePosition");
                int cutoutCoverLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverLocalPath");
                int cutoutBackgroundLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundLocalPath");
                int cutoutCoverNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverName");
                int cutoutBackgroundNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundName");
                int cutoutThumbNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbName");
                int cutoutThumbLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbLocalPath");
                int isCutoutCenterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutCenter");
                int cutoutStrokeColorPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColorPosition");
                int cutoutStrokeColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColor");
                int cutoutRotateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutRotate");
                int isCutoutShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutShow");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                // Only the first matching row is used; any further rows with the same downloadPath
                // are ignored.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String type = cursor.getString(downloadTypeIndex);
                    cutoutStencil = new CutoutStencil(id, type, fileName);
                    cutoutStencil.cutoutStencilType = cursor.getInt(cutoutStencilTypeIndex);
                    cutoutStencil.position = cursor.getInt(positionIndex);
                    // Boolean columns are stored as integers, so any nonzero value reads as true.
                    cutoutStencil.needPay = cursor.getInt(needPayIndex) != 0;
                    cutoutStencil.progress = cursor.getInt(progressIndex);
                    cutoutStencil.downloadState = cursor.getInt(downloadStateIndex);
                    cutoutStencil.isHot = cursor.getInt(isHotIndex) != 0;
                    cutoutStencil.cutoutGroupName = cursor.getString(cutoutGroupNameIndex);
                    cutoutStencil.cutoutThumbPath = cursor.getString(cutoutThumbPathIndex);
                    cutoutStencil.cutoutThumbHigh = cursor.getString(cutoutThumbHighIndex);
                    cutoutStencil.cutoutCoverPath = cursor.getString(cutoutCoverPathIndex);
                    cutoutStencil.cutoutBackgroundPath = cursor.getString(cutoutBackgroundPathIndex);
                    cutoutStencil.cutoutX = cursor.getInt(cutoutXIndex);
                    cutoutStencil.cutoutY = cursor.getInt(cutoutYIndex);
                    cutoutStencil.isCutoutTransparent = cursor.getInt(isCutoutTransparentIndex) != 0;
                    cutoutStencil.isBackgroundColor = cursor.getInt(isBackgroundColorIndex) != 0;
                    cutoutStencil.cutoutBackgroundColor = cursor.getString(cutoutBackgroundColorIndex);
                    cutoutStencil.cutoutWidth = cursor.getInt(cutoutWidthIndex);
                    cutoutStencil.cutoutHeight = cursor.getInt(cutoutHeightIndex);
                    cutoutStencil.cutoutScale = cursor.getInt(cutoutScaleIndex);
                    cutoutStencil.cutoutFilterName = cursor.getString(cutoutFilterNameIndex);
                    cutoutStencil.cutoutStrokePosition = cursor.getInt(cutoutStrokePositionIndex);
                    cutoutStencil.cutoutCoverLocalPath = cursor.getString(cutoutCoverLocalPathIndex);
                    cutoutStencil.cutoutBackgroundLocalPath = cursor.getString(cutoutBackgroundLocalPathIndex);
                    cutoutStencil.cutoutCoverName = cursor.getString(cutoutCoverNameIndex);
                    cutoutStencil.cutoutBackgroundName = cursor.getString(cutoutBackgroundNameIndex);
                    cutoutStencil.cutoutThumbName = cursor.getString(cutoutThumbNameIndex);
                    cutoutStencil.cutoutThumbLocalPath = cursor.getString(cutoutThumbLocalPathIndex);
                    cutoutStencil.isCutoutCenter = cursor.getInt(isCutoutCenterIndex) != 0;
                    cutoutStencil.cutoutStrokeColorPosition = cursor.getInt(cutoutStrokeColorPositionIndex);
                    cutoutStencil.cutoutStrokeColor = cursor.getString(cutoutStrokeColorIndex);
                    cutoutStencil.cutoutRotate = cursor.getInt(cutoutRotateIndex);
                    cutoutStencil.isCutoutShow = cursor.getInt(isCutoutShowIndex) != 0;
                    cutoutStencil.downloadPath = cursor.getString(downloadPathIndex);
                    cutoutStencil.downloaded = cursor.getInt(downloadedIndex) != 0;
                    cutoutStencil.localPath = cursor.getString(localPathIndex);
                    cutoutStencil.groupName = cursor.getString(groupNameIndex);
                    cutoutStencil.thumbPath = cursor.getString(thumbPathIndex);
                    cutoutStencil.versionCode = cursor.getString(versionCodeIndex);
                } else {
                    // A null stencil skips all downloading and falls through to the final failure
                    // result.
                    cutoutStencil = null;
                }
            } finally {
                // Both steps run even if reading a column throws; release returns the statement to
                // Room's pool.
                cursor.close();
                statement.release();
            }
            List<CutoutFile> downLoadFileList = new ArrayList<>();
            if (cutoutStencil != null) {
                // The target file comes from the inherited getDownloadFile, built from the stencil
                // and the part's file name.
                File coverFile = getDownloadFile(context, cutoutStencil, cutoutStencil.cutoutCoverName);
                // The third argument tags the part as cover (0), background (1) or thumbnail (2),
                // so that the loop below knows which local path field to fill.
                CutoutFile cover = new CutoutFile(coverFile, cutoutStencil.cutoutCoverPath, 0);
                // A part is queued only when its local path is empty, so parts saved by an earlier
                // run are skipped. With a cover already saved, only the background and thumbnail
                // are queued, giving a list of size 2.
                if (TextUtils.isEmpty(cutoutStencil.cutoutCoverLocalPath))
                    downLoadFileList.add(cover);

                File backgroundFile = getDownloadFile(context, cutoutStencil, cutoutStencil.cutoutBackgroundName);
                CutoutFile background = new CutoutFile(backgroundFile, cutoutStencil.cutoutBackgroundPath, 1);
                if (TextUtils.isEmpty(cutoutStencil.cutoutBackgroundLocalPath))
                    downLoadFileList.add(background);

                File thumbFile = getDownloadFile(context, cutoutStencil, cutoutStencil.cutoutThumbName);
                CutoutFile thumb = new CutoutFile(thumbFile, cutoutStencil.cutoutThumbPath, 2);
                if (TextUtils.isEmpty(cutoutStencil.cutoutThumbLocalPath))
                    downLoadFileList.add(thumb);

                // count holds the number of queued files that downloaded, and it is compared with
                // the list size at the end.
                int count = 0;
                Map<String, Object> realtimeMultipleProgress = new HashMap<>();
                //执行下载
                for (int i = 0; i < downLoadFileList.size(); i++) {
                    CutoutFile cutoutFile = downLoadFileList.get(i);
                    File file = cutoutFile.file;
                    String url = cutoutFile.url;
                    // An entry with a null file or an empty URL is skipped. It is not counted, so
                    // the stencil ends in the failure branch, though progress still advances for
                    // it.
                    if (file != null && !TextUtils.isEmpty(url)) {
                        // Try the primary host first, then the fallback host
                        boolean downloaded = downloadFile(task, file, System.getProperty("base.storage.example", "https://storage.example") + "/photolib/" + url);
                        if (!downloaded) {
                            downloaded = downloadFile(task, file, System.getProperty("base.cdn.example", "https://cdn.example") + "/photolib/" + url);
                        }
                        if (downloaded) {
                            count++;
                            // The local path is set as soon as a part downloads. Both end branches
                            // save the whole stencil, so a later run re-queues only the parts that
                            // are still missing.
                            if (cutoutFile.type == 0) {
                                cutoutStencil.cutoutCoverLocalPath = file.getPath();
                            } else if (cutoutFile.type == 1) {
                                cutoutStencil.cutoutBackgroundLocalPath = file.getPath();
                            } else if (cutoutFile.type == 2) {
                                cutoutStencil.cutoutThumbLocalPath = file.getPath();
                            }
                        }

                    }
                    // Progress is taken after item i counts as done, so with 3 files it reports
                    // 33, 66 and 100 here. Completion is also recorded through the
                    // database update.
                    int progress = (int) (((i + 1) * 1.0f / downLoadFileList.size()) * 100);
                    // The same map is refilled on every iteration with the group name, running
                    // state 2 and the current percentage.
                    realtimeMultipleProgress.put("key-download-multiple-name", cutoutStencil.cutoutGroupName);
                    realtimeMultipleProgress.put("key-download-state", 2);
                    realtimeMultipleProgress.put("key-download-multiple-progress", progress);
                    data = new Data(realtimeMultipleProgress);
                    // Serializing the Data makes WorkManager enforce its size limit and throw if
                    // the map is too large; the returned bytes are not kept.
                    Data.toByteArrayInternal(data);
                    setProgressAsync(data);
                }
                // The result is all-or-nothing. If no parts were queued, the loop never runs,
                // count and size are both 0, and the stencil is marked complete.
                if (count == downLoadFileList.size()) {
                    // 下载成功以后给属性赋值
                    cutoutStencil.cutoutStencilType = 2;
                    cutoutStencil.progress = 100;
                    cutoutStencil.downloadState = 2;
                    dao.updateCutoutStencil(cutoutStencil);
                    return Result.success();
                } else {
                    // On any failure the type, progress and state fields are reset to 1, 0 and 0,
                    // while local paths of the parts that did arrive are kept.
                    cutoutStencil.cutoutStencilType = 1;
                    cutoutStencil.progress = 0;
                    cutoutStencil.downloadState = 0;
                    dao.updateCutoutStencil(cutoutStencil);
                    // The failure update reuses the map, so it carries the last computed
                    // percentage together with state 3.
                    realtimeMultipleProgress.put("key-download-state", 3);
                    data = new Data(realtimeMultipleProgress);
                    Data.toByteArrayInternal(data);
                    setProgressAsync(data);
                    return Result.failure();
                }

            }
        }
        // Reached when the type is not "cutout_stencil" or when no stencil row matched the
        // download path.
        return Result.failure();
    }

}
