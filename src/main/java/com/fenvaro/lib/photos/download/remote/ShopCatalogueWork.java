/*
 * Downloads the catalogue file into the cache folder, parses it as one JSON object and writes each
 * table's rows inside a single Room transaction. insertRows keeps only tables named in
 * DownLoadDatabase_Impl.TABLES and keys that are real columns. It then inserts each row with
 * conflicts ignored.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.sticker.database.DownloadDbManager;
import okhttp3.OkHttpClient;

/**
 * Fills the shop's catalogue: library/shop.json (storage host, then the CDN) holds, per table of the
 * download database, its rows as objects keyed by column name. Rows not yet in the table (by id) are
 * added; rows already there keep their download state.
 */
public class ShopCatalogueWork extends BaseDownLoadWork {

    public ShopCatalogueWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Enqueues the catalogue sync once at a time; it waits for a network. */
    public static void enqueue(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ShopCatalogueWork.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // KEEP drops this request while a sync of the same name is still queued or running.
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniqueWork("shop-catalogue", ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public Result downloadMultipleFiles(OkHttpClient task, Context context) {
        File file = new File(context.getCacheDir(), "shop.json");
        // When neither host answers, retry lets WorkManager run the job again later.
        if (!downloadFile(task, file, System.getProperty("base.storage.example", "https://storage.example") + "/library/shop.json")
                && !downloadFile(task, file, System.getProperty("base.cdn.example", "https://cdn.example") + "/library/shop.json")) {
            return Result.retry();
        }
        try {
            // A parse or database error ends in failure, not retry.
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SupportSQLiteDatabase db = DownloadDbManager.getInstance(context).database.getOpenHelper().getWritableDatabase();
            // One transaction for all tables: an exception in any insert rolls back every row
            // written in this run.
            DownloadDbManager.getInstance(context).database.runInTransaction(() -> {
                Iterator<String> tables = catalogue.keys();
                while (tables.hasNext()) {
                    String table = tables.next();
                    // optJSONArray gives null for a missing or non-array value, and insertRows
                    // skips it.
                    insertRows(db, table, catalogue.optJSONArray(table));
                }
            });
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        } finally {
            file.delete();
        }
    }

    private static void insertRows(SupportSQLiteDatabase db, String table, JSONArray rows) {
        List<String> known = Arrays.asList(com.fenvaro.lib.photos.download.data.DownLoadDatabase_Impl.TABLES);
        // The table name is put into SQL text below, so only names from TABLES get that far.
        if (rows == null || !known.contains(table)) {
            return;
        }
        List<String> columns;
        // LIMIT 0 reads no rows, only the column names; JSON keys outside them are dropped.
        try (Cursor cursor = db.query("SELECT * FROM `" + table + "` LIMIT 0")) {
            columns = Arrays.asList(cursor.getColumnNames());
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!columns.contains(key)) {
                    continue;
                }
                Object value = row.opt(key);
                // Booleans are stored as 1 or 0, numbers as longs (1.5 becomes 1), and JSON null
                // as NULL. Anything else, nested objects included, is stored as its text.
                if (value instanceof Boolean) {
                    values.put(key, (Boolean) value);
                } else if (value instanceof Number) {
                    values.put(key, ((Number) value).longValue());
                } else if (value == JSONObject.NULL) {
                    values.putNull(key);
                } else {
                    values.put(key, String.valueOf(value));
                }
            }
            // An id already in the table makes the insert a no-op, so row 7 keeps its downloaded
            // flag and local path. Columns the row lacks take their defaults.
            db.insert(table, SQLiteDatabase.CONFLICT_IGNORE, values);
        }
    }
}
