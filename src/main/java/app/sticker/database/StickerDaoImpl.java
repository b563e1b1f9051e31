/*
 * Maps the download tables to model objects by hand. The readers turn the cursor's current row
 * into an item by column name, the values methods turn an item into ContentValues, and list and
 * first run a bound RoomSQLiteQuery through one reader. The get methods each acquire, bind, read
 * and release a pooled query in one call, while the Callable classes keep a query across calls and
 * pass it to list or first. Every update writes the row keyed by the item's id, inside a
 * transaction of its own.
 */
package app.sticker.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import model.BackgroundItem;
import model.CutoutBackground;
import model.CutoutStencil;
import model.DownloadItem;
import model.PosterSticker;
import model.SplicingSticker;
import model.Sticker;
import model.StickerGroup;

/** The download database's DAO: rows are read and written by column name. */
public final class StickerDaoImpl implements StickerDao {
    /**
     * All queries and updates go through this Room database; update reaches the writable SQLite
     * database through its open helper.
     */
    public final RoomDatabase __db;

    public StickerDaoImpl(RoomDatabase db) {
        this.__db = db;
    }

    /** Reads one row of the cursor's current position. */
    public interface RowReader<T> {
        T read(Cursor cursor);
    }

    /** Runs the query and reads every row. */
    public <T> List<T> list(RoomSQLiteQuery query, RowReader<T> reader) {
        // The bound query runs with no cursor copy and no cancellation signal; finally closes the
        // cursor even when a reader throws.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // The list is sized from the row count up front; an empty result gives an empty list,
            // never null.
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /** Runs the query and reads its first row, or null. */
    public <T> T first(RoomSQLiteQuery query, RowReader<T> reader) {
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Only the first row is read; extra rows are ignored, and no rows gives null.
            return cursor.moveToFirst() ? reader.read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public StickerGroup getStickerGroup(String fileName) {
        // Room's check that this blocking read is not made on a thread suspended inside a
        // transaction.
        __db.assertNotSuspendingTransaction();
        // The pooled query has room for one argument, bound at index 1 because SQL arguments count
        // from 1; finally returns it to the pool once the row is read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
        query.bindString(1, fileName);
        try {
            return first(query, StickerDaoImpl::readStickerGroup);
        } finally {
            query.release();
        }
    }

    @Override
    public List<Sticker> getStickerList(String groupName) {
        __db.assertNotSuspendingTransaction();
        // Stickers come back in ascending position order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ? ORDER BY position", 1);
        query.bindString(1, groupName);
        try {
            return list(query, StickerDaoImpl::readSticker);
        } finally {
            query.release();
        }
    }

    @Override
    public void updateSticker(Sticker sticker) {
        // Each update method names its table and builds the full column set with the matching
        // values overload, so the whole row is rewritten, id included with its own value.
        update("Sticker", sticker, values(sticker));
    }

    @Override
    public void updateStickerGroup(StickerGroup group) {
        update("StickerGroup", group, values(group));
    }

    @Override
    public void updateFreeSticker(BackgroundItem item) {
        update("FreeSticker", item, values(item));
    }

    @Override
    public void updatePosterSticker(PosterSticker item) {
        update("PosterSticker", item, values(item));
    }

    @Override
    public void updateSplicingSticker(SplicingSticker item) {
        update("SplicingSticker", item, values(item));
    }

    @Override
    public void updateCutoutBackground(CutoutBackground item) {
        update("CutoutBackground", item, values(item));
    }

    @Override
    public void updateCutoutStencil(CutoutStencil item) {
        update("CutoutStencil", item, values(item));
    }

    private void update(String table, DownloadItem item, ContentValues values) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the row whose id equals item.id changes; no match changes nothing, and the
            // count of changed rows is not checked. With CONFLICT_ABORT a constraint failure
            // throws, which skips setTransactionSuccessful, so endTransaction rolls the write
            // back.
            __db.getOpenHelper().getWritableDatabase().update(table, SQLiteDatabase.CONFLICT_ABORT, values, "id = ?", new Object[]{item.id});
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // ---- columns -> objects

    private static String s(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, so a
        // renamed column fails at once instead of reading another field.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long n(Cursor c, String column) {
        // Booleans and small integers are stored as integers and read through this long; the
        // readers cast to int or test for non-zero.
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    /**
     * Fills the columns every download item shares and returns the same object, so a reader can
     * build and fill an item in one expression.
     */
    private static <T extends DownloadItem> T base(Cursor c, T item) {
        item.downloadPath = s(c, "downloadPath");
        item.downloaded = n(c, "downloaded") != 0;
        item.localPath = s(c, "localPath");
        item.groupName = s(c, "groupName");
        item.thumbPath = s(c, "thumbPath");
        item.versionCode = s(c, "versionCode");
        return item;
    }

    public static Sticker readSticker(Cursor c) {
        // id, downloadType and fileName go to the constructor and the rest are set afterwards;
        // Sticker keeps position as a long, while the other tables cast it to int.
        Sticker item = base(c, new Sticker(n(c, "id"), s(c, "downloadType"), s(c, "fileName")));
        item.type = (int) n(c, "type");
        item.position = n(c, "position");
        item.lastClickTime = n(c, "lastClickTime");
        item.clickCount = n(c, "clickCount");
        item.isSvg = n(c, "isSvg") != 0;
        return item;
    }

    public static StickerGroup readStickerGroup(Cursor c) {
        StickerGroup item = base(c, new StickerGroup(n(c, "id"), s(c, "downloadType"), s(c, "fileName")));
        item.storeImg = s(c, "storeImg");
        item.needPay = n(c, "needPay") != 0;
        item.type = (int) n(c, "type");
        // A cast to int keeps the low 32 bits, so a stored value above Integer.MAX_VALUE would
        // wrap.
        item.position = (int) n(c, "position");
        item.bgColor = s(c, "bgColor");
        item.enName = s(c, "enName");
        item.downloadTime = n(c, "downloadTime");
        item.shopPosition = (int) n(c, "shopPosition");
        item.iconType = (int) n(c, "iconType");
        item.iconUrl = s(c, "iconUrl");
        return item;
    }

    public static BackgroundItem readFreeSticker(Cursor c) {
        BackgroundItem item = base(c, new BackgroundItem(n(c, "id"), s(c, "downloadType"), s(c, "fileName")));
        // freeType is this table's own type column; the poster and splicing readers use the same
        // layout with posterType and splicingType.
        item.freeType = (int) n(c, "freeType");
        item.position = (int) n(c, "position");
        item.needPay = n(c, "needPay") != 0;
        item.progress = (int) n(c, "progress");
        item.downloadState = (int) n(c, "downloadState");
        item.isHot = n(c, "isHot") != 0;
        return item;
    }

    public static PosterSticker readPosterSticker(Cursor c) {
        PosterSticker item = base(c, new PosterSticker(n(c, "id"), s(c, "downloadType"), s(c, "fileName")));
        item.posterType = (int) n(c, "posterType");
        item.position = (int) n(c, "position");
        item.needPay = n(c, "needPay") != 0;
        item.progress = (int) n(c, "progress");
        item.downloadState = (int) n(c, "downloadState");
        item.isHot = n(c, "isHot") != 0;
        return item;
    }

    public static SplicingSticker readSplicingSticker(Cursor c) {
        SplicingSticker item = base(c, new SplicingSticker(n(c, "id"), s(c, "downloadType"), s(c, "fileName")));
        item.splicingType = (int) n(c, "splicingType");
        item.position = (int) n(c, "position");
        item.needPay = n(c, "needPay") != 0;
        item.progress = (int) n(c, "progress");
        item.downloadState = (int) n(c, "downloadState");
        item.isHot = n(c, "isHot") != 0;
        // Unlike the free and poster tables, splicing rows also carry isSvg.
        item.isSvg = n(c, "isSvg") != 0;
        return item;
    }

    // ---- objects -> columns

    private static ContentValues base(DownloadItem item) {
        // These are the columns shared by every download table, in the form update writes.
        // Booleans such as downloaded go in as booleans, are stored by SQLite as 1 or 0, and are
        // read back by base(Cursor, item) as non-zero.
        ContentValues v = new ContentValues();
        v.put("id", item.id);
        v.put("fileName", item.fileName);
        v.put("downloadPath", item.downloadPath);
        v.put("downloaded", item.downloaded);
        v.put("localPath", item.localPath);
        v.put("groupName", item.groupName);
        v.put("downloadType", item.downloadType);
        v.put("thumbPath", item.thumbPath);
        v.put("versionCode", item.versionCode);
        return v;
    }

    public static ContentValues values(Sticker item) {
        ContentValues v = base(item);
        v.put("type", item.type);
        v.put("position", item.position);
        v.put("lastClickTime", item.lastClickTime);
        v.put("clickCount", item.clickCount);
        v.put("isSvg", item.isSvg);
        return v;
    }

    public static ContentValues values(StickerGroup item) {
        ContentValues v = base(item);
        v.put("storeImg", item.storeImg);
        v.put("needPay", item.needPay);
        v.put("type", item.type);
        v.put("position", item.position);
        v.put("bgColor", item.bgColor);
        v.put("enName", item.enName);
        v.put("downloadTime", item.downloadTime);
        v.put("shopPosition", item.shopPosition);
        v.put("iconType", item.iconType);
        v.put("iconUrl", item.iconUrl);
        return v;
    }

    /**
     * Writes the shared download-state columns, with type stored under typeColumn, so the free,
     * poster, splicing and cutout tables differ only in that column's name; values(PosterSticker),
     * for example, puts posterType there.
     */
    private static ContentValues state(DownloadItem item, String typeColumn, int type, int position, boolean needPay,
                                       int progress, int downloadState, boolean isHot) {
        ContentValues v = base(item);
        v.put(typeColumn, type);
        v.put("position", position);
        v.put("needPay", needPay);
        v.put("progress", progress);
        v.put("downloadState", downloadState);
        v.put("isHot", isHot);
        return v;
    }

    public static ContentValues values(BackgroundItem i) {
        return state(i, "freeType", i.freeType, i.position, i.needPay, i.progress, i.downloadState, i.isHot);
    }

    public static ContentValues values(PosterSticker i) {
        return state(i, "posterType", i.posterType, i.position, i.needPay, i.progress, i.downloadState, i.isHot);
    }

    public static ContentValues values(SplicingSticker i) {
        // isSvg is added after the shared state, the column readSplicingSticker reads back.
        ContentValues v = state(i, "splicingType", i.splicingType, i.position, i.needPay, i.progress, i.downloadState, i.isHot);
        v.put("isSvg", i.isSvg);
        return v;
    }

    public static ContentValues values(CutoutBackground i) {
        // Cutout backgrounds add their group name to the shared state columns.
        ContentValues v = state(i, "cutoutBackgroundType", i.cutoutBackgroundType, i.position, i.needPay, i.progress, i.downloadState, i.isHot);
        v.put("cutoutGroupName", i.cutoutGroupName);
        return v;
    }

    public static ContentValues values(CutoutStencil i) {
        // Stencils add their whole layout on top of the shared state (paths, names, position,
        // size, scale, rotation, stroke and color settings), so one update rewrites all of it.
        ContentValues v = state(i, "cutoutStencilType", i.cutoutStencilType, i.position, i.needPay, i.progress, i.downloadState, i.isHot);
        v.put("cutoutGroupName", i.cutoutGroupName);
        v.put("cutoutThumbPath", i.cutoutThumbPath);
        v.put("cutoutThumbHigh", i.cutoutThumbHigh);
        v.put("cutoutCoverPath", i.cutoutCoverPath);
        v.put("cutoutBackgroundPath", i.cutoutBackgroundPath);
        v.put("cutoutX", i.cutoutX);
        v.put("cutoutY", i.cutoutY);
        v.put("isCutoutTransparent", i.isCutoutTransparent);
        v.put("isBackgroundColor", i.isBackgroundColor);
        v.put("cutoutBackgroundColor", i.cutoutBackgroundColor);
        v.put("cutoutWidth", i.cutoutWidth);
        v.put("cutoutHeight", i.cutoutHeight);
        v.put("cutoutScale", i.cutoutScale);
        v.put("cutoutFilterName", i.cutoutFilterName);
        v.put("cutoutStrokePosition", i.cutoutStrokePosition);
        v.put("cutoutCoverLocalPath", i.cutoutCoverLocalPath);
        v.put("cutoutBackgroundLocalPath", i.cutoutBackgroundLocalPath);
        v.put("cutoutCoverName", i.cutoutCoverName);
        v.put("cutoutBackgroundName", i.cutoutBackgroundName);
        v.put("cutoutThumbName", i.cutoutThumbName);
        v.put("cutoutThumbLocalPath", i.cutoutThumbLocalPath);
        v.put("isCutoutCenter", i.isCutoutCenter);
        v.put("cutoutStrokeColorPosition", i.cutoutStrokeColorPosition);
        v.put("cutoutStrokeColor", i.cutoutStrokeColor);
        v.put("cutoutRotate", i.cutoutRotate);
        v.put("isCutoutShow", i.isCutoutShow);
        return v;
    }
}
