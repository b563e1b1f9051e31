/*
 * Implements MediaDao over a SQLite database, copying rows into the gallery's video and image item
 * classes and passing items to adapter objects for writes. Each of the five reading methods
 * follows one path: it builds a g0_2 statement from a fixed SQL string, calls __db.b(), obtains an
 * Android Cursor from c_2.b, and looks up every column index by name once. It then copies each row
 * field by field into a new VideoItem, ImageItem or FeaturedVideoItem, and finally closes the
 * cursor and calls the statement's g(). The three writing methods share one order of calls on
 * __db: b, a and i, then one adapter call followed by n inside a try, with j in the finally block.
 */
package app.database;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import j4.e0_2;
import j4.g0_2;
import j4.o;
import j4.p_2;

import java.util.ArrayList;
import java.util.List;

import l4.c_2;

/**
 * All state is in final fields, and no method keeps anything between calls: each call builds its
 * own statement and cursor in locals, so the reading methods do not share partial results.
 */
public final class MediaDaoImpl implements MediaDao {
    /**
     * Every method here calls __db.b() before anything else. The readers pass __db to c_2.b
     * together with their statement, and the writers call a, i, n and j on it around their adapter
     * call.
     */
    public final e0_2 __db;

    public final p_2<ImageItem> __insertionAdapterOfImageItem;

    /**
     * Used only by setFeaturedImages, which hands it the whole list in one call between __db.n's
     * try and __db.j's finally.
     */
    public final p_2<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;

    /**
     * Used only by removeVideo, which passes it a single VideoItem.
     */
    public final o<VideoItem> __updateAdapterOfVideoItem;

    /**
     * Used only by removeFeaturedImage, which passes it a single FeaturedImageItem.
     */
    public final o<FeaturedImageItem> __deletionAdapterOfFeaturedImageItem;

