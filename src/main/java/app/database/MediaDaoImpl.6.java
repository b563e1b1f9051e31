/*
 * Reads and writes gallery media rows for the GalleryDataSource interface. The image and video
 * queries run fixed SQL through an Android Cursor and copy every column into a new ImageItem or
 * VideoItem, while the write methods pass items or a reusable statement to the injected adapters.
 * Each read method builds its query and calls database.b(). It then opens the cursor, resolves
 * column positions by name and maps rows in cursor order, and finally closes the cursor and calls
 * query.g() in a finally block. Each write method runs b(), a() and i() before its work, calls n()
 * only after that work returns normally, and always ends with j().
 */
package app.database;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import j4.e0_2;
import j4.g0_2;
import j4.j0_2;
import j4.o;
import j4.p_2;

import java.util.ArrayList;
import java.util.List;

import l4.b_2;
import l4.c_2;

import n4.f_2;

/**
 * Every field is final, so the class keeps no per-call state of its own; anything that carries
 * over between calls lives in the database object, the adapters and the shared statement holder.
 */
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * Every method calls b() on this object before opening a cursor or starting a write.
     */
    public final e0_2 database;
    public final p_2<ImageItem> imageInsertionAdapter;
    public final p_2<VideoItem> videoInsertionAdapter;
    public final p_2<FeaturedImageItem> featuredImageInsertAdapter;
    public final o<FeaturedImageItem> featuredImageDeleteAdapter;
    /**
     * The shared statement holder is used only by clearCache, which calls its a() and d() methods
     * and also reads its field c and writes its flag a_5 directly.
     */
    public final j0_2 deleteAllVideosStatement;

    /**
     * Images that have coordinates but no resolved address yet.
     */
    @Override
    public List<ImageItem> getImagesWithoutAddress() {
        // A coordinate equal to 0.0 counts as missing, and both must differ from it. A row with
        // latitude 12.5 and longitude 0.0 is skipped. In SQL a NULL coordinate makes the
        // comparison NULL, so those rows are skipped too. There is no ORDER BY, so the row order
        // is whatever SQLite returns.
        g0_2 query = g0_2.e("SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL", 0);
        this.database.b();
        // From here on both the cursor and the query must be released, so all cursor reading sits
        // inside the try block below.
        Cursor cursor = c_2.b(this.database, query, false, null);
        try {
            // Positions are looked up once by column name before the loop. Per-row reads then use
            // plain ints, and the mapping does not depend on the column order that SELECT *
            // yields.
            int orientationIndex = b_2.b(cursor, "orientation");
            int idIndex = b_2.b(cursor, "_id");
            int titleIndex = b_2.b(cursor, "title");
            int displayNameIndex = b_2.b(cursor, "_display_name");
            int mimeTypeIndex = b_2.b(cursor, "mime_type");
            int widthIndex = b_2.b(cursor, "width");
            int heightIndex = b_2.b(cursor, "height");
            int sizeIndex = b_2.b(cursor, "_size");
            int dataIndex = b_2.b(cursor, "_data");
            int bucketIdIndex = b_2.b(cursor, "bucket_id");
            int bucketDisplayNameIndex = b_2.b(cursor, "bucket_display_name");
            int latitudeIndex = b_2.b(cursor, "latitude");
            int longitudeIndex = b_2.b(cursor, "longitude");
            int favoriteIndex = b_2.b(cursor, "favorite");
            int privateIndex = b_2.b(cursor, "private");
            int privatePathIndex = b_2.b(cursor, "privatePath");
            int recycledIndex = b_2.b(cursor, "recycled");
            int recycledDateIndex = b_2.b(cursor, "recycledDate");
            int recycleBinPathIndex = b_2.b(cursor, "recycleBinPath");
            int addressIndex = b_2.b(cursor, "address");
            int adminIndex = b_2.b(cursor, "admin");
            int localityIndex = b_2.b(cursor, "locality");
            int thoroughfareIndex = b_2.b(cursor, "thoroughfare");
            int countryNameIndex = b_2.b(cursor, "countryName");
            int clickTimesIndex = b_2.b(cursor, "clickTimes");
            int labelIndex = b_2.b(cursor, "label");
            int dateTakenIndex = b_2.b(cursor, "datetaken");
            int dateAddedIndex = b_2.b(cursor, "date_added");
            int dateModifiedIndex = b_2.b(cursor, "date_modified");
            // The list is presized to the row count. A query that matches nothing yields an empty
            // list, never null.
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // The id goes to the constructor, and every other column is assigned afterwards as
                // a public field.
                ImageItem imageItem = new ImageItem(id);
                imageItem.orientation = cursor.getInt(orientationIndex);
                // Text columns check isNull first, so an SQL NULL maps explicitly to a Java null.
                imageItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                imageItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                imageItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                imageItem.width = cursor.getInt(widthIndex);
                imageItem.height = cursor.getInt(heightIndex);
                imageItem.size = cursor.getInt(sizeIndex);
                imageItem.data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                imageItem.bucketId = cursor.getInt(bucketIdIndex);
                imageItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                // Coordinates are read as doubles, and the WHERE clause makes both nonzero for
                // every row returned here.
                imageItem.latitude = cursor.getDouble(latitudeIndex);
                imageItem.longitude = cursor.getDouble(longitudeIndex);
                // Flags are stored as integers. Any nonzero value, for example 2, becomes true,
                // and only 0 becomes false.
                imageItem.favorite = cursor.getInt(favoriteIndex) != 0;
                imageItem.isPrivate = cursor.getInt(privateIndex) != 0;
                imageItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                imageItem.recycled = cursor.getInt(recycledIndex) != 0;
                imageItem.recycledDate = cursor.getLong(recycledDateIndex);
                imageItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                // Because the WHERE clause requires address IS NULL, this field is always null for
                // rows from this query. The other place fields are read exactly as stored.
                imageItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                imageItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                imageItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                imageItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                imageItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                imageItem.clickTimes = cursor.getInt(clickTimesIndex);
                imageItem.label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                // The three date columns are read as longs with no unit conversion.
                imageItem.dateTaken = cursor.getLong(dateTakenIndex);
                imageItem.dateAdded = cursor.getLong(dateAddedIndex);
                imageItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(imageItem);
            }
            return arrayList;
        } finally {
            // The cursor is closed before query.g() is called. Both run whether the mapping
            // returns a list or throws part way through.
            cursor.close();
            query.g();
        }
    }

    /**
     * Removes one featured image through featuredImageDeleteAdapter. n() is reached only if
     * f(image) returns normally, while j() in the finally block runs on both paths. If the adapter
     * throws, n() is never called and the exception propagates to the caller.
     */
    @Override
    public void deleteFeaturedImage(FeaturedImageItem image) {
        this.database.b();
        this.database.a();
        this.database.i();
        try {
            this.featuredImageDeleteAdapter.f(image);
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    /**
     * The only work done here is executing the statement taken from deleteAllVideosStatement
     * between i() and j(), whatever the method name suggests.
     */
    @Override
    public void clearCache() {
        this.database.b();
        // The statement is fetched before a() and i(). The same object can then be executed inside
        // the try and later compared against the holder's field c.
        f_2 statement = this.deleteAllVideosStatement.a();
        this.database.a();
        this.database.i();
        try {
            statement.n();
            this.database.n();
        } catch (Throwable e) {
            this.database.j();
            this.deleteAllVideosStatement.d(statement);
            throw e;
        }
        // On success, j() runs after n() with no finally block around it; the failure path has
        // already called j() in the catch.
        this.database.j();
        // hand the shared statement back so it can be reused
        j0_2 sharedStatement = this.deleteAllVideosStatement;
        // This is an identity comparison. The flag a_5 is cleared only when the executed statement
        // is the very object held in c; any other statement leaves a_5 as it was.
        if (statement == sharedStatement.c) {
            sharedStatement.a_5.set(false);
        }
    }

    /**
     * Favorites exclude private and recycled rows, so an item with favorite 1, private 0 and
     * recycled 1 is left out. The newest datetaken comes first, and equal datetaken values fall
     * back to the larger _id. Two photos taken at the same instant with ids 5 and 9 come out as 9,
     * then 5.
     */
    @Override
    public List<ImageItem> getFavoriteImages() {
        g0_2 query = g0_2.e("SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
        this.database.b();
        Cursor cursor = c_2.b(this.database, query, false, null);
        try {
            int orientationIndex = b_2.b(cursor, "orientation");
            int idIndex = b_2.b(cursor, "_id");
            int titleIndex = b_2.b(cursor, "title");
            int displayNameIndex = b_2.b(cursor, "_display_name");
            int mimeTypeIndex = b_2.b(cursor, "mime_type");
            int widthIndex = b_2.b(cursor, "width");
            int heightIndex = b_2.b(cursor, "height");
            int sizeIndex = b_2.b(cursor, "_size");
            int dataIndex = b_2.b(cursor, "_data");
            int bucketIdIndex = b_2.b(cursor, "bucket_id");
            int bucketDisplayNameIndex = b_2.b(cursor, "bucket_display_name");
            int latitudeIndex = b_2.b(cursor, "latitude");
            int longitudeIndex = b_2.b(cursor, "longitude");
            int favoriteIndex = b_2.b(cursor, "favorite");
            int privateIndex = b_2.b(cursor, "private");
            int privatePathIndex = b_2.b(cursor, "privatePath");
            int recycledIndex = b_2.b(cursor, "recycled");
            int recycledDateIndex = b_2.b(cursor, "recycledDate");
            int recycleBinPathIndex = b_2.b(cursor, "recycleBinPath");
            int addressIndex = b_2.b(cursor, "address");
            int adminIndex = b_2.b(cursor, "admin");
            int localityIndex = b_2.b(cursor, "locality");
            int thoroughfareIndex = b_2.b(cursor, "thoroughfare");
            int countryNameIndex = b_2.b(cursor, "countryName");
            int clickTimesIndex = b_2.b(cursor, "clickTimes");
            int labelIndex = b_2.b(cursor, "label");
            int dateTakenIndex = b_2.b(cursor, "datetaken");
            int dateAddedIndex = b_2.b(cursor, "date_added");
            int dateModifiedIndex = b_2.b(cursor, "date_modified");
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                ImageItem imageItem = new ImageItem(id);
                imageItem.orientation = cursor.getInt(orientationIndex);
                imageItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                imageItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                imageItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                imageItem.width = cursor.getInt(widthIndex);
                imageItem.height = cursor.getInt(heightIndex);
                imageItem.size = cursor.getInt(sizeIndex);
                imageItem.data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                imageItem.bucketId = cursor.getInt(bucketIdIndex);
                imageItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                imageItem.latitude = cursor.getDouble(latitudeIndex);
                imageItem.longitude = cursor.getDouble(longitudeIndex);
                // The flag is read from the row rather than set to true, although the WHERE clause
                // makes it true for every row this query returns.
                imageItem.favorite = cursor.getInt(favoriteIndex) != 0;
                // isPrivate and recycled are always false here, because the query keeps only rows
                // where both columns equal 0.
                imageItem.isPrivate = cursor.getInt(privateIndex) != 0;
                imageItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                imageItem.recycled = cursor.getInt(recycledIndex) != 0;
                imageItem.recycledDate = cursor.getLong(recycledDateIndex);
                imageItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                imageItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                imageItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                imageItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                imageItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                imageItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                imageItem.clickTimes = cursor.getInt(clickTimesIndex);
                imageItem.label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                imageItem.dateTaken = cursor.getLong(dateTakenIndex);
                imageItem.dateAdded = cursor.getLong(dateAddedIndex);
                imageItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(imageItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.g();
        }
    }

    /**
     * Lists every video that is neither private nor recycled, highest _id first. Unlike the image
     * queries there is no datetaken ordering, so a video with a higher _id but an older datetaken
     * still comes first.
     */
    @Override
    public List<VideoItem> getAllVideos() {
        g0_2 query = g0_2.e("SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC", 0);
        this.database.b();
        Cursor cursor = c_2.b(this.database, query, false, null);
        try {
            // Video rows carry duration and resolution instead of orientation; the remaining
            // column names match those used for images.
            int durationIndex = b_2.b(cursor, "duration");
            int resolutionIndex = b_2.b(cursor, "resolution");
            int idIndex = b_2.b(cursor, "_id");
            int titleIndex = b_2.b(cursor, "title");
            int displayNameIndex = b_2.b(cursor, "_display_name");
            int mimeTypeIndex = b_2.b(cursor, "mime_type");
            int widthIndex = b_2.b(cursor, "width");
            int heightIndex = b_2.b(cursor, "height");
            int sizeIndex = b_2.b(cursor, "_size");
            int dataIndex = b_2.b(cursor, "_data");
            int bucketIdIndex = b_2.b(cursor, "bucket_id");
            int bucketDisplayNameIndex = b_2.b(cursor, "bucket_display_name");
            int latitudeIndex = b_2.b(cursor, "latitude");
            int longitudeIndex = b_2.b(cursor, "longitude");
            int favoriteIndex = b_2.b(cursor, "favorite");
            int privateIndex = b_2.b(cursor, "private");
            int privatePathIndex = b_2.b(cursor, "privatePath");
            int recycledIndex = b_2.b(cursor, "recycled");
            int recycledDateIndex = b_2.b(cursor, "recycledDate");
            int recycleBinPathIndex = b_2.b(cursor, "recycleBinPath");
            int addressIndex = b_2.b(cursor, "address");
            int adminIndex = b_2.b(cursor, "admin");
            int localityIndex = b_2.b(cursor, "locality");
            int thoroughfareIndex = b_2.b(cursor, "thoroughfare");
            int countryNameIndex = b_2.b(cursor, "countryName");
            int clickTimesIndex = b_2.b(cursor, "clickTimes");
            int labelIndex = b_2.b(cursor, "label");
            int dateTakenIndex = b_2.b(cursor, "datetaken");
            int dateAddedIndex = b_2.b(cursor, "date_added");
            int dateModifiedIndex = b_2.b(cursor, "date_modified");
            ArrayList<VideoItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                VideoItem videoItem = new VideoItem(id);
                // duration is read as a long without conversion, and resolution is nullable text
                // handled with the same isNull check as the other strings.
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getInt(sizeIndex);
                videoItem.data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                videoItem.isPrivate = cursor.getInt(privateIndex) != 0;
                videoItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.recycled = cursor.getInt(recycledIndex) != 0;
                videoItem.recycledDate = cursor.getLong(recycledDateIndex);
                videoItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.clickTimes = cursor.getInt(clickTimesIndex);
                videoItem.label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                videoItem.dateTaken = cursor.getLong(dateTakenIndex);
                videoItem.dateAdded = cursor.getLong(dateAddedIndex);
                videoItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(videoItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.g();
        }
    }

    /**
     * Passes the whole list to videoInsertionAdapter in a single f(list) call between i() and j().
     * n() follows only if that call returns normally. An empty list still goes through the full b,
     * a, i, n, j sequence.
     */
    @Override
    public void appendVideos(List<? extends VideoItem> list) {
        this.database.b();
        this.database.a();
        this.database.i();
        try {
            this.videoInsertionAdapter.f(list);
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    /**
     * Returns every image with a nonzero private flag. Unlike getFavoriteImages there is no
     * recycled filter, so a private image that is also recycled is included. Ordering is datetaken
     * descending, with _id descending as the tie-breaker.
     */
    @Override
    public List<ImageItem> getPrivateImages() {
        g0_2 query = g0_2.e("SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
        this.database.b();
        Cursor cursor = c_2.b(this.database, query, false, null);
        try {
            int orientationIndex = b_2.b(cursor, "orientation");
            int idIndex = b_2.b(cursor, "_id");
            int titleIndex = b_2.b(cursor, "title");
            int displayNameIndex = b_2.b(cursor, "_display_name");
            int mimeTypeIndex = b_2.b(cursor, "mime_type");
            int widthIndex = b_2.b(cursor, "width");
            int heightIndex = b_2.b(cursor, "height");
            int sizeIndex = b_2.b(cursor, "_size");
            int dataIndex = b_2.b(cursor, "_data");
            int bucketIdIndex = b_2.b(cursor, "bucket_id");
            int bucketDisplayNameIndex = b_2.b(cursor, "bucket_display_name");
            int latitudeIndex = b_2.b(cursor, "latitude");
            int longitudeIndex = b_2.b(cursor, "longitude");
            int favoriteIndex = b_2.b(cursor, "favorite");
            int privateIndex = b_2.b(cursor, "private");
            int privatePathIndex = b_2.b(cursor, "privatePath");
            int recycledIndex = b_2.b(cursor, "recycled");
            int recycledDateIndex = b_2.b(cursor, "recycledDate");
            int recycleBinPathIndex = b_2.b(cursor, "recycleBinPath");
            int addressIndex = b_2.b(cursor, "address");
            int adminIndex = b_2.b(cursor, "admin");
            int localityIndex = b_2.b(cursor, "locality");
            int thoroughfareIndex = b_2.b(cursor, "thoroughfare");
            int countryNameIndex = b_2.b(cursor, "countryName");
            int clickTimesIndex = b_2.b(cursor, "clickTimes");
            int labelIndex = b_2.b(cursor, "label");
            int dateTakenIndex = b_2.b(cursor, "datetaken");
            int dateAddedIndex = b_2.b(cursor, "date_added");
            int dateModifiedIndex = b_2.b(cursor, "date_modified");
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                ImageItem imageItem = new ImageItem(id);
                imageItem.orientation = cursor.getInt(orientationIndex);
                imageItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                imageItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                imageItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                imageItem.width = cursor.getInt(widthIndex);
                imageItem.height = cursor.getInt(heightIndex);
                imageItem.size = cursor.getInt(sizeIndex);
                imageItem.data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                imageItem.bucketId = cursor.getInt(bucketIdIndex);
                imageItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                imageItem.latitude = cursor.getDouble(latitudeIndex);
                imageItem.longitude = cursor.getDouble(longitudeIndex);
                imageItem.favorite = cursor.getInt(favoriteIndex) != 0;
                // For rows from this query isPrivate is always true, while recycled may hold
                // either value.
                imageItem.isPrivate = cursor.getInt(privateIndex) != 0;
                imageItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                imageItem.recycled = cursor.getInt(recycledIndex) != 0;
                imageItem.recycledDate = cursor.getLong(recycledDateIndex);
                imageItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                imageItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                imageItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                imageItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                imageItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                imageItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                imageItem.clickTimes = cursor.getInt(clickTimesIndex);
                imageItem.label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                imageItem.dateTaken = cursor.getLong(dateTakenIndex);
                imageItem.dateAdded = cursor.getLong(dateAddedIndex);
                imageItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(imageItem);
            }
            // The list is returned from inside the try, so the finally block still closes the
            // cursor and calls g() once the list has been built.
            return arrayList;
        } finally {
            cursor.close();
            query.g();
        }
    }
}
