/*
 * Maps rows of the FeaturedImageItem, FeaturedVideoItem and ImageItem tables into gallery bean
 * objects for the GalleryDataSource interface. Each query method runs the same sequence: it builds
 * a statement from fixed SQL, binds any argument, calls b() on the shared database, opens a Cursor
 * through c_2.b, resolves column positions by name, and copies every column into a new bean built
 * from its _id. Text columns keep SQL NULL as Java null, integer flags become booleans through a
 * nonzero test, and the date-like columns are read as longs. A finally block closes the cursor and
 * calls g() on the statement whether the method returns or throws. The final database field is the
 * only state the methods share, and none of them calls another, so the code shown sets no required
 * order between them.
 */
package app.database;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;

import j4.e0_2;
import j4.g0_2;
import j4.p_2;

import java.util.ArrayList;
import java.util.List;

import l4.b_2;
import l4.c_2;

/**
 * Implements the GalleryDataSource reads with four SELECT queries. The only state it holds is two
 * final fields, so each call opens and releases its own cursor and statement.
 */
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * Each query method calls b() on this handle and then passes it to c_2.b to obtain its Cursor.
     */
    public final e0_2 database;
    public final p_2<ImageItem> imageItemAdapter;

    /**
     * Selects one FeaturedImageItem by matching the argument against the _id column, so the
     * argument is a row id, not a position in a list. For example, getFeaturedImageAt(42) gives
     * the row whose _id is 42, or null if no such row exists. Only the first cursor row is mapped,
     * so any further rows with the same _id are ignored.
     */
    @Override
    public FeaturedImageItem getFeaturedImageAt(int index) {
        // The second argument to g0_2.e is 1, which equals the number of ? placeholders in this
        // SQL. The list queries pass 0 and have no placeholders, and getImagesSince passes 1 for
        // its single ?, so the count must change whenever placeholders are added.
        g0_2 _statement = g0_2.e("SELECT * FROM FeaturedImageItem WHERE _id = ?", 1);
        // Parameter positions start at 1, as in SQLite binding, so position 1 refers to the only ?
        // in the WHERE clause. Adding parameters to the SQL means renumbering the positions.
        int _argIndex = 1;
        _statement.G(_argIndex, index);
        // Every method calls b() on the database before opening its cursor. Keep that order if a
        // query is added or reordered.
        database.b();
        // The result starts as null, so an empty cursor ends in a null return without any further
        // assignment.
        FeaturedImageItem _result = null;
        // The cursor is opened before the try, so the finally block runs only once a cursor exists
        // and can always close it.
        Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // Column positions are resolved by name once, before any row is read, so the mapping
            // doesn't depend on the column order SELECT * returns. featuredYear is in this list
            // but not in the one getImagesSince reads.
            int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            int _cursorIndexOfId = b_2.b(_cursor, "_id");
            int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            int _cursorIndexOfData = b_2.b(_cursor, "_data");
            int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // moveToFirst returns false on an empty cursor, which leads to the null branch. When
            // several rows come back, only the first one is mapped.
            if (_cursor.moveToFirst()) {
                int _tmpId;
                // _id is read first because it is the only value the FeaturedImageItem constructor
                // takes. Every other field is assigned on the new object afterwards.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result = new FeaturedImageItem(_tmpId);
                final String _tmpYear;
                // Each text column is checked with isNull before getString, so a SQL NULL arrives
                // as a Java null. The same guard repeats for every string field below.
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _result.featuredYear = _tmpYear;
                final int _tmpOrientation;
                // Numeric columns such as orientation, width, height and size go straight into
                // primitive fields with no isNull check, because those fields cannot hold null.
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _result.orientation = _tmpOrientation;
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
                // Latitude and longitude are read with getDouble, so fractional coordinates such
                // as 48.85 keep their decimals.
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                // Flags are stored as integers and any nonzero value maps to true: 1 or 2 give
                // true, and 0 gives false. favorite, private and recycled all follow this rule.
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _result.favorite = _tmpFavorite;
                final boolean _tmpIsPrivate;
                _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
                _result.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                _tmpRecycled = _cursor.getInt(_cursorIndexOfRecycled) != 0;
                _result.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                // recycledDate, datetaken, date_added and date_modified are read with getLong, so
                // values above the int limit of 2147483647 are kept whole.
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
                // address, admin, locality, thoroughfare and countryName are each checked for NULL
                // separately. An item can therefore have a countryName while its thoroughfare is
                // null.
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
                // label is copied as-is: no trimming or default value is applied, and a NULL stays
                // null.
                _result.label = _tmpLabel;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _result.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
            } else {
                // _result is already null on this path, so this assignment only states the no-row
                // outcome explicitly.
                _result = null;
            }
            // Returning from inside the try still runs the finally block, so the cursor and
            // statement are released on both the found and not-found paths.
            return _result;
        } finally {
            // The cursor is closed before g() is called on the statement. The block also runs when
            // a column read throws, so an exception doesn't leave the cursor open.
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns every FeaturedImageItem row whose private and recycled columns are both 0, mapped
     * the same way as getFeaturedImageAt. A row with private = 1 or recycled = 1 is left out even
     * if it is a favorite. The SQL has no ORDER BY, so the list follows whatever order SQLite
     * returns and callers should not rely on it.
     */
    @Override
    public List<FeaturedImageItem> getFeaturedImageList() {
        // Both filters test == 0, so only rows holding exactly 0 pass. A flag stored as 2 is
        // excluded here even though the bean mapping would read it as true. With 0 placeholders,
        // nothing is bound before the query runs.
        g0_2 _statement = g0_2.e("SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0", 0);
        database.b();
        // As in the single-row lookup, the cursor is opened before the try so the finally block
        // always has a cursor to close.
        Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // These are the same name lookups as in getFeaturedImageAt, done once per query rather
            // than once per row, so the loop below reuses the positions.
            int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            int _cursorIndexOfId = b_2.b(_cursor, "_id");
            int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            int _cursorIndexOfData = b_2.b(_cursor, "_data");
            int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // getCount sizes the list up front. With zero rows the loop never runs and the method
            // returns an empty list, never null.
            final List<FeaturedImageItem> _result = new ArrayList<FeaturedImageItem>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances and tests. It
            // returns false after the last row, which ends the loop.
            while (_cursor.moveToNext()) {
                final FeaturedImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // A fresh FeaturedImageItem is created for every row from its _id, so each list
                // element is a separate object even when two rows hold equal values.
                _item = new FeaturedImageItem(_tmpId);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _item.featuredYear = _tmpYear;
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpIsPrivate;
                // The WHERE clause keeps only rows where private and recycled are 0, and 0 maps to
                // false, so isPrivate and recycled are false on every item in this list.
                _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                _tmpRecycled = _cursor.getInt(_cursorIndexOfRecycled) != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                // recycledDate is still copied even though every row here has recycled at 0. The
                // field simply carries whatever the column stores.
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
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Items are appended in cursor order, so the list keeps the order SQLite produced.
                _result.add(_item);
            }
            // The finally block still closes the cursor and calls g() after this return.
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    /**
     * Returns FeaturedVideoItem rows that are neither private nor recycled, using the same loop as
     * getFeaturedImageList but a video column set: duration and resolution are read and
     * orientation is not. As with the image list, there is no ORDER BY.
     */
    @Override
    public List<FeaturedVideoItem> getFeaturedVideoList() {
        // The doubled space in the SQL text doesn't change the query. The filter is the same
        // private == 0 AND recycled == 0 pair used for featured images.
        g0_2 _statement = g0_2.e("SELECT * FROM FeaturedVideoItem  WHERE private == 0 AND recycled == 0", 0);
        database.b();
        Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // This lookup list differs from the image queries: duration and resolution are added
            // and orientation is absent. A change to this table's columns has to be mirrored both
            // here and in the assignments below.
            int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            int _cursorIndexOfDuration = b_2.b(_cursor, "duration");
            int _cursorIndexOfResolution = b_2.b(_cursor, "resolution");
            int _cursorIndexOfId = b_2.b(_cursor, "_id");
            int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            int _cursorIndexOfData = b_2.b(_cursor, "_data");
            int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // As with the image list, capacity equals the row count, and zero rows give an empty
            // list.
            final List<FeaturedVideoItem> _result = new ArrayList<FeaturedVideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeaturedVideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // FeaturedVideoItem is built from _id first, like the image beans, and the other
                // fields are then copied in.
                _item = new FeaturedVideoItem(_tmpId);
                final String _tmpYear;
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpYear = null;
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _item.featuredYear = _tmpYear;
                final long _tmpDuration;
                // duration is read with getLong, so a stored 3000000000, which is above
                // Integer.MAX_VALUE of 2147483647, still fits the long field exactly.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // resolution is text and may be NULL. A NULL becomes a null field, not an empty
                // string.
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
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpIsPrivate;
                // As in the featured image list, the == 0 filter means isPrivate and recycled are
                // false on every video returned.
                _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                _tmpRecycled = _cursor.getInt(_cursorIndexOfRecycled) != 0;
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
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Each row adds one item and nothing is deduplicated, so two rows with equal
                // content give two entries.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first and g() is called second, matching the other methods, on
            // normal return and on exceptions alike.
            _cursor.close();
            _statement.g();
        }
    }

    // Recycled images whose recycle date is at or before the given time, newest first.
    @Override
    public List<ImageItem> getImagesSince(long recycledDate) {
        // "Newest first" here means by datetaken, not by recycledDate, and ties on datetaken are
        // broken by _id descending: rows with datetaken 500 and _id 7 and 9 come back as 9, then
        // 7. recycled != 0 accepts any nonzero flag, unlike the == 0 tests in the featured
        // queries. The bound is inclusive: with an argument of 1000, a row with recycledDate 1000
        // is returned and one with 1001 is not.
        g0_2 _statement = g0_2.e("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
        // Position 1 is the single ? in the WHERE clause, and the long argument is passed as
        // received.
        int _argIndex = 1;
        _statement.G(_argIndex, recycledDate);
        // As in the other methods, b() is called on the database first and the cursor is opened
        // only after that.
        database.b();
        Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
            // ImageItem rows are mapped without featuredYear, duration or resolution, reading only
            // the base columns that both featured tables also have.
            int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            int _cursorIndexOfId = b_2.b(_cursor, "_id");
            int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            int _cursorIndexOfData = b_2.b(_cursor, "_data");
            int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            int _cursorIndexOfAdmin = b_2.b(_cursor, "admin");
            int _cursorIndexOfLocality = b_2.b(_cursor, "locality");
            int _cursorIndexOfThoroughfare = b_2.b(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
            int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
            int _cursorIndexOfLabel = b_2.b(_cursor, "label");
            int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // Capacity comes from getCount. When no recycled row meets the cutoff, the list is
            // empty rather than null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // These are plain ImageItem beans, built from _id like the featured ones.
                _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpIsPrivate;
                _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
                _item.isPrivate = _tmpIsPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                // The WHERE clause already limits results to nonzero recycled values, and nonzero
                // maps to true, so this field is true on every item returned.
                _tmpRecycled = _cursor.getInt(_cursorIndexOfRecycled) != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                // Each returned recycledDate is at or below the argument, per the WHERE clause.
                // With 1000, items may carry 1000 or 400 but never 1001.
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
                final long _tmpDatetaken;
                // datetaken drives the sort order, so its values never increase from one list item
                // to the next.
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Appending in cursor order preserves the SQL ORDER BY: the latest datetaken comes
                // first, and ties put the larger _id first.
                _result.add(_item);
            }
            return _result;
        } finally {
            // This runs after the return as well as on exceptions, so the cursor is closed on
            // every exit. Keep close() ahead of g(), as the other methods do.
            _cursor.close();
            _statement.g();
        }
    }

}
