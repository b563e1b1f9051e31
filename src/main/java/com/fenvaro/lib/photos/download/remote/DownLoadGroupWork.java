/*
 * Reads a group and its sticker rows through the download DAO and fetches every sticker file that
 * is missing. Each sticker's row is updated as soon as its file is saved, and progress is
 * published after each sticker. The group row is marked downloaded only when the loop finishes.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.List;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import model.Sticker;
import model.StickerGroup;
import progress.IProgress;

/**
 * Downloads every sticker of the group named by the input's "groupName" (library/&lt;downloadPath&gt;, on the
 * storage host, then the CDN) and marks the group downloaded. Progress: "key-download-group-name",
 * "key-download-state" 2 and "key-download-progress" (Float percent); a failure's output carries the group
 * name and state 3.
 */
public class DownLoadGroupWork extends BaseDownLoadWork {

    public DownLoadGroupWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result processDownload(@NonNull IProgress iProgress, @NonNull Context context) {
        String groupName = getInputData().getString("groupName");
        // Built once, so every failure returns the same output; the group name in it may be null.
        Data failed = new Data.Builder()
                .putString("key-download-group-name", groupName)
                .putInt("key-download-state", 3)
                .build();
        if (groupName == null) {
            return Result.failure(failed);
        }
        StickerDao dao = DownloadDbManager.getInstance(context).getDownloadDao();
        StickerGroup group = dao.getStickerGroup(groupName);
        List<Sticker> stickers = dao.getStickerList(groupName);
        if (group == null || stickers.isEmpty()) {
            return Result.failure(failed);
        }
        // Hosts come from system properties, with built-in defaults; each downloadPath is relative
        // to the library folder.
        String storage = System.getProperty("base.storage.example", "https://storage.example") + "/library/";
        String cdn = System.getProperty("base.cdn.example", "https://cdn.example") + "/library/";
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            // A sticker whose file is still there from an earlier try is not fetched again.
            if (!sticker.downloaded || sticker.localPath == null || !new File(sticker.localPath).exists()) {
                File file = createSaveFile(context, sticker);
                // The storage host is tried first and the CDN only if it fails. If both fail the
                // whole work fails, but stickers already saved stay marked, so a rerun skips them.
                if (file == null || !(downloadToFile(null, file, storage + sticker.downloadPath)
                        || downloadToFile(null, file, cdn + sticker.downloadPath))) {
                    return Result.failure(failed);
                }
                sticker.downloaded = true;
                sticker.localPath = file.getPath();
                dao.updateSticker(sticker);
            }
            // Skipped stickers count too: after the third sticker of four, the percent is 75.0.
            setProgressAsync(new Data.Builder()
                    .putString("key-download-group-name", groupName)
                    .putInt("key-download-state", 2)
                    .putFloat("key-download-progress", (i + 1) * 100f / stickers.size())
                    .build());
        }
        // Reached only when every sticker is on disk.
        group.downloaded = true;
        group.downloadTime = System.currentTimeMillis();
        dao.updateStickerGroup(group);
        return Result.success(new Data.Builder().putString("key-download-group-name", groupName).build());
    }
}
