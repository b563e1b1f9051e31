/*
 * Downloads one library asset file in the background with WorkManager and records the outcome in
 * the local Room database. enqueueDownload builds a storage URL and a CDN URL from the item's
 * downloadPath, packs them with the path and type into input Data, and enqueues a
 * network-constrained one-time request. processDownload reads the same keys back and picks one of
 * five tables by downloadType. It loads the row matching downloadPath into the matching model
 * object, downloads to a file from the storage URL and then, if that fails, the CDN URL, and
 * writes the updated row back. The Data keys written by enqueueDownload and read by
 * processDownload must stay identical.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;

import java.io.File;
import java.util.HashMap;

import model.BackgroundItem;
import model.CutoutBackground;
import model.DownloadItem;
import model.PosterSticker;
import model.SplicingSticker;
import model.Sticker;

import progress.IProgress;

/**
 * Worker for a single file whose per-run logic is the processDownload override of
 * BaseDownLoadWork; the static enqueueDownload is the way callers schedule it and observe its
 * state.
 */
public class DownLoadSingleFileWork extends BaseDownLoadWork {

    /**
     * WorkManager's default factory creates the worker reflectively from the class given in the
     * request, so this (Context, WorkerParameters) constructor shape has to stay.
     */
    public DownLoadSingleFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Enqueues a download of item.downloadPath and returns LiveData that follows only this
     * request's work.
     */
    public static LiveData<WorkInfo> enqueueDownload(Context context, DownloadItem item) {
        // Both URLs append "/library/" and the item's downloadPath to a base read from a JVM
        // system property, falling back to a built-in default when the property is unset; for
        // example downloadPath "pack/a.png" gives "<base>/library/pack/a.png". The path is not
        // encoded, and a null path becomes the text "null" in both URLs.
        String downloadPathCdn = System.getProperty("base.cdn.example", "https://cdn.example") + "/library/" + item.downloadPath;
        // The storage URL is stored under "key-uri" and is the one the worker tries first; the CDN
        // URL is only the fallback.
        String downloadPathCos = System.getProperty("base.storage.example", "https://storage.example") + "/library/" + item.downloadPath;
        // Only the application context is handed to WorkManager, so the request does not hold on
        // to the caller's context.
        Context applicationContext = context.getApplicationContext();
        // With NetworkType.CONNECTED the request stays enqueued until a network connection exists,
        // so no download attempt starts while offline.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // These four keys are exactly the ones processDownload reads. Renaming one here without
        // changing it there makes the worker see null and fail, except for "downloadPathCdn",
        // which the worker does not null-check.
        Data data = new Data.Builder()
                .putString("key-uri", downloadPathCos)
                .putString("downloadPathCdn", downloadPathCdn)
                .putString("downloadPath", item.downloadPath)
                .putString("downloadType", item.downloadType)
                .build();
        // The tag is the asset's downloadPath, so other code can query or cancel requests by path.
        // Each call builds a request with a fresh id and plain enqueue, so calling twice for the
        // same item runs two separate workers.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(item.downloadPath)
                .build();
        // WorkManager.getInstance returns the process-wide instance, so every call shares the same
        // queue and work database.
        WorkManager workManager = WorkManager.getInstance(applicationContext);
        workManager.enqueue(request);
        // The LiveData is keyed by request id rather than by tag, so it reports only this request
        // even when other requests carry the same downloadPath tag. Observers see the running
        // progress ("key-download-state") and the final output data.
        return workManager.getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * Returns Failure with no output for missing input keys, a null DAO, an unknown downloadType,
     * no matching row, or no save file. It returns Failure carrying key-download-state 3 when both
     * URL attempts fail, and Success once the database row has been updated.
     */
    @NonNull
    @Override
    public ListenableWorker.Result processDownload(@NonNull IProgress iProgress, @NonNull Context context) {
        Data inputData = getInputData();
        String downloadPathCos = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathCdn = inputData.getString("downloadPathCdn");
        // Only the storage URL, the path and the type are required here; the CDN URL is read but
        // not part of this check.
        if (downloadPathCos == null || downloadPath == null || downloadType == null) {
            return new ListenableWorker.Result.Failure();
        }
        // The DAO comes from a shared manager instance; a null DAO ends the run as Failure before
        // any query is made.
        DownloadDbManager managerDownLoad = DownloadDbManager.getInstance(context);
        StickerDao stickerDao = managerDownLoad.getDownloadDao();
        if (stickerDao == null) {
            return new ListenableWorker.Result.Failure();
        }

        // Stays null unless one of the type branches finds a row. A null value later sends control
        // straight to the final Failure, with no download and no database write.
        DownloadItem downloadItem = null;
        // Each branch compares downloadType with a fixed name, queries its own table by
        // downloadPath and fills its own model class. A type that matches no branch leaves
        // downloadItem null.
        if (downloadType.equals("sticker")) {
            // The cast assumes the DAO is the Room-generated StickerDaoImpl, because the query
            // needs its __db field; any other StickerDao implementation would throw
            // ClassCastException here.
            StickerDaoImpl stickerDaoImpl = (StickerDaoImpl) stickerDao;
            // acquire takes a statement from Room's shared pool sized for one bind argument. It
            // must be handed back with release, which the finally block does after the cursor is
            // closed.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE downloadPath = ?", 1);
            query.bindString(1, downloadPath);
            // Room throws IllegalStateException here if the call happens inside a suspending
            // transaction, which guards this blocking query.
            stickerDaoImpl.__db.assertNotSuspendingTransaction();
            // Passing false means the cursor is not copied into memory, and null means no
            // cancellation signal. The cursor reads the database directly until it is closed.
            Cursor cursor = DBUtil.query(stickerDaoImpl.__db, query, false, null);
            try {
                // All column indexes are resolved before any row is read. A missing column throws
                // IllegalArgumentException, which leaves this method after the finally block has
                // closed the cursor and released the query.
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
                int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
                int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                // Only the first row is read, so any other rows sharing the same downloadPath are
                // ignored. An empty result makes moveToFirst false and leaves downloadItem null.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String itemType = cursor.getString(downloadTypeIndex);
                    // The constructor takes the id, the row's downloadType column and the
                    // fileName; every other column is assigned to a field afterwards.
                    Sticker sticker = new Sticker(id, itemType, fileName);
                    sticker.type = cursor.getInt(typeIndex);
                    sticker.position = cursor.getLong(positionIndex);
                    sticker.lastClickTime = cursor.getLong(lastClickTimeIndex);
                    sticker.clickCount = cursor.getLong(clickCountIndex);
                    // SQLite stores booleans as integers, so any non-zero value maps to true and
                    // only 0 maps to false; the same rule holds for each boolean column below.
                    sticker.isSvg = cursor.getInt(isSvgIndex) != 0;
                    sticker.downloadPath = cursor.getString(downloadPathIndex);
                    sticker.downloaded = cursor.getInt(downloadedIndex) != 0;
                    sticker.localPath = cursor.getString(localPathIndex);
                    sticker.groupName = cursor.getString(groupNameIndex);
                    sticker.thumbPath = cursor.getString(thumbPathIndex);
                    sticker.versionCode = cursor.getString(versionCodeIndex);
                    downloadItem = sticker;
                }
            } finally {
                // The cursor is closed before the pooled statement is released, and both steps run
                // even when a column lookup throws.
                cursor.close();
                query.release();
            }
        } else if (downloadType.equals("free_background")) {
            StickerDaoImpl stickerDaoImpl = (StickerDaoImpl) stickerDao;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker WHERE downloadPath = ?", 1);
            query.bindString(1, downloadPath);
            stickerDaoImpl.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(stickerDaoImpl.__db, query, false, null);
            try {
                int freeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeType");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                // Same first-row-only rule as the sticker branch: a missing row leaves
                // downloadItem null.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String itemType = cursor.getString(downloadTypeIndex);
                    BackgroundItem backgroundItem = new BackgroundItem(id, itemType, fileName);
                    backgroundItem.freeType = cursor.getInt(freeTypeIndex);
                    backgroundItem.position = cursor.getInt(positionIndex);
                    backgroundItem.needPay = cursor.getInt(needPayIndex) != 0;
                    backgroundItem.progress = cursor.getInt(progressIndex);
                    backgroundItem.downloadState = cursor.getInt(downloadStateIndex);
                    backgroundItem.isHot = cursor.getInt(isHotIndex) != 0;
                    backgroundItem.downloadPath = cursor.getString(downloadPathIndex);
                    backgroundItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                    backgroundItem.localPath = cursor.getString(localPathIndex);
                    backgroundItem.groupName = cursor.getString(groupNameIndex);
                    backgroundItem.thumbPath = cursor.getString(thumbPathIndex);
                    backgroundItem.versionCode = cursor.getString(versionCodeIndex);
                    downloadItem = backgroundItem;
                }
            } finally {
                cursor.close();
                query.release();
            }
        } else if (downloadType.equals("poster_cover")) {
            StickerDaoImpl stickerDaoImpl = (StickerDaoImpl) stickerDao;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE downloadPath = ?", 1);
            query.bindString(1, downloadPath);
            stickerDaoImpl.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(stickerDaoImpl.__db, query, false, null);
            try {
                int posterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterType");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String itemType = cursor.getString(downloadTypeIndex);
                    PosterSticker posterSticker = new PosterSticker(id, itemType, fileName);
                    posterSticker.posterType = cursor.getInt(posterTypeIndex);
                    posterSticker.position = cursor.getInt(positionIndex);
                    posterSticker.needPay = cursor.getInt(needPayIndex) != 0;
                    posterSticker.progress = cursor.getInt(progressIndex);
                    posterSticker.downloadState = cursor.getInt(downloadStateIndex);
                    posterSticker.isHot = cursor.getInt(isHotIndex) != 0;
                    posterSticker.downloadPath = cursor.getString(downloadPathIndex);
                    posterSticker.downloaded = cursor.getInt(downloadedIndex) != 0;
                    posterSticker.localPath = cursor.getString(localPathIndex);
                    posterSticker.groupName = cursor.getString(groupNameIndex);
                    posterSticker.thumbPath = cursor.getString(thumbPathIndex);
                    posterSticker.versionCode = cursor.getString(versionCodeIndex);
                    downloadItem = posterSticker;
                }
            } finally {
                cursor.close();
                query.release();
            }
        } else if (downloadType.equals("splicing_cover")) {
            StickerDaoImpl stickerDaoImpl = (StickerDaoImpl) stickerDao;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE downloadPath = ?", 1);
            query.bindString(1, downloadPath);
            stickerDaoImpl.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(stickerDaoImpl.__db, query, false, null);
            try {
                int splicingTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "splicingType");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String itemType = cursor.getString(downloadTypeIndex);
                    SplicingSticker splicingSticker = new SplicingSticker(id, itemType, fileName);
                    splicingSticker.splicingType = cursor.getInt(splicingTypeIndex);
                    splicingSticker.position = cursor.getInt(positionIndex);
                    splicingSticker.needPay = cursor.getInt(needPayIndex) != 0;
                    splicingSticker.progress = cursor.getInt(progressIndex);
                    splicingSticker.downloadState = cursor.getInt(downloadStateIndex);
                    splicingSticker.isHot = cursor.getInt(isHotIndex) != 0;
                    splicingSticker.isSvg = cursor.getInt(isSvgIndex) != 0;
                    splicingSticker.downloadPath = cursor.getString(downloadPathIndex);
                    splicingSticker.downloaded = cursor.getInt(downloadedIndex) != 0;
                    splicingSticker.localPath = cursor.getString(localPathIndex);
                    splicingSticker.groupName = cursor.getString(groupNameIndex);
                    splicingSticker.thumbPath = cursor.getString(thumbPathIndex);
                    splicingSticker.versionCode = cursor.getString(versionCodeIndex);
                    downloadItem = splicingSticker;
                }
            } finally {
                cursor.close();
                query.release();
            }
        } else if (downloadType.equals("cutout_background")) {
            StickerDaoImpl stickerDaoImpl = (StickerDaoImpl) stickerDao;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground WHERE downloadPath = ?", 1);
            query.bindString(1, downloadPath);
            stickerDaoImpl.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(stickerDaoImpl.__db, query, false, null);
            try {
                int cutoutBackgroundTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundType");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String itemType = cursor.getString(downloadTypeIndex);
                    CutoutBackground cutoutBackground = new CutoutBackground(id, itemType, fileName);
                    cutoutBackground.cutoutBackgroundType = cursor.getInt(cutoutBackgroundTypeIndex);
                    cutoutBackground.position = cursor.getInt(positionIndex);
                    cutoutBackground.needPay = cursor.getInt(needPayIndex) != 0;
                    cutoutBackground.progress = cursor.getInt(progressIndex);
                    cutoutBackground.downloadState = cursor.getInt(downloadStateIndex);
                    cutoutBackground.isHot = cursor.getInt(isHotIndex) != 0;
                    cutoutBackground.cutoutGroupName = cursor.getString(cutoutGroupNameIndex);
                    cutoutBackground.downloadPath = cursor.getString(downloadPathIndex);
                    cutoutBackground.downloaded = cursor.getInt(downloadedIndex) != 0;
                    cutoutBackground.localPath = cursor.getString(localPathIndex);
                    cutoutBackground.groupName = cursor.getString(groupNameIndex);
                    cutoutBackground.thumbPath = cursor.getString(thumbPathIndex);
                    cutoutBackground.versionCode = cursor.getString(versionCodeIndex);
                    downloadItem = cutoutBackground;
                }
            } finally {
                cursor.close();
                query.release();
            }
        }

        // Reached with a loaded row only; every earlier miss falls through to the final Failure
        // without touching the database.
        if (downloadItem != null) {
            // The target file is chosen from the loaded item by createSaveFile. A null file skips
            // both download attempts and the database write, and the run ends as Failure with no
            // output.
            File downLoadFileSave = createSaveFile(context, downloadItem);
            if (downLoadFileSave != null) {
                // try the primary source first, then fall back to the CDN
                boolean downLoadSuccess = downloadToFile(iProgress, downLoadFileSave, downloadPathCos);
                // The CDN URL is tried only when the first attempt returns false. It reuses the
                // same target file and progress reporter, so both attempts write to one path and
                // report through one channel.
                if (!downLoadSuccess) {
                    downLoadSuccess = downloadToFile(iProgress, downLoadFileSave, downloadPathCdn);
                }
                // On success the in-memory item is marked downloaded and its localPath set to the
                // saved file's path. The type-specific branch below then writes the whole row
                // back.
                if (downLoadSuccess) {
                    downloadItem.downloaded = true;
                    downloadItem.localPath = downLoadFileSave.getPath();
                    // Sticker rows change only downloaded and localPath. Each of the other four
                    // types also gets its type field set to 2, progress 100 and downloadState 2
                    // before its update call.
                    if (downloadType.equals("sticker")) {
                        Sticker sticker = (Sticker) downloadItem;
                        ((StickerDaoImpl) stickerDao).updateSticker(sticker);
                    } else if (downloadType.equals("free_background")) {
                        BackgroundItem backgroundItem = (BackgroundItem) downloadItem;
                        // The same three values are written for all four non-sticker types; the
                        // failure branch below writes 1, 0 and 0 to the same three fields.
                        backgroundItem.freeType = 2;
                        backgroundItem.progress = 100;
                        backgroundItem.downloadState = 2;
                        ((StickerDaoImpl) stickerDao).updateFreeSticker(backgroundItem);
                    }else if (downloadType.equals("poster_cover")) {
                        PosterSticker posterSticker = (PosterSticker) downloadItem;
                        posterSticker.posterType = 2;
                        posterSticker.progress = 100;
                        posterSticker.downloadState = 2;
                        ((StickerDaoImpl) stickerDao).updatePosterSticker(posterSticker);
                    }else if (downloadType.equals("splicing_cover")) {
                        SplicingSticker splicingSticker = (SplicingSticker) downloadItem;
                        splicingSticker.splicingType = 2;
                        splicingSticker.progress = 100;
                        splicingSticker.downloadState = 2;
                        ((StickerDaoImpl) stickerDao).updateSplicingSticker(splicingSticker);
                    }else if (downloadType.equals("cutout_background")) {
                        CutoutBackground cutoutBackground = (CutoutBackground) downloadItem;
                        cutoutBackground.cutoutBackgroundType = 2;
                        cutoutBackground.progress = 100;
                        cutoutBackground.downloadState = 2;
                        ((StickerDaoImpl) stickerDao).updateCutoutBackground(cutoutBackground);
                    }
                    // Success carries no output data; observers find the result in the updated
                    // database row.
                    return new ListenableWorker.Result.Success();
                } else {
                    // After both attempts fail, a sticker row is not written back at all. The
                    // other four types get their type field 1, progress 0 and downloadState 0
                    // saved, while downloaded and localPath keep the values read from the
                    // database.
                    if (downloadType.equals("sticker")) {
                        // nothing to reset for stickers
                    } else if (downloadType.equals("free_background")) {
                        BackgroundItem backgroundItem = (BackgroundItem) downloadItem;
                        backgroundItem.freeType = 1;
                        backgroundItem.progress = 0;
                        backgroundItem.downloadState = 0;
                        ((StickerDaoImpl) stickerDao).updateFreeSticker(backgroundItem);
                    }else if (downloadType.equals("poster_cover")) {
                        PosterSticker posterSticker = (PosterSticker) downloadItem;
                        posterSticker.posterType = 1;
                        posterSticker.progress = 0;
                        posterSticker.downloadState = 0;
                        ((StickerDaoImpl) stickerDao).updatePosterSticker(posterSticker);
                    }else if (downloadType.equals("splicing_cover")) {
                        SplicingSticker splicingSticker = (SplicingSticker) downloadItem;
                        splicingSticker.splicingType = 1;
                        splicingSticker.progress = 0;
                        splicingSticker.downloadState = 0;
                        ((StickerDaoImpl) stickerDao).updateSplicingSticker(splicingSticker);
                    }else if (downloadType.equals("cutout_background")) {
                        CutoutBackground cutoutBackground = (CutoutBackground) downloadItem;
                        cutoutBackground.cutoutBackgroundType = 1;
                        cutoutBackground.progress = 0;
                        cutoutBackground.downloadState = 0;
                        ((StickerDaoImpl) stickerDao).updateCutoutBackground(cutoutBackground);
                    }


                    // A single int entry, 3 under "key-download-state", is wrapped in one Data
                    // object that serves as both the progress value and the failure output.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("key-download-state", 3);
                    Data data = new Data(map);
                    Data.toByteArrayInternal(data);
                    // setProgressAsync publishes the value to WorkInfo observers, such as the
                    // LiveData from enqueueDownload, while the work is still running. Its returned
                    // future is not awaited before returning.
                    setProgressAsync(data);
                    // Progress is cleared once the work finishes, so the state is also returned
                    // as output data.
                    return new ListenableWorker.Result.Failure(data);
                }
            }
        }
        // Common exit for every case that never reached a download attempt: an unknown type, no
        // matching row, or a null save file.
        return new ListenableWorker.Result.Failure();
    }
}
