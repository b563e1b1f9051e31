/*
 * Reads and writes gallery media rows through one shared database handle. Three query methods turn
 * rows from the ImageItem and VideoItem tables into new ImageItem or VideoItem objects. A fourth
 * counts recycled images after a timestamp, and five write methods pass single items or lists to
 * insertion or update adapters. Each query builds a statement with g0_2.e, opens a cursor through
 * c_2.b on __db, resolves column indices by name once, copies every row into a list, then closes
 * the cursor and calls g on the statement in finally. Each write calls b, a and i on __db before
 * its try block, runs the adapter call and then n inside it, and calls j in finally, so n is
 * reached only when the adapter call returns normally.
 */
package app.database;

import android.database.Cursor;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import j4.e0_2;
import j4.g0_2;
import j4.o;
import j4.p_2;

import java.util.ArrayList;
import java.util.List;

import l4.b_2;
import l4.c_2;

/**
 * Implements MediaDao with no mutable state of its own. Every method starts by calling b on __db,
 * and calls share nothing except __db and the adapter fields below.
 */
public final class MediaDaoImpl implements MediaDao {
    /**
     * Database handle used by every method. Queries pass it to c_2.b together with their
     * statement, and write methods call b, a, i, n and j on it around their adapter calls.
     */
    public final e0_2 __db;

    /**
     * Insertion adapter used only by addImage, which passes it one ImageItem through g. It is
     * typed p_2, unlike the o-typed adapters below.
     */
    public final p_2<ImageItem> __insertionAdapterOfImageItem;

    /**
     * Insertion adapter used only by addVideos, which hands it the whole list in a single g call.
     */
    public final o<VideoItem> __insertionAdapterOfVideoItem;

    /**
     * Insertion adapter used only by addFeaturedVideo, which passes one FeaturedVideoItem through
     * f rather than g.
     */
    public final o<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;

    /**
     * Update adapter used only by replaceImages, which hands it the whole list in a single g call.
     */
    public final o<ImageItem> __updateAdapterOfImageItem;

    /**
     * Update adapter used only by replaceVideos, which hands it the whole list in a single g call.
     */
    public final o<VideoItem> __updateAdapterOfVideoItem;

    /**
     * Hands the entire list to the VideoItem update adapter inside the write sequence. If g
     * throws, n is skipped, j still runs in finally, and the exception reaches the caller
     * unchanged.
     */
    @Override
    public void replaceVideos(List<? extends VideoItem> videoItems) {
        __db.b();
        __db.a();
        // The calls b, a and i come before try, so an exception from any of them leaves the
        // finally block, and with it j, unreached.
        __db.i();
        try {
            __updateAdapterOfVideoItem.g(videoItems);
            // Placed after g in the try, so it runs only when g has returned normally; a throw
            // from g jumps straight to finally.
            __db.n();
        } finally {
            // In finally so it runs on both the normal path and the exceptional path once the try
            // has been entered.
            __db.j();
        }
    }

