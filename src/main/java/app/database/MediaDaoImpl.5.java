/*
 * Maps rows of the ImageItem and VideoItem tables into item objects, and passes lists of featured
 * images to an insertion adapter. Each read builds a statement from fixed SQL and its argument
 * count, binds any argument at position 1, calls database.b(), and opens a Cursor through c_2.b.
 * The list and single-video readers look up each mapped column's position by name once, then copy
 * the values of each row into a new item. Text columns go through an isNull check, and integer
 * flags become booleans by comparing them with zero. The cursor and statement are released in a
 * finally block, and the write method runs the adapter call between calls on the database.
 */
package app.database;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import j4.e0_2;
import j4.g0_2;
import j4.p_2;

import java.util.ArrayList;
import java.util.List;

import l4.b_2;
import l4.c_2;

// Database access for gallery media: images that carry a location, the count of recently
// recycled images, private videos, a single video by id, and a transactional write of featured images.
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * Used by every method: each reader calls b() on it just before opening its cursor and passes
     * it to c_2.b, and addFeaturedImages wraps its insert in calls on it.
     */
    public final e0_2 database;

    public final p_2<ImageItem> imageInsertionAdapter;

    /**
     * Used only by addFeaturedImages, which hands it the whole list in one call.
     */
    public final p_2<FeaturedImageItem> featuredImageInsertAdapter;

    /**
     * Stores the three collaborators as given and runs no query. Nothing is checked here, so a
     * null argument shows up only when a method first dereferences that field.
     */
    public MediaDaoImpl(e0_2 database, p_2<ImageItem> imageInsertionAdapter,
            p_2<FeaturedImageItem> featuredImageInsertAdapter) {
        this.database = database;
        this.imageInsertionAdapter = imageInsertionAdapter;
        this.featuredImageInsertAdapter = featuredImageInsertAdapter;
    }

    /**
     * Returns the ImageItem rows whose latitude and longitude are both non-zero. The SQL has no
     * ORDER BY, so the list follows whatever order the query returns. The result is an empty list,
     * not null, when no row matches.
     */
    @Override
    public List<ImageItem> getImagesWithLocation() {
        // Because of the AND, a row at (0.0, 12.5) on the equator is left out while one at (48.8,
        // 2.3) is kept. Rows with NULL in either coordinate are also left out, since NULL != 0.0
        // is not true in SQL.
        final String _sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0";
        // The count passed with the SQL matches its placeholder count: 0 here, and 1 in the
        // queries that bind an argument.
        final g0_2 _statement = g0_2.e(_sql, 0);
        // Each reader makes this call on the database immediately before opening its cursor, so
        // keep the same order when adding a query.
        database.b();
        // The false and null arguments are the same in every query here. The cursor is opened
        // outside the try, so if this call throws, neither close() nor g() in the finally block
        // runs.
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop and reused for every
            // row, so a read inside the loop is an index access. The order of these lookups does
            // not matter; only the name given to each one does.
            final int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");

            // _id is looked up here with the others, but it is read first in each row because the
            // item is constructed from it.
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");

            // title, _display_name and mime_type are text columns, read below through the isNull
            // check.
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");

            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");

            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");

            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");

            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");

            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");

            final int _cursorIndexOfData = b_2.b(_cursor, "_data");

            // bucket_id is numeric and bucket_display_name is text; they fill bucketId and
            // bucketDisplayName.
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");

            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");

            // Any row that reaches the loop already has non-zero, non-NULL values in these two
            // columns because of the WHERE clause.
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");

            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");

            // favorite, private and recycled hold integers that are turned into booleans below.
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");

            final int _cursorIndexOfPrivate = b_2.b(_cursor, "private");

            // privatePath and recycleBinPath are nullable text and are read right after their
            // matching flags.
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");

            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");

            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");

            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");

            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");

            final int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");

            final int _cursorIndexOfLocality = b_2.b(_cursor, "locality");

            final int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");

            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");

            // clickTimes is read with getInt, like width, height and size.
            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");

            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");

            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");

            // The three date columns end the lookups. datetaken is the column the video list
            // queries sort on.
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");

            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");

            // Sizing the list to getCount() means it does not need to grow while rows are added.
            // With zero rows the loop never runs and the empty list is returned.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // A new cursor sits before the first row, so the first moveToNext lands on row 0. The
            // loop ends when moveToNext returns false after the last row.
            while (_cursor.moveToNext()) {
                final int _id;
                // The id comes first because the item cannot be created without it.
                _id = _cursor.getInt(_cursorIndexOfId);
                final ImageItem _item;
                // Every other field is set on the new item one at a time. A new column needs both
                // a lookup above and an assignment in this loop, or the field keeps its default
                // value.
                _item = new ImageItem(_id);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
                final String _tmpTitle;
                // Text columns may hold NULL. Checking isNull first sets the field to null
                // explicitly, instead of relying on what getString returns for a NULL value.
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
                final int _tmpWidth;
                // Integer and real columns are read without an isNull check, so the field gets
                // whatever the cursor returns for a NULL in that column.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any non-zero value counts as true: 1 and 2 both give favorite = true, and only 0
                // gives false.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                // Uses the same non-zero test as favorite. The item field is named isPrivate
                // because private is a Java keyword and cannot be a field name.
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                // recycledDate is read as a long. It is the value that countImagesSince compares
                // against its argument.
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                // address, admin, locality, thoroughfare and countryName are all nullable text and
                // follow the same isNull pattern.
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
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.label = _tmpLabel;
                final long _tmpDateTaken;
                // The three date columns are read as longs into long fields of the same names.
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Items are added in cursor order, so the list keeps the row order the query
                // returned.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and then g() is called on the statement. Because both calls sit
            // in finally, they run on a normal return and also when mapping a row throws.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Counts ImageItem rows that have a non-zero recycled flag and a recycledDate strictly later
     * than dateMillis. With dateMillis = 1000, a row with recycledDate 1000 is not counted and one
     * with 1001 is. Rows that are not flagged recycled are never counted, whatever their dates.
     */
    @Override
    public int countImagesSince(long dateMillis) {
        // recycled != 0 accepts any non-zero flag, which matches how the readers turn that column
        // into a boolean.
        final String _sql = "SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?";
        final g0_2 _statement = g0_2.e(_sql, 1);
        // SQL placeholder positions start at 1, so the single ? is bound at index 1.
        int _argIndex = 1;
        // dateMillis is passed as a bound argument, not written into the SQL text.
        _statement.G(_argIndex, dateMillis);
        database.b();
        // Only column 0 is read below, so no column lookups by name are needed.
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row, so moveToFirst normally succeeds and column 0 holds the
            // count. The fallback of 0 covers a cursor with no rows.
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
     * Returns the VideoItem rows whose private flag is non-zero, newest datetaken first. Rows with
     * the same datetaken are ordered by higher _id first: ids 7 and 9, both taken at 500, come out
     * as 9 then 7. The result is an empty list when no row matches.
     */
    @Override
    public List<VideoItem> getHiddenVideos() {
        // The ORDER BY alone sets the list order, because the loop below adds items in cursor
        // order.
        final String _sql = "SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        // This query has no placeholders, so the count is 0.
        final g0_2 _statement = g0_2.e(_sql, 0);
        database.b();
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // duration and resolution are the two columns mapped here that the image reader does
            // not map. The remaining lookups use the same column names as the image reader.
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

            final int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");

            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");

            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");

            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");

            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");

            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");

            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");

            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            // One VideoItem is created per row, and the list keeps the sorted cursor order.
            while (_cursor.moveToNext()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item;
                _item = new VideoItem(_id);
                final long _tmpDuration;
                // duration is read as a long with no NULL check.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // resolution is text and may be NULL, so it goes through the isNull check.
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
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                // Every row here passed the private != 0 filter, and the same non-zero test is
                // applied, so each returned item has isPrivate set to true.
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // recycled is mapped as stored. A private video that is also recycled still
                // appears in this list with recycled set to true.
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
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
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.label = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            // The list is returned even when empty, and a caller gets null only if the query
            // itself fails with an exception.
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Looks up one video by _id and returns it, or null when no row matches, so callers must
     * handle null. Only the first row after sorting is mapped: if several rows shared the _id, the
     * one with the latest datetaken would be returned.
     */
    @Override
    public VideoItem getVideoAt(int id) {
        // The ORDER BY only matters when more than one row matches the id. With a single match it
        // changes nothing.
        final String _sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final g0_2 _statement = g0_2.e(_sql, 1);
        int _argIndex = 1;
        // The int id is bound at position 1, the only placeholder.
        _statement.G(_argIndex, id);
        database.b();
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // These are the same column lookups as in getHiddenVideos. For a new column to be
            // filled by all three video readers, it needs a lookup and an assignment in each of
            // them.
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

            final int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");

            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");

            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");

            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");

            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");

            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");

            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");

            final VideoItem _result;
            // moveToFirst returns false for an empty result, which is the path that gives null.
            if (_cursor.moveToFirst()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                // _result is final and assigned exactly once on each branch, so the compiler
                // checks that no path returns it unassigned.
                _result = new VideoItem(_id);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.duration = _tmpDuration;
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
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _result.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _result.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _result.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _result.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                // isPrivate reflects the stored flag. This lookup does not filter on it, so
                // private and non-private videos are both returned.
                _result.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // Recycled videos are returned by id in the same way, with recycled set to true.
                _result.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _result.recycledDate = _tmpRecycledDate;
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
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.clickTimes = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _result.label = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _result.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
            } else {
                // When no row matches, the method returns null rather than an item with empty
                // fields.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Runs the same query and mapping as getVideoAt, but takes the id as a long and passes it to G
     * unchanged. The returned item's id still comes from getInt on the _id column.
     */
    @Override
    public VideoItem getVideoById(long videoId) {
        final String _sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        // Same SQL text as getVideoAt, with one placeholder.
        final g0_2 _statement = g0_2.e(_sql, 1);
        int _argIndex = 1;
        // The long is bound at the single placeholder position.
        _statement.G(_argIndex, videoId);
        database.b();
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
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

            final int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");

            final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");

            final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");

            final int _cursorIndexOfLabel = b_2.b(_cursor, "label");

            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");

            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");

            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");

            final VideoItem _result;
            // The first sorted row is the only one mapped, and any further matching rows are
            // ignored.
            if (_cursor.moveToFirst()) {
                final int _id;
                _id = _cursor.getInt(_cursorIndexOfId);
                _result = new VideoItem(_id);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.duration = _tmpDuration;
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
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _result.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _result.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _result.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _result.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _result.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _result.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _result.recycledDate = _tmpRecycledDate;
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
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.clickTimes = _tmpClickTimes;
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _result.label = _tmpLabel;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _result.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
            } else {
                // The not-found case, as in getVideoAt.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Passes the whole list to featuredImageInsertAdapter in one call, wrapped in calls on the
     * database. n() is reached only if f(list) returns without throwing, and j() runs either way.
     * An exception from f reaches the caller after j() has run.
     */
    @Override
    public void addFeaturedImages(List<FeaturedImageItem> list) {
        // b() comes first, as in every reader, followed by a() and i() before the try. If either
        // of those throws, j() does not run, because the try has not been entered.
        database.b();
        database.a();
        database.i();
        try {
            // The list is passed as given; nothing here checks it for null or for being empty.
            featuredImageInsertAdapter.f(list);
            // This is the last statement in the try, so it runs only after the insert has
            // completed. Any statement added after it would run after n() has been called.
            database.n();
        } finally {
            // Runs on success and on failure alike, ending the sequence of database calls that
            // began before the try.
            database.j();
        }
    }
}