    /**
     * Returns one VideoItem for each VideoItem row whose clickTimes is at least 5 and whose
     * private and recycled columns are both 0. For example, a row with clickTimes 5, private 0 and
     * recycled 0 is returned, but a row with clickTimes 9 and recycled 1 is not. The SQL has no
     * ORDER BY, so the list order is whatever SQLite yields. When no row matches, the result is an
     * empty list rather than null.
     */
    @Override
    public List<VideoItem> getVideoFavorites() {
        final String _sql = "SELECT * FROM VideoItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        // The second argument to g0_2.e is 0 here, matching the number of ? placeholders in the
        // SQL. getFeaturedVideoAt passes 1 for its single placeholder.
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        // The cursor is opened before the try, so the finally block below covers only the column
        // lookups and row mapping that follow.
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Each column position is found by name through l4.b_2.b before the loop starts, and
            // the loop reuses these ints for every row. The lookups therefore do not depend on the
            // column order that SELECT * produces, and the order of these lines does not matter.
            final int _cursorIndexOfDuration = l4.b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = l4.b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = l4.b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = l4.b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = l4.b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = l4.b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = l4.b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = l4.b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = l4.b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = l4.b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = l4.b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = l4.b_2.b(_cursor, "longitude");
            final int _cursorIndexOfIsFavorite = l4.b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = l4.b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = l4.b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfIsRecycled = l4.b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = l4.b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = l4.b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = l4.b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = l4.b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = l4.b_2.b(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = l4.b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = l4.b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = l4.b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = l4.b_2.b(_cursor, "label");
            final int _cursorIndexOfDatetaken = l4.b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAddedInSecond = l4.b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModifiedInSecond = l4.b_2.b(_cursor, "date_modified");
            // The cursor's row count is used as the list's starting capacity, so the list does not
            // regrow while rows are added. A cursor with 0 rows gives an empty ArrayList.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            // A fresh cursor sits before its first row, so the first moveToNext lands on row 0.
            // The loop stops when moveToNext returns false after the last row, or at once if there
            // are no rows.
            while(_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                // The _id value is read before anything else because VideoItem takes it through
                // its constructor. Every other field is assigned on the new object afterwards.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                final String _tmpResolution;
                // Text columns are checked with isNull first, so a SQL NULL becomes a Java null in
                // the item. The same pattern repeats for every String field below.
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                // The width, height and size columns are read with getInt and have no isNull
                // check, unlike the text columns.
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                // Latitude and longitude are read as doubles. getRecentVideos filters on these
                // same two columns.
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                // Boolean flags are stored as integers: any nonzero value maps to true and only 0
                // maps to false. For example, a favorite column of 1 or 2 gives isFavorite true.
                // The same conversion is used for private and recycled.
                final boolean _tmpIsFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp != 0;
                _item.isFavorite = _tmpIsFavorite;
                final boolean _tmpIsPrivate;
                final int _tmp_1;
                // For the rows this query returns, the WHERE clause guarantees private is 0, so
                // isPrivate is always false here.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpIsRecycled;
                final int _tmp_2;
                // The WHERE clause also guarantees recycled is 0, so isRecycled is false for every
                // item this method returns.
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecycled);
                _tmpIsRecycled = _tmp_2 != 0;
                _item.isRecycled = _tmpIsRecycled;
                // recycledDate is read with getLong, with no null check.
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                // clickTimes is copied back as read. Because of the WHERE clause, every item here
                // has a value of 5 or more.
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.label = _tmpLabel;
                // The datetaken, date_added and date_modified columns are copied as longs,
                // unchanged, into dateTaken, dateAdded and dateModified.
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAddedInSecond);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModifiedInSecond);
                // Items are added in cursor order, so the list matches the order of the rows
                // SQLite returned.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns how many ImageItem rows have a nonzero private column. A row with private 1 is
     * counted; a row with private 0 is not. No other column, such as recycled, limits the count.
     */
    @Override
    public int countImages() {
        // COUNT(*) with no GROUP BY yields exactly one row holding the count in column 0, which is
        // why only moveToFirst and getInt(0) are needed.
        final String _sql = "SELECT  COUNT(*) FROM ImageItem WHERE private != 0";
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _result;
            // If the cursor has no first row, the method returns 0 instead of reading from an
            // empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns one VideoItem for each VideoItem row where latitude and longitude are both nonzero.
     * Nothing else in the SQL filters the rows: private, recycled and clickTimes do not limit the
     * result. For example, a row at latitude 0.0 and longitude 12.5 is left out, while a row at
     * 48.1 and 11.6 is kept. Row mapping is the same, field by field, as in getVideoFavorites.
     */
    @Override
    public List<VideoItem> getRecentVideos() {
        // The comparisons are against 0.0 exactly, so a coordinate such as 0.00001 passes the
        // filter.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0";
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = l4.b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = l4.b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = l4.b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = l4.b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = l4.b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = l4.b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = l4.b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = l4.b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = l4.b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = l4.b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = l4.b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = l4.b_2.b(_cursor, "longitude");
            final int _cursorIndexOfIsFavorite = l4.b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = l4.b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = l4.b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfIsRecycled = l4.b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = l4.b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = l4.b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = l4.b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = l4.b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = l4.b_2.b(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = l4.b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = l4.b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = l4.b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = l4.b_2.b(_cursor, "label");
            final int _cursorIndexOfDatetaken = l4.b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAddedInSecond = l4.b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModifiedInSecond = l4.b_2.b(_cursor, "date_modified");
            // The starting capacity comes from the cursor count, as in getVideoFavorites. No
            // matching rows gives an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem is created from _id before any other column is copied, for the
                // same constructor reason as above.
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                // Because of the WHERE clause, both doubles read here are nonzero for every
                // returned item.
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final boolean _tmpIsFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp != 0;
                _item.isFavorite = _tmpIsFavorite;
                final boolean _tmpIsPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsPrivate = _tmp_1 != 0;
                // Unlike getVideoFavorites, this query does not exclude private rows, so isPrivate
                // can be true here.
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpIsRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecycled);
                // For the same reason, isRecycled can be true: recycled rows are not filtered out.
                _tmpIsRecycled = _tmp_2 != 0;
                _item.isRecycled = _tmpIsRecycled;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                // clickTimes can be any stored value here, including below 5, since the query does
                // not test it.
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.label = _tmpLabel;
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAddedInSecond);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModifiedInSecond);
                _result.add(_item);
            }
            // The list is returned only after every row is mapped. The finally block then closes
            // the cursor before the caller receives it.
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns one ImageItem for each ImageItem row with clickTimes of at least 5, private 0 and
     * recycled 0, the same filter getVideoFavorites applies to videos. An image row with
     * clickTimes 4 is excluded; one with clickTimes 6, private 0 and recycled 0 is included.
     * Results are in SQLite's order, since there is no ORDER BY.
     */
    @Override
    public List<ImageItem> getRecentImages() {
        final String _sql = "SELECT * FROM ImageItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        final g0_2 _statement = g0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // The ImageItem column set differs from the video one: it has orientation instead of
            // duration and resolution. The remaining lookups use the same names as the video
            // queries.
            final int _cursorIndexOfOrientation = l4.b_2.b(_cursor, "orientation");
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = l4.b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = l4.b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = l4.b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = l4.b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = l4.b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = l4.b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = l4.b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = l4.b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = l4.b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = l4.b_2.b(_cursor, "longitude");
            final int _cursorIndexOfIsFavorite = l4.b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = l4.b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = l4.b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfIsRecycled = l4.b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = l4.b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = l4.b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = l4.b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = l4.b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = l4.b_2.b(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = l4.b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = l4.b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = l4.b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = l4.b_2.b(_cursor, "label");
            final int _cursorIndexOfDatetaken = l4.b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAddedInSecond = l4.b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModifiedInSecond = l4.b_2.b(_cursor, "date_modified");
            // The starting capacity is the row count, so zero matches give an empty list and never
            // null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // ImageItem also takes _id through its constructor, so the id is read before the
                // other fields.
                _item = new ImageItem(_tmpId);
                // orientation is copied as an int, with no isNull check.
                _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final boolean _tmpIsFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                // As in the video readers, any nonzero favorite value becomes true.
                _tmpIsFavorite = _tmp != 0;
                _item.isFavorite = _tmpIsFavorite;
                final boolean _tmpIsPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                // The WHERE clause guarantees private is 0, so isPrivate is false for every
                // returned image.
                _tmpIsPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpIsRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecycled);
                // Likewise, recycled is 0 for all returned rows, so isRecycled is false.
                _tmpIsRecycled = _tmp_2 != 0;
                _item.isRecycled = _tmpIsRecycled;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                // clickTimes is at least 5 for each image returned, because of the WHERE clause.
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.label = _tmpLabel;
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAddedInSecond);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModifiedInSecond);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Looks up the FeaturedVideoItem row whose _id equals the given id and maps it with the same
     * per-column rules as the video readers, plus a featuredYear string. It returns null when no
     * row matches, so callers must handle null. If more than one row matched, only the first would
     * be read.
     */
    @Override
    public FeaturedVideoItem getFeaturedVideoAt(int id) {
        final String _sql = "SELECT * FROM FeaturedVideoItem WHERE _id = ?";
        // The 1 passed here matches the single ? placeholder in the SQL.
        final g0_2 _statement = g0_2.e(_sql, 1);
        // The id is passed with position 1, the only placeholder in the query. The line comes
        // before the cursor is opened, so the value is in the statement when c_2.b runs it.
        _statement.G(1, id);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // featuredYear is looked up along with the columns FeaturedVideoItem shares with the
            // other video rows.
            final int _cursorIndexOfFeaturedYear = l4.b_2.b(_cursor, "featuredYear");
            final int _cursorIndexOfDuration = l4.b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = l4.b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = l4.b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = l4.b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = l4.b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = l4.b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = l4.b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = l4.b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = l4.b_2.b(_cursor, "_size");
            final int _cursorIndexOfData = l4.b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = l4.b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = l4.b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = l4.b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = l4.b_2.b(_cursor, "longitude");
            final int _cursorIndexOfIsFavorite = l4.b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = l4.b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = l4.b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfIsRecycled = l4.b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = l4.b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = l4.b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = l4.b_2.b(_cursor, "address");
            final int _cursorIndexOfAdmin = l4.b_2.b(_cursor, "admin");
            final int _cursorIndexOfLocality = l4.b_2.b(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = l4.b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = l4.b_2.b(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = l4.b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfLabel = l4.b_2.b(_cursor, "label");
            final int _cursorIndexOfDatetaken = l4.b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAddedInSecond = l4.b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModifiedInSecond = l4.b_2.b(_cursor, "date_modified");
            final FeaturedVideoItem _result;
            // moveToFirst returns false when the query matched nothing, which selects the null
            // branch below. When it returns true, only the first row is mapped and any later rows
            // are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // As with VideoItem, the id goes through the constructor and every other field is
                // assigned on the new object.
                _result = new FeaturedVideoItem(_tmpId);
                final String _tmpFeaturedYear;
                // featuredYear is read as a string and may be null when the column is NULL.
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedYear = null;
                } else {
                    _tmpFeaturedYear = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _result.featuredYear = _tmpFeaturedYear;
                _result.duration = _cursor.getLong(_cursorIndexOfDuration);
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _result.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _result.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _result.mimeType = _tmpMimeType;
                _result.width = _cursor.getInt(_cursorIndexOfWidth);
                _result.height = _cursor.getInt(_cursorIndexOfHeight);
                _result.size = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _result.data = _tmpData;
                _result.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.bucketDisplayName = _tmpBucketDisplayName;
                _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final boolean _tmpIsFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp != 0;
                // Nonzero favorite values map to true, as in every reader here.
                _result.isFavorite = _tmpIsFavorite;
                final boolean _tmpIsPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsPrivate = _tmp_1 != 0;
                _result.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.privatePath = _tmpPrivatePath;
                final boolean _tmpIsRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecycled);
                _tmpIsRecycled = _tmp_2 != 0;
                _result.isRecycled = _tmpIsRecycled;
                // recycledDate is copied as a long, with no null check, as in the list readers.
                _result.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _result.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _result.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _result.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _result.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _result.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _result.countryName = _tmpCountryName;
                _result.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _result.label = _tmpLabel;
                _result.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _result.dateAdded = _cursor.getLong(_cursorIndexOfDateAddedInSecond);
                _result.dateModified = _cursor.getLong(_cursorIndexOfDateModifiedInSecond);
            } else {
                // The null result for no matching row is set before the finally block closes the
                // cursor.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Passes the whole list to __insertionAdapterOfFeaturedImageItem in one f call between __db's
     * i and n calls. n sits inside the try after f, so it runs only if f returns normally. j is in
     * the finally block, so it runs whether f succeeds or throws, and any exception from f still
     * reaches the caller after j.
     */
    @Override
    public void setFeaturedImages(List<FeaturedImageItem> images) {
        // The calls b, a and i come before the try, in the same order used by removeVideo and
        // removeFeaturedImage. An exception from any of them skips the try, so j does not run.
        __db.b();
        __db.a();
        __db.i();
        try {
            // The list goes to f unchanged, so how empty lists, duplicates or null elements are
            // handled is decided inside the adapter, not here.
            __insertionAdapterOfFeaturedImageItem.f(images);
            // n must stay after f and inside the try. Moving it before f, or into the finally
            // block, would change which outcome it is reached on.
            __db.n();
        } finally {
            // j runs on both the normal and the exceptional path.
            __db.j();
        }
    }

    /**
     * Passes one VideoItem to __updateAdapterOfVideoItem.f, using the same b, a, i, try, n,
     * finally j order as setFeaturedImages. No row is read back and nothing is returned, so the
     * caller gets no result from the adapter call.
     */
    @Override
    public void removeVideo(VideoItem video) {
        __db.b();
        __db.a();
        __db.i();
        try {
            // The whole item object is handed over. Which of its fields matter is decided by the
            // adapter's f.
            __updateAdapterOfVideoItem.f(video);
            // n is reached only if f returns without throwing.
            __db.n();
        } finally {
            __db.j();
        }
    }

    /**
     * Passes one FeaturedImageItem to __deletionAdapterOfFeaturedImageItem.f inside the same call
     * order as the other two writers. An exception from f skips n, but j still runs in the finally
     * block.
     */
    @Override
    public void removeFeaturedImage(FeaturedImageItem image) {
        __db.b();
        __db.a();
        __db.i();
        try {
            // As with the other writers, the item is passed as given, and any check on it is left
            // to the adapter.
            __deletionAdapterOfFeaturedImageItem.f(image);
            __db.n();
        } finally {
            // j closes the sequence that i opened, on both paths, matching the finally blocks of
            // setFeaturedImages and removeVideo.
            __db.j();
        }
    }
}