    /**
     * Returns every ImageItem row that has a non-null address and has both private and recycled
     * equal to 0, each as a new object. When no row matches, the result is an empty list, never
     * null.
     */
    @Override
    public List<ImageItem> getImages() {
        // Rows where private or recycled is NULL fail the == 0 tests under SQL three-valued logic
        // and are excluded, just as rows holding 1 are. A row whose address is NULL is excluded as
        // well.
        final String _sql = "SELECT * FROM ImageItem WHERE address IS NOT NULL AND private == 0 AND recycled == 0";
        // The 0 passed with the SQL matches its count of ? placeholders, which is none here.
        // countImagesSince passes 1 for its single placeholder.
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        // The cursor is opened before try. The finally block then closes it and calls g on the
        // statement on every exit from the try, including an exception thrown while reading rows.
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Each index is resolved by column name once before the loop. Per-row reads then use
            // plain ints and do not depend on the order of columns in the table.
            final int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            final int _cursorIndexOfThroughfare = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // getCount only sizes the list up front. With zero rows the loop body never runs and
            // the empty list is returned.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                // The object is built from _id first; every other column is then copied onto it
                // field by field.
                final ImageItem _item = new ImageItem(_id);
                final int _tmpOrientation;
                // Numeric columns are read with getInt, getLong or getDouble without an isNull
                // check, unlike the String columns handled below.
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.V = _tmpOrientation;
                final String _tmpTitle;
                // String columns are tested with isNull first, so a SQL NULL becomes a Java null
                // instead of passing through getString.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.t = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.u = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.v = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.w = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.x = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.y = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.z = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.A = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.B = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.C = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.D = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                // Boolean columns are stored as integers. Any nonzero value maps to true, so 1 and
                // 2 both give true and only 0 gives false.
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.E = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                // The query keeps only private == 0, so this conversion yields false for every row
                // this method returns.
                _tmpPrivate = _tmp_1 != 0;
                _item.F = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.G = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                // Likewise recycled is filtered to 0 by the query, so this value is false for
                // every returned row.
                _tmpRecycled = _tmp_2 != 0;
                _item.H = _tmpRecycled;
                final long _tmpRecycledDate;
                // recycledDate is read as a long, the same type countImagesSince compares against
                // its date parameter.
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.I = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.J = _tmpRecycleBinPath;
                final String _tmpAddress;
                // The WHERE clause requires address IS NOT NULL, so this null branch is not taken
                // for rows this query returns.
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.K = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.L = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.M = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.N = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.O = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.P = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.Q = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.o = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.p = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.q = _tmpDateModified;
                // Rows are appended in cursor order. The SQL has no ORDER BY, so the order is
                // whatever the database returns.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before g is called on the statement, and both run whether the
            // loop finished or threw.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns VideoItem rows that have nonzero latitude and longitude but no address, with no
     * filter on private or recycled. Each row goes through the same column-by-column mapping that
     * getVideoSnapshot uses.
     */
    @Override
    public List<VideoItem> getVideos() {
        // Both coordinates must be nonzero. A row at latitude 0.0 and longitude 12.5 is excluded,
        // and so is a row with NULL in either column, since NULL != 0.0 is not true.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL";
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // duration and resolution are looked up in addition to the columns shared with
            // ImageItem; orientation is not looked up for videos.
            final int _cursorIndexOfDuration = b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            final int _cursorIndexOfThroughfare = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item = new VideoItem(_id);
                final long _tmpDuration;
                // duration is read as a long with no isNull check, while resolution below is read
                // as a nullable String.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.V = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.W = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.t = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.u = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.v = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.w = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.x = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.y = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.z = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.A = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.B = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.C = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.D = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.E = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.F = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.G = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.H = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.I = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.J = _tmpRecycleBinPath;
                final String _tmpAddress;
                // This query requires address IS NULL, so every returned row takes this null
                // branch and K receives null.
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.K = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.L = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.M = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.N = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.O = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.P = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.Q = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.o = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.p = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.q = _tmpDateModified;
                _result.add(_item);
            }
            // An empty list, not null, is returned when no video matches.
            return _result;
        } finally {
            // Runs on every exit from the try, so the cursor is closed and the statement released
            // even if mapping a row throws.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Counts ImageItem rows that are flagged recycled and whose recycledDate is strictly after
     * date. The value of date is bound as a parameter and never spliced into the SQL text.
     */
    @Override
    public int countImagesSince(final long date) {
        // Example: with recycled rows whose recycledDate values are 100, 150 and 200 and a date of
        // 150, only the 200 row qualifies and the result is 1. Rows with recycled 0 never count,
        // whatever their date.
        final String _sql = "SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?";
        final g0_2 _statement = g0_2.e(_sql, 1);
        // SQLite binds parameters starting at index 1, so index 1 refers to the single ? in the
        // SQL.
        int _argIndex = 1;
        _statement.G(_argIndex, date);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even when nothing matches, and that row holds 0. The else
            // branch also returns 0 if the cursor has no first row.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column this SELECT produces.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closed in finally together with the call to g, matching the cleanup in the list
            // queries.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Same write sequence as replaceVideos, but hands the list to the ImageItem update adapter. An
     * exception from g skips n, and j still runs.
     */
    @Override
    public void replaceImages(List<? extends ImageItem> imageItems) {
        __db.b();
        __db.a();
        __db.i();
        try {
            __updateAdapterOfImageItem.g(imageItems);
            // Reached only after g returns normally for the whole list.
            __db.n();
        } finally {
            __db.j();
        }
    }

    /**
     * Returns VideoItem rows with nonzero coordinates and a non-null address that are neither
     * private nor recycled. Compared with getVideos, it reverses the address test and adds the
     * private and recycled filters.
     */
    @Override
    public List<VideoItem> getVideoSnapshot() {
        // Example: a video with both coordinates nonzero, an address, private 0 and recycled 1 is
        // excluded; with recycled 0 instead, it is included.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0";
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Indices are resolved once by name, exactly as in getVideos, so the per-row reads
            // below share that method's layout.
            final int _cursorIndexOfDuration = b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            final int _cursorIndexOfThroughfare = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // Sized from getCount. With zero matching rows the result is an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                // Each row gets a fresh VideoItem, so no object in the list is shared with another
                // row or with another call.
                final VideoItem _item = new VideoItem(_id);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.V = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.W = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.t = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.u = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.v = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.w = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.x = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.y = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.z = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.A = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.B = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.C = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.D = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.E = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                // private is filtered to 0 by the query, so this conversion yields false for every
                // returned row.
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.F = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.G = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                // recycled is filtered to 0 by the query as well, so this is false for every
                // returned row.
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.H = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.I = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.J = _tmpRecycleBinPath;
                final String _tmpAddress;
                // The query requires address IS NOT NULL, so the non-null branch is the one taken
                // for returned rows.
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.K = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.L = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.M = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.N = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.O = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.P = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.Q = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.o = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.p = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.q = _tmpDateModified;
                _result.add(_item);
            }
            // Rows come back in cursor order, since the SQL has no ORDER BY.
            return _result;
        } finally {
            // The cursor is closed and g is called on the statement on every exit from the try.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Writes one FeaturedVideoItem through its insertion adapter inside the same b, a, i, n and j
     * sequence the other write methods use.
     */
    @Override
    public void addFeaturedVideo(FeaturedVideoItem videoItem) {
        __db.b();
        __db.a();
        __db.i();
        try {
            // f takes a single item, whereas the list-based writes call g.
            __insertionAdapterOfFeaturedVideoItem.f(videoItem);
            __db.n();
        } finally {
            // Runs even when f throws, in which case n was skipped and the exception propagates.
            __db.j();
        }
    }

    /**
     * Passes the whole list to the VideoItem insertion adapter in one g call, so n is reached only
     * if that entire call returns normally.
     */
    @Override
    public void addVideos(List<? extends VideoItem> videoItems) {
        __db.b();
        __db.a();
        __db.i();
        try {
            __insertionAdapterOfVideoItem.g(videoItems);
            // Skipped if g throws part way through the list; j in finally still runs.
            __db.n();
        } finally {
            __db.j();
        }
    }

    /**
     * Writes a single ImageItem through the p_2 insertion adapter's g. If g throws, n is skipped,
     * j still runs, and the exception reaches the caller.
     */
    @Override
    public void addImage(ImageItem imageItem) {
        __db.b();
        __db.a();
        __db.i();
        try {
            __insertionAdapterOfImageItem.g(imageItem);
            __db.n();
        } finally {
            // In finally, so it runs after both a successful and a failed insert.
            __db.j();
        }
    }
}
