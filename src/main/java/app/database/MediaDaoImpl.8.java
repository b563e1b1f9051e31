/*
 * Reads and writes gallery media rows through one shared database object. Five void methods each
 * run a single piece of work (the cleanup statement or one adapter call) inside a fixed order of
 * calls on database: b, then a and i, then the work, then n only if the work returned normally,
 * then j whether or not it threw. Three list queries and one count run raw SQL and copy each
 * cursor row into ImageItem or VideoItem fields. The class keeps no state of its own beyond the
 * six final references.
 */
package app.database;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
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
 * Every method here overrides GalleryDataSource, and because all fields are final, every call
 * works through the same database, adapters and statement.
 */
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * Every method calls b() on this object first. The locals db and db2 inside the methods are
     * only aliases of this final field, so calls through them reach this same instance.
     */
    public final e0_2 database;
    public final p_2<ImageItem> imageInsertionAdapter;
    /**
     * Used only by deleteFeaturedImage, which hands it one FeaturedImageItem through f.
     */
    public final o<FeaturedImageItem> featuredImageDeletionAdapter;
    /**
     * Shared by two methods: replaceFeaturedVideos passes a whole list through g, while
     * updateFeaturedVideo passes a single item through f.
     */
    public final o<FeaturedVideoItem> featuredVideoUpdateAdapter;
    /**
     * Used only by appendFeaturedVideos, which passes its list through f.
     */
    public final p_2<FeaturedVideoItem> featuredVideoInsertAdapter;
    /**
     * Used only by clear. It supplies the statement that clear runs. If running that statement
     * throws, the statement is handed back through d; after success, a_5 is set to false only when
     * c still refers to that statement.
     */
    public final j0_2 cleanupStatement;

    // Executes the shared statement in a transaction, then releases it
    @Override
    public void clear() {
        // b() comes first, before the statement is taken from cleanupStatement and before a() and
        // i() are called on the database.
        database.b();
        // The statement is obtained before the try, so the catch can hand this same object back
        // through d.
        f_2 statement = cleanupStatement.a();
        database.a();
        database.i();
        e0_2 db = database;
        try {
            // db.n() is reached only if statement.n() returns normally; a throw from either call
            // skips the rest and goes to the catch.
            statement.n();
            db.n();
        } catch (Throwable e) {
            // j() is called on this path too, and before d(statement), so both outcomes end with
            // the same database call.
            database.j();
            cleanupStatement.d(statement);
            throw e;
        }
        // j() is placed here and not in a finally because the catch already calls it, so each
        // outcome calls it exactly once.
        database.j();
        j0_2 cleanup = cleanupStatement;
        // The flag is cleared only when the statement used above is the very object held in
        // cleanup.c, compared by reference; otherwise a_5 is left untouched.
        if (statement == cleanup.c) {
            cleanup.a_5.set(false);
        }
    }

    // Deletes a featured image in one transaction
    @Override
    public void deleteFeaturedImage(FeaturedImageItem item) {
        // This is the same call order as the other single-adapter methods, with the only
        // difference being which adapter gets the item.
        database.b();
        e0_2 db = database;
        db.a();
        db.i();
        e0_2 db2 = database;
        try {
            // If f throws, db2.n() is skipped, but the finally still calls j() and the exception
            // reaches the caller unchanged.
            featuredImageDeletionAdapter.f(item);
            db2.n();
        } finally {
            database.j();
        }
    }

    // Passes a list of featured videos to the update adapter in one transaction
    @Override
    public void replaceFeaturedVideos(List<FeaturedVideoItem> list) {
        // This differs from updateFeaturedVideo only in calling g with the whole list instead of f
        // with one item; both go to featuredVideoUpdateAdapter.
        database.b();
        e0_2 db = database;
        db.a();
        db.i();
        e0_2 db2 = database;
        try {
            // The list is passed on as is, with no null or empty check here, so what an empty list
            // does rests on g.
            featuredVideoUpdateAdapter.g(list);
            db2.n();
        } finally {
            database.j();
        }
    }

    // Passes a list of featured videos to the insertion adapter in one transaction
    @Override
    public void appendFeaturedVideos(List<FeaturedVideoItem> list) {
        // This takes the same List type as replaceFeaturedVideos but routes it to
        // featuredVideoInsertAdapter through f.
        database.b();
        e0_2 db = database;
        db.a();
        db.i();
        e0_2 db2 = database;
        try {
            featuredVideoInsertAdapter.f(list);
            db2.n();
        } finally {
            database.j();
        }
    }

    // Passes a single featured video to the update adapter in one transaction
    @Override
    public void updateFeaturedVideo(FeaturedVideoItem item) {
        database.b();
        e0_2 db = database;
        db.a();
        db.i();
        e0_2 db2 = database;
        try {
            featuredVideoUpdateAdapter.f(item);
            db2.n();
        } finally {
            database.j();
        }
    }

    // Recycled images whose recycledDate is after the given time, newest first
    @Override
    public List<ImageItem> getImagesBefore(long recycledDate) {
        // Only rows with recycled nonzero and recycledDate strictly greater than the argument
        // match. With an argument of 1000, a row at 1000 is left out and one at 1001 is kept. Ties
        // in datetaken fall back to _id, so of two rows taken at 500 with ids 7 and 9, id 9 comes
        // first. The 1 passed with the SQL matches its single ?.
        g0_2 query = g0_2.e("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
        query.G(1, recycledDate);
        database.b();

        // The cursor is opened before the try, so the finally covers everything from the first
        // column lookup onward.
        Cursor cursor = c_2.b(database, query, false, null);
        try {
            // Each column index is looked up by name once here and reused for every row. In this
            // image variant, the orientation index is held in indexColumnIndex and feeds V.
            int indexColumnIndex = b_2.b(cursor, "orientation");

            int itemColumnIndex = b_2.b(cursor, "_id");
            int titleColumnIndex = b_2.b(cursor, "title");
            int displayNameColumnIndex = b_2.b(cursor, "_display_name");
            int mimeTypeColumnIndex = b_2.b(cursor, "mime_type");
            int widthColumnIndex = b_2.b(cursor, "width");
            int heightColumnIndex = b_2.b(cursor, "height");
            int sizeColumnIndex = b_2.b(cursor, "_size");
            int dataColumnIndex = b_2.b(cursor, "_data");
            int sidColumnIndex = b_2.b(cursor, "bucket_id");
            int sdnColumnIndex = b_2.b(cursor, "bucket_display_name");
            int latColumnIndex = b_2.b(cursor, "latitude");
            int lonColumnIndex = b_2.b(cursor, "longitude");
            int favColumnIndex = b_2.b(cursor, "favorite");
            int priColumnIndex = b_2.b(cursor, "private");
            int privateColumnIndex = b_2.b(cursor, "privatePath");
            int mdrColumnIndex = b_2.b(cursor, "recycled");
            int recyColumnIndex = b_2.b(cursor, "recycledDate");
            int bpColumnIndex = b_2.b(cursor, "recycleBinPath");
            int addrColumnIndex = b_2.b(cursor, "address");
            int adminColumnIndex = b_2.b(cursor, "admin");
            int localityColumnIndex = b_2.b(cursor, "locality");
            int thoroughfareColumnIndex = b_2.b(cursor, "thoroughfare");
            int countrycolumnIndex = b_2.b(cursor, "countryName");
            int clickTimesColumnIndex = b_2.b(cursor,"clickTimes");
            int labelColumnIndex = b_2.b(cursor, "label");
            int takenColumnIndex = b_2.b(cursor, "datetaken");
            int addedColumnIndex = b_2.b(cursor, "date_added");
            int modifiedColumnIndex = b_2.b(cursor, "date_modified");

            // The list is sized from cursor.getCount(), so it holds every row without growing; a
            // query with no matches returns an empty list, not null.
            ArrayList<ImageItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(itemColumnIndex);
                // Each item is built from its _id alone, and every other column is then copied
                // into the matching field.
                ImageItem imageItem = new ImageItem(id);

                imageItem.V = cursor.getInt(indexColumnIndex);
                // Text columns go through isNull, so SQL NULL becomes Java null; numeric columns
                // are read directly, without that check.
                imageItem.t = cursor.isNull(titleColumnIndex) ? null : cursor.getString(titleColumnIndex);
                imageItem.u = cursor.isNull(displayNameColumnIndex) ? null : cursor.getString(displayNameColumnIndex);
                imageItem.v = cursor.isNull(mimeTypeColumnIndex) ? null : cursor.getString(mimeTypeColumnIndex);
                imageItem.w = cursor.getInt(widthColumnIndex);
                imageItem.x = cursor.getInt(heightColumnIndex);
                imageItem.y = cursor.getInt(sizeColumnIndex);
                imageItem.z = cursor.isNull(dataColumnIndex) ? null : cursor.getString(dataColumnIndex);
                imageItem.A = cursor.getInt(sidColumnIndex);
                imageItem.B = cursor.isNull(sdnColumnIndex) ? null : cursor.getString(sdnColumnIndex);
                imageItem.C = cursor.getDouble(latColumnIndex);
                imageItem.D = cursor.getDouble(lonColumnIndex);
                // Any nonzero stored value counts as true, so 1 and 2 both give true and only 0
                // gives false; private and recycled below follow the same rule.
                boolean favBool = cursor.getInt(favColumnIndex) != 0; // int to boolean
                imageItem.E = favBool;
                boolean privateBool = cursor.getInt(priColumnIndex) != 0;
                imageItem.F = privateBool;
                String privatePath = cursor.isNull(privateColumnIndex) ? null : cursor.getString(privateColumnIndex);
                imageItem.G = privatePath;
                boolean recyBool = cursor.getInt(mdrColumnIndex) != 0;
                imageItem.H = recyBool;
                // recycledDate and the three timestamps are read as 64-bit longs, while width,
                // height and _size use getInt.
                long recyDate = cursor.getLong(recyColumnIndex);
                imageItem.I = recyDate;
                String bpPath = cursor.isNull(bpColumnIndex) ? null : cursor.getString(bpColumnIndex);
                imageItem.J = bpPath;
                String address = cursor.isNull(addrColumnIndex) ? null : cursor.getString(addrColumnIndex);
                imageItem.K = address;
                String admin = cursor.isNull(adminColumnIndex) ? null : cursor.getString(adminColumnIndex);
                imageItem.L = admin;
                String locality = cursor.isNull(localityColumnIndex) ? null : cursor.getString(localityColumnIndex);
                imageItem.M = locality;
                String thoroughfare = cursor.isNull(thoroughfareColumnIndex) ? null : cursor.getString(thoroughfareColumnIndex);
                imageItem.N = thoroughfare;
                String country = cursor.isNull(countrycolumnIndex) ? null : cursor.getString(countrycolumnIndex);
                imageItem.O = country;
                // 点击数
                imageItem.P = cursor.getInt(clickTimesColumnIndex);
                String label = cursor.isNull(labelColumnIndex) ? null : cursor.getString(labelColumnIndex);
                imageItem.Q = label;
                long taken = cursor.getLong(takenColumnIndex);
                imageItem.o = taken;
                long added = cursor.getLong(addedColumnIndex);
                imageItem.p = added;
                long modified = cursor.getLong(modifiedColumnIndex);
                imageItem.q = modified;

                items.add(imageItem);
            }

            // Every value has already been copied out of the cursor before the finally closes it.
            return items;
        } finally {
            // This runs both on return and on any exception from the mapping loop: the cursor is
            // closed first, then g() is called on the query.
            cursor.close();
            query.g();
        }
    }

    // Recycled videos whose recycledDate is after the given time, newest first
    @Override
    public List<VideoItem> getVideosBefore(long recycledDate) {
        // The filter and order are the same as in getImagesBefore, applied to VideoItem rows:
        // recycled nonzero, recycledDate strictly greater than the argument, and newest datetaken
        // first.
        g0_2 query = g0_2.e("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
        query.G(1, recycledDate);
        database.b();

        Cursor cursor = c_2.b(database, query, false, null);
        try {
            // Video rows add duration and resolution ahead of the shared columns, and there is no
            // orientation lookup here.
            int durationColumnIndex = b_2.b(cursor, "duration");
            int resolutionColumnIndex = b_2.b(cursor,"resolution" );
            int itemColumnIndex = b_2.b(cursor, "_id");
            int titleColumnIndex = b_2.b(cursor, "title");
            int displayNameColumnIndex = b_2.b(cursor, "_display_name");
            int mimeTypeColumnIndex = b_2.b(cursor, "mime_type");
            int widthColumnIndex = b_2.b(cursor, "width");
            int heightColumnIndex = b_2.b(cursor, "height");
            int sizeColumnIndex = b_2.b(cursor, "_size");
            int dataColumnIndex = b_2.b(cursor, "_data");
            int sidColumnIndex = b_2.b(cursor, "bucket_id");
            int sdnColumnIndex = b_2.b(cursor, "bucket_display_name");
            int latColumnIndex = b_2.b(cursor, "latitude");
            int lonColumnIndex = b_2.b(cursor, "longitude");
            int favColumnIndex = b_2.b(cursor, "favorite");
            int priColumnIndex = b_2.b(cursor, "private");
            int privateColumnIndex = b_2.b(cursor, "privatePath");
            int mdrColumnIndex = b_2.b(cursor, "recycled");
            int recyColumnIndex = b_2.b(cursor, "recycledDate");
            int bpColumnIndex = b_2.b(cursor, "recycleBinPath");
            int addrColumnIndex = b_2.b(cursor, "address");
            int adminColumnIndex = b_2.b(cursor, "admin");
            int localityColumnIndex = b_2.b(cursor, "locality");
            int thoroughfareColumnIndex = b_2.b(cursor, "thoroughfare");
            int countrycolumnIndex = b_2.b(cursor, "countryName");
            int clickTimesColumnIndex = b_2.b(cursor,"clickTimes");
            int labelColumnIndex = b_2.b(cursor, "label");
            int takenColumnIndex = b_2.b(cursor, "datetaken");
            int addedColumnIndex = b_2.b(cursor, "date_added");
            int modifiedColumnIndex = b_2.b(cursor, "date_modified");

            ArrayList<VideoItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(itemColumnIndex);
                VideoItem videoItem = new VideoItem(id);

                // V receives the duration through getLong here, whereas the image mapping puts
                // orientation into V through getInt.
                videoItem.V = cursor.getLong(durationColumnIndex);
                // resolution is read as text and may be NULL, which gives a null W.
                videoItem.W = cursor.isNull(resolutionColumnIndex) ? null : cursor.getString(resolutionColumnIndex);
                // Parsing for VideoItem
                videoItem.t = cursor.isNull(titleColumnIndex) ? null : cursor.getString(titleColumnIndex);
                videoItem.u = cursor.isNull(displayNameColumnIndex) ? null : cursor.getString(displayNameColumnIndex);
                videoItem.v = cursor.isNull(mimeTypeColumnIndex) ? null : cursor.getString(mimeTypeColumnIndex);
                videoItem.w = cursor.getInt(widthColumnIndex);
                videoItem.x = cursor.getInt(heightColumnIndex);
                videoItem.y = cursor.getInt(sizeColumnIndex);
                videoItem.z = cursor.isNull(dataColumnIndex) ? null : cursor.getString(dataColumnIndex);
                videoItem.A = cursor.getInt(sidColumnIndex);
                videoItem.B = cursor.isNull(sdnColumnIndex) ? null : cursor.getString(sdnColumnIndex);
                videoItem.C = cursor.getDouble(latColumnIndex);
                videoItem.D = cursor.getDouble(lonColumnIndex);
                boolean favBool = cursor.getInt(favColumnIndex) != 0; // int to boolean
                videoItem.E = favBool;
                boolean privateBool = cursor.getInt(priColumnIndex) != 0;
                videoItem.F = privateBool;
                String privatePath = cursor.isNull(privateColumnIndex) ? null : cursor.getString(privateColumnIndex);
                videoItem.G = privatePath;
                boolean recyBool = cursor.getInt(mdrColumnIndex) != 0;
                videoItem.H = recyBool;
                long recyDate = cursor.getLong(recyColumnIndex);
                videoItem.I = recyDate;
                String bpPath = cursor.isNull(bpColumnIndex) ? null : cursor.getString(bpColumnIndex);
                videoItem.J = bpPath;
                String address = cursor.isNull(addrColumnIndex) ? null : cursor.getString(addrColumnIndex);
                videoItem.K = address;
                String admin = cursor.isNull(adminColumnIndex) ? null : cursor.getString(adminColumnIndex);
                videoItem.L = admin;
                String locality = cursor.isNull(localityColumnIndex) ? null : cursor.getString(localityColumnIndex);
                videoItem.M = locality;
                String thoroughfare = cursor.isNull(thoroughfareColumnIndex) ? null : cursor.getString(thoroughfareColumnIndex);
                videoItem.N = thoroughfare;
                String country = cursor.isNull(countrycolumnIndex) ? null : cursor.getString(countrycolumnIndex);
                videoItem.O = country;
                // 点击数
                videoItem.P = cursor.getInt(clickTimesColumnIndex);
                String label = cursor.isNull(labelColumnIndex) ? null : cursor.getString(labelColumnIndex);
                videoItem.Q = label;
                long taken = cursor.getLong(takenColumnIndex);
                videoItem.o = taken;
                long added = cursor.getLong(addedColumnIndex);
                videoItem.p = added;
                long modified = cursor.getLong(modifiedColumnIndex);
                videoItem.q = modified;

                items.add(videoItem);
            }

            return items;
        } finally {
            cursor.close();
            query.g();
        }
    }

    // Favorite videos that are neither private nor recycled, newest first
    @Override
    public List<VideoItem> getVideoList() {
        // Only rows with favorite nonzero, private equal to 0 and recycled equal to 0 match, so a
        // favorite that is private or recycled is left out. The SQL has no ?, which matches the 0
        // passed with it.
        g0_2 query = g0_2.e("SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
        database.b();

        Cursor cursor = c_2.b(database, query, false, null);
        try {
            // The column lookups and row mapping repeat getVideosBefore field for field, so a
            // change to the column set has to be made in all three list methods.
            int durationColumnIndex = b_2.b(cursor, "duration");
            int resolutionColumnIndex = b_2.b(cursor,"resolution" );
            int itemColumnIndex = b_2.b(cursor, "_id");
            int titleColumnIndex = b_2.b(cursor, "title");
            int displayNameColumnIndex = b_2.b(cursor, "_display_name");
            int mimeTypeColumnIndex = b_2.b(cursor, "mime_type");
            int widthColumnIndex = b_2.b(cursor, "width");
            int heightColumnIndex = b_2.b(cursor, "height");
            int sizeColumnIndex = b_2.b(cursor, "_size");
            int dataColumnIndex = b_2.b(cursor, "_data");
            int sidColumnIndex = b_2.b(cursor, "bucket_id");
            int sdnColumnIndex = b_2.b(cursor, "bucket_display_name");
            int latColumnIndex = b_2.b(cursor, "latitude");
            int lonColumnIndex = b_2.b(cursor, "longitude");
            int favColumnIndex = b_2.b(cursor, "favorite");
            int priColumnIndex = b_2.b(cursor, "private");
            int privateColumnIndex = b_2.b(cursor, "privatePath");
            int mdrColumnIndex = b_2.b(cursor, "recycled");
            int recyColumnIndex = b_2.b(cursor, "recycledDate");
            int bpColumnIndex = b_2.b(cursor, "recycleBinPath");
            int addrColumnIndex = b_2.b(cursor, "address");
            int adminColumnIndex = b_2.b(cursor, "admin");
            int localityColumnIndex = b_2.b(cursor, "locality");
            int thoroughfareColumnIndex = b_2.b(cursor, "thoroughfare");
            int countrycolumnIndex = b_2.b(cursor, "countryName");
            int clickTimesColumnIndex = b_2.b(cursor,"clickTimes");
            int labelColumnIndex = b_2.b(cursor, "label");
            int takenColumnIndex = b_2.b(cursor, "datetaken");
            int addedColumnIndex = b_2.b(cursor, "date_added");
            int modifiedColumnIndex = b_2.b(cursor, "date_modified");

            // An empty result, for example when no video is marked favorite, yields an empty list.
            ArrayList<VideoItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(itemColumnIndex);
                VideoItem videoItem = new VideoItem(id);

                videoItem.V = cursor.getLong(durationColumnIndex);
                videoItem.W = cursor.isNull(resolutionColumnIndex) ? null : cursor.getString(resolutionColumnIndex);
                // Parsing for VideoItem
                videoItem.t = cursor.isNull(titleColumnIndex) ? null : cursor.getString(titleColumnIndex);
                videoItem.u = cursor.isNull(displayNameColumnIndex) ? null : cursor.getString(displayNameColumnIndex);
                videoItem.v = cursor.isNull(mimeTypeColumnIndex) ? null : cursor.getString(mimeTypeColumnIndex);
                videoItem.w = cursor.getInt(widthColumnIndex);
                videoItem.x = cursor.getInt(heightColumnIndex);
                videoItem.y = cursor.getInt(sizeColumnIndex);
                videoItem.z = cursor.isNull(dataColumnIndex) ? null : cursor.getString(dataColumnIndex);
                videoItem.A = cursor.getInt(sidColumnIndex);
                videoItem.B = cursor.isNull(sdnColumnIndex) ? null : cursor.getString(sdnColumnIndex);
                videoItem.C = cursor.getDouble(latColumnIndex);
                videoItem.D = cursor.getDouble(lonColumnIndex);
                boolean favBool = cursor.getInt(favColumnIndex) != 0; // int to boolean
                videoItem.E = favBool;
                boolean privateBool = cursor.getInt(priColumnIndex) != 0;
                videoItem.F = privateBool;
                String privatePath = cursor.isNull(privateColumnIndex) ? null : cursor.getString(privateColumnIndex);
                videoItem.G = privatePath;
                boolean recyBool = cursor.getInt(mdrColumnIndex) != 0;
                videoItem.H = recyBool;
                long recyDate = cursor.getLong(recyColumnIndex);
                videoItem.I = recyDate;
                String bpPath = cursor.isNull(bpColumnIndex) ? null : cursor.getString(bpColumnIndex);
                videoItem.J = bpPath;
                String address = cursor.isNull(addrColumnIndex) ? null : cursor.getString(addrColumnIndex);
                videoItem.K = address;
                String admin = cursor.isNull(adminColumnIndex) ? null : cursor.getString(adminColumnIndex);
                videoItem.L = admin;
                String locality = cursor.isNull(localityColumnIndex) ? null : cursor.getString(localityColumnIndex);
                videoItem.M = locality;
                String thoroughfare = cursor.isNull(thoroughfareColumnIndex) ? null : cursor.getString(thoroughfareColumnIndex);
                videoItem.N = thoroughfare;
                String country = cursor.isNull(countrycolumnIndex) ? null : cursor.getString(countrycolumnIndex);
                videoItem.O = country;
                // 点击数
                videoItem.P = cursor.getInt(clickTimesColumnIndex);
                String label = cursor.isNull(labelColumnIndex) ? null : cursor.getString(labelColumnIndex);
                videoItem.Q = label;
                long taken = cursor.getLong(takenColumnIndex);
                videoItem.o = taken;
                long added = cursor.getLong(addedColumnIndex);
                videoItem.p = added;
                long modified = cursor.getLong(modifiedColumnIndex);
                videoItem.q = modified;

                items.add(videoItem);
            }

            return items;
        } finally {
            cursor.close();
            query.g();
        }
    }

    // Number of private videos
    @Override
    public int countVideos() {
        // This stays 0 only if the cursor has no first row. COUNT(*) with no GROUP BY returns
        // exactly one row, so normally the value comes from the query.
        int count = 0;
        // This counts rows with private nonzero, the opposite of the private == 0 filter in
        // getVideoList; with three such rows the result is 3.
        g0_2 query = g0_2.e("SELECT  COUNT(*) FROM videoitem WHERE private != 0", 0);
        database.b();
        Cursor cursor = c_2.b(database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                // Column 0 is the only column the SELECT produces, which is the COUNT(*) value.
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            // The close happens in the finally, so the cursor and query are released even when
            // getInt throws.
            cursor.close();
            query.g();
        }
    }
}
