/*
 * Reads and writes four media tables (ImageItem, VideoItem, FeaturedImageItem and
 * FeaturedVideoItem) through Room on one RoomDatabase, and implements GalleryDataSource with them.
 * The constructor builds, for each table, three adapters: an INSERT OR REPLACE adapter, a
 * delete-by-_id adapter and an UPDATE OR ABORT adapter. Each adapter's bind method copies entity
 * fields into numbered placeholders, and two shared statements zero the open counters. Every write
 * wraps a single adapter call in a transaction, so a list is stored or removed all-or-nothing.
 * Every read acquires a pooled RoomSQLiteQuery, runs it with DBUtil.query, and turns rows into
 * entities through four converters that share __fillMediaItem. It then closes the cursor before
 * releasing the query. Boolean flags are stored as 1 or 0, so visibility is expressed as private
 * == 0 AND recycled == 0 throughout.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every public method blocks until SQLite answers, and each first calls
 * assertNotSuspendingTransaction. Room also refuses these calls on the main thread unless the
 * database was built to allow main-thread queries, so callers are expected to run them on a
 * background thread.
 */
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * The one database that every adapter, shared statement and query below is bound to; each
     * transaction in this class begins and ends on it.
     */
    public final RoomDatabase database;
    /**
     * Inserts ImageItem rows with OR REPLACE, so storing an entity whose key already exists
     * overwrites the old row instead of failing.
     */
    public final EntityInsertionAdapter<ImageItem> imageInsertionAdapter;
    /**
     * Same insert-or-replace behaviour for VideoItem rows, with duration and resolution bound
     * ahead of the shared columns.
     */
    public final EntityInsertionAdapter<VideoItem> videoInsertionAdapter;
    /**
     * Insert-or-replace for FeaturedImageItem, whose rows carry featuredYear in addition to the
     * image columns.
     */
    public final EntityInsertionAdapter<FeaturedImageItem> featuredImageInsertAdapter;
    /**
     * Insert-or-replace for FeaturedVideoItem, whose rows carry featuredYear in addition to the
     * video columns.
     */
    public final EntityInsertionAdapter<FeaturedVideoItem> featuredVideoInsertAdapter;
    /**
     * Deletes ImageItem rows by _id alone; every other field of the passed entity is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageDeleteAdapter;
    /**
     * Deletes VideoItem rows matched only on _id.
     */
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoDeleteAdapter;
    /**
     * Deletes FeaturedImageItem rows matched only on _id.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageDeleteAdapter;
    /**
     * Deletes FeaturedVideoItem rows matched only on _id.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoDeleteAdapter;
    /**
     * Rewrites every column of the ImageItem row whose _id matches; it aborts on constraint errors
     * instead of replacing.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageUpdateAdapter;
    /**
     * Full-row update for VideoItem, keyed on _id.
     */
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoUpdateAdapter;
    /**
     * Full-row update for FeaturedImageItem, keyed on _id.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageUpdateAdapter;
    /**
     * Full-row update for FeaturedVideoItem, keyed on _id.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoUpdateAdapter;
    /**
     * Reusable statement that sets clickTimes to 0 on every ImageItem row; it is acquired and
     * released around each call of resetImageClickTimes.
     */
    public final SharedSQLiteStatement resetImageClickTimesStatement;
    /**
     * Reusable statement that sets clickTimes to 0 on every VideoItem row, used by
     * resetVideoClickTimes.
     */
    public final SharedSQLiteStatement resetVideoClickTimesStatement;

    /**
     * Only creates the adapter and statement objects; each one compiles its SQL against the
     * database the first time it is acquired, not here.
     */
    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;

        // Room prepares the SQL from createQuery once and calls bind once per entity. Placeholder
        // n in bind must match the nth column named in that SQL, so a column added or moved must
        // change in both places and in the same order.
        this.imageInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // The adapter is a raw type, so any Object can reach bind; only ImageItem values
                // pass this cast, and anything else fails here with ClassCastException.
                ImageItem imageItem = (ImageItem) entity;
                // For image tables, orientation is column 1 and _id is column 2; the shared
                // MediaItem columns follow from position 3 up to date_modified at 29.
                stmt.bindLong(1, imageItem.orientation);
                stmt.bindLong(2, imageItem.id);
                // A null String is bound as SQL NULL and never passed to bindString. The same
                // check repeats for every String field below, and NULL is what the address IS NULL
                // and IS NOT NULL queries test.
                if (imageItem.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, imageItem.title);
                }
                if (imageItem.displayName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, imageItem.displayName);
                }
                if (imageItem.mimeType == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, imageItem.mimeType);
                }
                // width, height and size are primitives and are bound as-is, with no null case.
                stmt.bindLong(6, imageItem.width);
                stmt.bindLong(7, imageItem.height);
                stmt.bindLong(8, imageItem.size);
                if (imageItem.path == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, imageItem.path);
                }
                // bucketId is bound as an integer; __fillMediaItem reads it back with getInt.
                stmt.bindLong(10, imageItem.bucketId);
                if (imageItem.bucketDisplayName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, imageItem.bucketDisplayName);
                }
                // Coordinates are stored as doubles. The location queries below only select rows
                // where both latitude and longitude are non-zero, so 0.0 on either one counts as
                // having no location.
                stmt.bindDouble(12, imageItem.latitude);
                stmt.bindDouble(13, imageItem.longitude);
                // Booleans are stored as 1 or 0. The queries test favorite != 0, private == 0 and
                // recycled != 0 against this encoding, and the converters read any non-zero value
                // back as true.
                stmt.bindLong(14, imageItem.favorite ? 1 : 0);
                stmt.bindLong(15, imageItem.isPrivate ? 1 : 0);
                if (imageItem.privatePath == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, imageItem.privatePath);
                }
                stmt.bindLong(17, imageItem.recycled ? 1 : 0);
                // recycledDate is a long. The recycled-bin queries split rows on it with > and <=,
                // so the same unit must be used when writing it and when passing cutoffs.
                stmt.bindLong(18, imageItem.recycledDate);
                if (imageItem.recycleBinPath == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, imageItem.recycleBinPath);
                }
                // address, admin, locality, thoroughfare and countryName are all nullable. A NULL
                // address is what getImagesWithoutAddress selects on, and what
                // getImagesWithAddress excludes.
                if (imageItem.address == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, imageItem.address);
                }
                if (imageItem.admin == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, imageItem.admin);
                }
                if (imageItem.locality == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, imageItem.locality);
                }
                if (imageItem.thoroughfare == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, imageItem.thoroughfare);
                }
                if (imageItem.countryName == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, imageItem.countryName);
                }
                // clickTimes feeds the clickTimes >= 5 queries and is zeroed for the whole table
                // by the reset statements.
                stmt.bindLong(25, imageItem.clickTimes);
                if (imageItem.label == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, imageItem.label);
                }
                // The three dates come through getters rather than fields, and __fillMediaItem
                // restores them through the matching setters, so any logic in those accessors
                // applies both when storing and when loading.
                stmt.bindLong(27, imageItem.getDateTaken());
                stmt.bindLong(28, imageItem.getDateAdded());
                stmt.bindLong(29, imageItem.getDateModified());
            }

            @Override
            public String createQuery() {
                // 29 columns and 29 placeholders. With OR REPLACE, a row that clashes on a unique
                // or primary key is removed and this one inserted in its place, so insertion is
                // also how a whole row gets overwritten.
                return "INSERT OR REPLACE INTO `ImageItem` (`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // Same scheme as the image adapter, but duration and resolution come first. That moves _id
        // to placeholder 3 and every shared column one position later, for 30 placeholders in all.
        this.videoInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                VideoItem videoItem = (VideoItem) entity;
                // duration is bound as a long at 1; resolution, a nullable String, follows at 2.
                stmt.bindLong(1, videoItem.duration);
                if (videoItem.resolution == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, videoItem.resolution);
                }
                // _id is placeholder 3 here, not 2 as in the image adapter.
                stmt.bindLong(3, videoItem.id);
                if (videoItem.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, videoItem.title);
                }
                if (videoItem.displayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, videoItem.displayName);
                }
                if (videoItem.mimeType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, videoItem.mimeType);
                }
                stmt.bindLong(7, videoItem.width);
                stmt.bindLong(8, videoItem.height);
                stmt.bindLong(9, videoItem.size);
                if (videoItem.path == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, videoItem.path);
                }
                stmt.bindLong(11, videoItem.bucketId);
                if (videoItem.bucketDisplayName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, videoItem.bucketDisplayName);
                }
                stmt.bindDouble(13, videoItem.latitude);
                stmt.bindDouble(14, videoItem.longitude);
                stmt.bindLong(15, videoItem.favorite ? 1 : 0);
                stmt.bindLong(16, videoItem.isPrivate ? 1 : 0);
                if (videoItem.privatePath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, videoItem.privatePath);
                }
                stmt.bindLong(18, videoItem.recycled ? 1 : 0);
                stmt.bindLong(19, videoItem.recycledDate);
                if (videoItem.recycleBinPath == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, videoItem.recycleBinPath);
                }
                if (videoItem.address == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, videoItem.address);
                }
                if (videoItem.admin == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, videoItem.admin);
                }
                if (videoItem.locality == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, videoItem.locality);
                }
                if (videoItem.thoroughfare == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, videoItem.thoroughfare);
                }
                if (videoItem.countryName == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, videoItem.countryName);
                }
                stmt.bindLong(26, videoItem.clickTimes);
                if (videoItem.label == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, videoItem.label);
                }
                // The date getters shift to 28, 29 and 30 because of the two extra leading video
                // columns.
                stmt.bindLong(28, videoItem.getDateTaken());
                stmt.bindLong(29, videoItem.getDateAdded());
                stmt.bindLong(30, videoItem.getDateModified());
            }

            @Override
            public String createQuery() {
                // Column list and placeholder count (30) must stay equal to the highest index used
                // in bind above.
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // featuredYear leads, then orientation, so _id is placeholder 3 and date_modified is
        // placeholder 30.
        this.featuredImageInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                FeaturedImageItem featuredImage = (FeaturedImageItem) entity;
                // featuredYear is a String and may be null, in which case it is stored as SQL
                // NULL.
                if (featuredImage.featuredYear == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, featuredImage.featuredYear);
                }
                stmt.bindLong(2, featuredImage.orientation);
                // The featured table uses the same _id key that the delete and update adapters
                // bind.
                stmt.bindLong(3, featuredImage.id);
                if (featuredImage.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, featuredImage.title);
                }
                if (featuredImage.displayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, featuredImage.displayName);
                }
                if (featuredImage.mimeType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, featuredImage.mimeType);
                }
                stmt.bindLong(7, featuredImage.width);
                stmt.bindLong(8, featuredImage.height);
                stmt.bindLong(9, featuredImage.size);
                if (featuredImage.path == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, featuredImage.path);
                }
                stmt.bindLong(11, featuredImage.bucketId);
                if (featuredImage.bucketDisplayName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, featuredImage.bucketDisplayName);
                }
                stmt.bindDouble(13, featuredImage.latitude);
                stmt.bindDouble(14, featuredImage.longitude);
                stmt.bindLong(15, featuredImage.favorite ? 1 : 0);
                stmt.bindLong(16, featuredImage.isPrivate ? 1 : 0);
                if (featuredImage.privatePath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, featuredImage.privatePath);
                }
                stmt.bindLong(18, featuredImage.recycled ? 1 : 0);
                stmt.bindLong(19, featuredImage.recycledDate);
                if (featuredImage.recycleBinPath == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, featuredImage.recycleBinPath);
                }
                if (featuredImage.address == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, featuredImage.address);
                }
                if (featuredImage.admin == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, featuredImage.admin);
                }
                if (featuredImage.locality == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, featuredImage.locality);
                }
                if (featuredImage.thoroughfare == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, featuredImage.thoroughfare);
                }
                if (featuredImage.countryName == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, featuredImage.countryName);
                }
                stmt.bindLong(26, featuredImage.clickTimes);
                if (featuredImage.label == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, featuredImage.label);
                }
                stmt.bindLong(28, featuredImage.getDateTaken());
                stmt.bindLong(29, featuredImage.getDateAdded());
                stmt.bindLong(30, featuredImage.getDateModified());
            }

            @Override
            public String createQuery() {
                // 30 columns; OR REPLACE makes re-adding a featured image with an existing key
                // overwrite it.
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // featuredYear, duration and resolution all precede _id, giving 31 placeholders, with _id
        // at 4 and date_modified at 31.
        this.featuredVideoInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                FeaturedVideoItem featuredVideo = (FeaturedVideoItem) entity;
                if (featuredVideo.featuredYear == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, featuredVideo.featuredYear);
                }
                stmt.bindLong(2, featuredVideo.duration);
                if (featuredVideo.resolution == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, featuredVideo.resolution);
                }
                // _id sits at 4 because three featured-video columns come before it.
                stmt.bindLong(4, featuredVideo.id);
                if (featuredVideo.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, featuredVideo.title);
                }
                if (featuredVideo.displayName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, featuredVideo.displayName);
                }
                if (featuredVideo.mimeType == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, featuredVideo.mimeType);
                }
                stmt.bindLong(8, featuredVideo.width);
                stmt.bindLong(9, featuredVideo.height);
                stmt.bindLong(10, featuredVideo.size);
                if (featuredVideo.path == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, featuredVideo.path);
                }
                stmt.bindLong(12, featuredVideo.bucketId);
                if (featuredVideo.bucketDisplayName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, featuredVideo.bucketDisplayName);
                }
                stmt.bindDouble(14, featuredVideo.latitude);
                stmt.bindDouble(15, featuredVideo.longitude);
                stmt.bindLong(16, featuredVideo.favorite ? 1 : 0);
                stmt.bindLong(17, featuredVideo.isPrivate ? 1 : 0);
                if (featuredVideo.privatePath == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, featuredVideo.privatePath);
                }
                stmt.bindLong(19, featuredVideo.recycled ? 1 : 0);
                stmt.bindLong(20, featuredVideo.recycledDate);
                if (featuredVideo.recycleBinPath == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, featuredVideo.recycleBinPath);
                }
                if (featuredVideo.address == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, featuredVideo.address);
                }
                if (featuredVideo.admin == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, featuredVideo.admin);
                }
                if (featuredVideo.locality == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, featuredVideo.locality);
                }
                if (featuredVideo.thoroughfare == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, featuredVideo.thoroughfare);
                }
                if (featuredVideo.countryName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, featuredVideo.countryName);
                }
                stmt.bindLong(27, featuredVideo.clickTimes);
                if (featuredVideo.label == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, featuredVideo.label);
                }
                stmt.bindLong(29, featuredVideo.getDateTaken());
                stmt.bindLong(30, featuredVideo.getDateAdded());
                stmt.bindLong(31, featuredVideo.getDateModified());
            }

            @Override
            public String createQuery() {
                // 31 columns listed, matching the 31 indexes bound above.
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // Only the key is bound, so any object carrying the right id deletes the row, whatever its
        // other fields hold. An id with no row deletes nothing and raises no error.
        this.imageDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // _id is the single placeholder of the DELETE statement.
                stmt.bindLong(1, ((ImageItem) entity).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }
        };

        // Video deletion works exactly like image deletion, keyed only on _id.
        this.videoDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                stmt.bindLong(1, ((VideoItem) entity).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `VideoItem` WHERE `_id` = ?";
            }
        };

        // Featured-image deletion, keyed only on _id.
        this.featuredImageDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                stmt.bindLong(1, ((FeaturedImageItem) entity).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedImageItem` WHERE `_id` = ?";
            }
        };

        // Featured-video deletion, keyed only on _id.
        this.featuredVideoDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                stmt.bindLong(1, ((FeaturedVideoItem) entity).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedVideoItem` WHERE `_id` = ?";
            }
        };

        // Placeholders 1 to 29 fill the SET list in the same order as the image insertion adapter,
        // and placeholder 30 is the WHERE key.
        this.imageUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                ImageItem imageItem = (ImageItem) entity;
                stmt.bindLong(1, imageItem.orientation);
                // This binding of id is for SET `_id` = ?; the WHERE key is bound again at the
                // end.
                stmt.bindLong(2, imageItem.id);
                if (imageItem.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, imageItem.title);
                }
                if (imageItem.displayName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, imageItem.displayName);
                }
                if (imageItem.mimeType == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, imageItem.mimeType);
                }
                stmt.bindLong(6, imageItem.width);
                stmt.bindLong(7, imageItem.height);
                stmt.bindLong(8, imageItem.size);
                if (imageItem.path == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, imageItem.path);
                }
                stmt.bindLong(10, imageItem.bucketId);
                if (imageItem.bucketDisplayName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, imageItem.bucketDisplayName);
                }
                stmt.bindDouble(12, imageItem.latitude);
                stmt.bindDouble(13, imageItem.longitude);
                stmt.bindLong(14, imageItem.favorite ? 1 : 0);
                stmt.bindLong(15, imageItem.isPrivate ? 1 : 0);
                if (imageItem.privatePath == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, imageItem.privatePath);
                }
                stmt.bindLong(17, imageItem.recycled ? 1 : 0);
                stmt.bindLong(18, imageItem.recycledDate);
                if (imageItem.recycleBinPath == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, imageItem.recycleBinPath);
                }
                if (imageItem.address == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, imageItem.address);
                }
                if (imageItem.admin == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, imageItem.admin);
                }
                if (imageItem.locality == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, imageItem.locality);
                }
                if (imageItem.thoroughfare == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, imageItem.thoroughfare);
                }
                if (imageItem.countryName == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, imageItem.countryName);
                }
                stmt.bindLong(25, imageItem.clickTimes);
                if (imageItem.label == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, imageItem.label);
                }
                stmt.bindLong(27, imageItem.getDateTaken());
                stmt.bindLong(28, imageItem.getDateAdded());
                stmt.bindLong(29, imageItem.getDateModified());
                // Second binding of id, feeding WHERE `_id` = ?. Because SET writes the same id
                // back, the key of the row never changes through this adapter, and an item whose
                // id has no row changes nothing.
                stmt.bindLong(30, imageItem.id);
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation makes SQLite undo this statement and raise
                // an error. The error propagates out of handle, so the calling method skips
                // setTransactionSuccessful and the whole transaction rolls back.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

        // Video update: 30 SET placeholders in the video insertion order, plus a 31st for the
        // WHERE key.
        this.videoUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                VideoItem videoItem = (VideoItem) entity;
                stmt.bindLong(1, videoItem.duration);
                if (videoItem.resolution == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, videoItem.resolution);
                }
                stmt.bindLong(3, videoItem.id);
                if (videoItem.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, videoItem.title);
                }
                if (videoItem.displayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, videoItem.displayName);
                }
                if (videoItem.mimeType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, videoItem.mimeType);
                }
                stmt.bindLong(7, videoItem.width);
                stmt.bindLong(8, videoItem.height);
                stmt.bindLong(9, videoItem.size);
                if (videoItem.path == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, videoItem.path);
                }
                stmt.bindLong(11, videoItem.bucketId);
                if (videoItem.bucketDisplayName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, videoItem.bucketDisplayName);
                }
                stmt.bindDouble(13, videoItem.latitude);
                stmt.bindDouble(14, videoItem.longitude);
                stmt.bindLong(15, videoItem.favorite ? 1 : 0);
                stmt.bindLong(16, videoItem.isPrivate ? 1 : 0);
                if (videoItem.privatePath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, videoItem.privatePath);
                }
                stmt.bindLong(18, videoItem.recycled ? 1 : 0);
                stmt.bindLong(19, videoItem.recycledDate);
                if (videoItem.recycleBinPath == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, videoItem.recycleBinPath);
                }
                if (videoItem.address == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, videoItem.address);
                }
                if (videoItem.admin == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, videoItem.admin);
                }
                if (videoItem.locality == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, videoItem.locality);
                }
                if (videoItem.thoroughfare == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, videoItem.thoroughfare);
                }
                if (videoItem.countryName == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, videoItem.countryName);
                }
                stmt.bindLong(26, videoItem.clickTimes);
                if (videoItem.label == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, videoItem.label);
                }
                stmt.bindLong(28, videoItem.getDateTaken());
                stmt.bindLong(29, videoItem.getDateAdded());
                stmt.bindLong(30, videoItem.getDateModified());
                // Index 31 is the WHERE key; the earlier id at 3 is the SET value.
                stmt.bindLong(31, videoItem.id);
            }

            @Override
            public String createQuery() {
                // 30 assignments followed by one WHERE placeholder, 31 in total.
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

        // Featured-image update: 30 SET placeholders led by featuredYear, plus the WHERE key at
        // 31.
        this.featuredImageUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                FeaturedImageItem featuredImage = (FeaturedImageItem) entity;
                if (featuredImage.featuredYear == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, featuredImage.featuredYear);
                }
                stmt.bindLong(2, featuredImage.orientation);
                stmt.bindLong(3, featuredImage.id);
                if (featuredImage.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, featuredImage.title);
                }
                if (featuredImage.displayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, featuredImage.displayName);
                }
                if (featuredImage.mimeType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, featuredImage.mimeType);
                }
                stmt.bindLong(7, featuredImage.width);
                stmt.bindLong(8, featuredImage.height);
                stmt.bindLong(9, featuredImage.size);
                if (featuredImage.path == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, featuredImage.path);
                }
                stmt.bindLong(11, featuredImage.bucketId);
                if (featuredImage.bucketDisplayName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, featuredImage.bucketDisplayName);
                }
                stmt.bindDouble(13, featuredImage.latitude);
                stmt.bindDouble(14, featuredImage.longitude);
                stmt.bindLong(15, featuredImage.favorite ? 1 : 0);
                stmt.bindLong(16, featuredImage.isPrivate ? 1 : 0);
                if (featuredImage.privatePath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, featuredImage.privatePath);
                }
                stmt.bindLong(18, featuredImage.recycled ? 1 : 0);
                stmt.bindLong(19, featuredImage.recycledDate);
                if (featuredImage.recycleBinPath == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, featuredImage.recycleBinPath);
                }
                if (featuredImage.address == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, featuredImage.address);
                }
                if (featuredImage.admin == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, featuredImage.admin);
                }
                if (featuredImage.locality == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, featuredImage.locality);
                }
                if (featuredImage.thoroughfare == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, featuredImage.thoroughfare);
                }
                if (featuredImage.countryName == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, featuredImage.countryName);
                }
                stmt.bindLong(26, featuredImage.clickTimes);
                if (featuredImage.label == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, featuredImage.label);
                }
                stmt.bindLong(28, featuredImage.getDateTaken());
                stmt.bindLong(29, featuredImage.getDateAdded());
                stmt.bindLong(30, featuredImage.getDateModified());
                // WHERE key for the featured image, bound after all 30 SET values.
                stmt.bindLong(31, featuredImage.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

        // Featured-video update: 31 SET placeholders led by featuredYear, duration and resolution,
        // plus the WHERE key at 32.
        this.featuredVideoUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                FeaturedVideoItem featuredVideo = (FeaturedVideoItem) entity;
                if (featuredVideo.featuredYear == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, featuredVideo.featuredYear);
                }
                stmt.bindLong(2, featuredVideo.duration);
                if (featuredVideo.resolution == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, featuredVideo.resolution);
                }
                stmt.bindLong(4, featuredVideo.id);
                if (featuredVideo.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, featuredVideo.title);
                }
                if (featuredVideo.displayName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, featuredVideo.displayName);
                }
                if (featuredVideo.mimeType == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, featuredVideo.mimeType);
                }
                stmt.bindLong(8, featuredVideo.width);
                stmt.bindLong(9, featuredVideo.height);
                stmt.bindLong(10, featuredVideo.size);
                if (featuredVideo.path == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, featuredVideo.path);
                }
                stmt.bindLong(12, featuredVideo.bucketId);
                if (featuredVideo.bucketDisplayName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, featuredVideo.bucketDisplayName);
                }
                stmt.bindDouble(14, featuredVideo.latitude);
                stmt.bindDouble(15, featuredVideo.longitude);
                stmt.bindLong(16, featuredVideo.favorite ? 1 : 0);
                stmt.bindLong(17, featuredVideo.isPrivate ? 1 : 0);
                if (featuredVideo.privatePath == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, featuredVideo.privatePath);
                }
                stmt.bindLong(19, featuredVideo.recycled ? 1 : 0);
                stmt.bindLong(20, featuredVideo.recycledDate);
                if (featuredVideo.recycleBinPath == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, featuredVideo.recycleBinPath);
                }
                if (featuredVideo.address == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, featuredVideo.address);
                }
                if (featuredVideo.admin == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, featuredVideo.admin);
                }
                if (featuredVideo.locality == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, featuredVideo.locality);
                }
                if (featuredVideo.thoroughfare == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, featuredVideo.thoroughfare);
                }
                if (featuredVideo.countryName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, featuredVideo.countryName);
                }
                stmt.bindLong(27, featuredVideo.clickTimes);
                if (featuredVideo.label == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, featuredVideo.label);
                }
                stmt.bindLong(29, featuredVideo.getDateTaken());
                stmt.bindLong(30, featuredVideo.getDateAdded());
                stmt.bindLong(31, featuredVideo.getDateModified());
                // Index 32 is the WHERE key; id was also bound at 4 for the SET list.
                stmt.bindLong(32, featuredVideo.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

        // SharedSQLiteStatement keeps one compiled statement and hands it out through acquire;
        // release puts it back so the next reset reuses it.
        this.resetImageClickTimesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every image row is reset, including private and recycled
                // ones.
                return "UPDATE ImageItem SET clickTimes = 0";
            }
        };

        // Same reset for videos, through a separate pooled statement.
        this.resetVideoClickTimesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE VideoItem SET clickTimes = 0";
            }
        };

        // Flags that are created but never stored.
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /** Visible images: neither private nor in the recycle bin. */
    @Override
    public List<ImageItem> getImageList() {
        // Orders newest first by _id rather than by datetaken, unlike the favourite and recycled
        // lists. The two flag tests keep private and recycled rows out.
        final String _sql = "SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        // The second argument is the number of bind arguments, 0 because this SQL has no
        // placeholders. acquire takes a query object from a shared pool, which is why release must
        // run in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails fast when a suspending transaction is active, because this blocking read must not
        // run inside one.
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Sizing the list with getCount makes the cursor count its rows up front. An empty
            // table gives an empty list, never null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // and each row becomes a new entity object.
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            // Closing the cursor comes before releasing the query, and both run even when a
            // conversion throws.
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible images with a decoded address. */
    @Override
    public List<ImageItem> getImagesWithAddress() {
        // No ORDER BY, so rows come back in whatever order SQLite produces. Coordinates are not
        // checked here, only that an address string is present.
        final String _sql = "SELECT * FROM ImageItem WHERE address IS NOT NULL AND private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Images in the recycle bin since after the given time. */
    @Override
    public List<ImageItem> getRecycledImagesSince(final long recycledDate) {
        // Selects recycled rows whose recycledDate is strictly greater than the argument. Sorting
        // on datetaken and then _id, both descending, gives images with equal dates a fixed order.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        // One argument slot, for the single ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind indexes start at 1, so the cutoff fills the only placeholder.
        _statement.bindLong(_argIndex, recycledDate);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Images put in the recycle bin at or before the given time. */
    @Override
    public List<ImageItem> getRecycledImagesBefore(final long recycledDate) {
        // <= is the complement of the > in getRecycledImagesSince. With cutoff 1000, rows with
        // recycledDate 900 and 1000 land here and 1001 lands in the Since list, so the two lists
        // never overlap.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recycledDate);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Images with coordinates. */
    @Override
    public List<ImageItem> getImagesWithLocation() {
        // Both coordinates must be non-zero, so a point with latitude or longitude exactly 0.0 is
        // left out. Unlike the address queries, this one applies no private or recycled filter.
        final String _sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Images with coordinates and no decoded address yet. */
    @Override
    public List<ImageItem> getImagesWithoutAddress() {
        // Once a non-null address is written back through updateImage, the row stops appearing
        // here. Private and recycled rows are included.
        final String _sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible favourite images. */
    @Override
    public List<ImageItem> getFavoriteImages() {
        // favorite != 0 accepts any non-zero flag value, and the visibility tests exclude private
        // and recycled rows.
        final String _sql = "SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Images of the private album. */
    @Override
    public List<ImageItem> getPrivateImages() {
        // Tests only the private flag, so a private image that is also recycled still appears
        // here.
        final String _sql = "SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible images opened at least five times. */
    @Override
    public List<ImageItem> getFrequentlyOpenedImages() {
        // The threshold is inclusive: clickTimes 5 qualifies and 4 does not. After
        // resetImageClickTimes this list is empty until counts climb back to 5.
        final String _sql = "SELECT * FROM ImageItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_ImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The image with this id, or null. */
    @Override
    public ImageItem getImageById(final long id) {
        // Only the first cursor row is converted, so if several rows matched, the ORDER BY would
        // decide which one wins. No match yields null rather than an exception.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // moveToFirst returns false on an empty cursor, which is the null branch.
            return _cursor.moveToFirst() ? __entityCursorConverter_ImageItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The image with this id, or null. */
    @Override
    public ImageItem getImageAt(final int id) {
        // Same SQL as getImageById. The int argument is widened to long by bindLong, so both
        // methods find the same row for the same id.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_ImageItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** How many images the private album holds. */
    @Override
    public int countPrivateImages() {
        // COUNT(*) without GROUP BY returns exactly one row, even on an empty table, so the value
        // read there is 0. The else branch covers only a cursor with no row at all.
        final String _sql = "SELECT  COUNT(*) FROM ImageItem WHERE private != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // The count is read with getInt from column 0, the only column.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** How many images went to the recycle bin after the given time. */
    @Override
    public int countImagesSince(final long dateMillis) {
        // Uses the same recycled and > conditions as getRecycledImagesSince, so for equal
        // arguments it matches the size of that list without loading any rows.
        final String _sql = "SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, dateMillis);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible favourite videos. */
    @Override
    public List<VideoItem> getFavoriteVideos() {
        // Same filter and order as getFavoriteImages, applied to the video table.
        final String _sql = "SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Videos with coordinates and no decoded address yet. */
    @Override
    public List<VideoItem> getVideosWithoutAddress() {
        // Video counterpart of getImagesWithoutAddress: both coordinates non-zero, address NULL,
        // and no private or recycled filter.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Videos in the recycle bin since after the given time. */
    @Override
    public List<VideoItem> getRecycledVideosSince(final long recycledDate) {
        // Strictly after the cutoff, like the image version; a video recycled exactly at the
        // cutoff belongs to getRecycledVideosBefore instead.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recycledDate);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Videos put in the recycle bin at or before the given time. */
    @Override
    public List<VideoItem> getRecycledVideosBefore(final long recycledDate) {
        // Complements getRecycledVideosSince: for any cutoff, each recycled video falls in exactly
        // one of the two lists.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recycledDate);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible videos opened at least five times. */
    @Override
    public List<VideoItem> getFrequentlyOpenedVideos() {
        // Inclusive threshold of 5 opens. private and recycled videos are excluded, and the rows
        // are returned unordered.
        final String _sql = "SELECT * FROM VideoItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Videos with coordinates. */
    @Override
    public List<VideoItem> getVideosWithLocation() {
        // Applies no private or recycled filter; a coordinate of exactly 0.0 on either axis
        // excludes the row.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Videos of the private album. */
    @Override
    public List<VideoItem> getHiddenVideos() {
        // Filters only on private, so recycled private videos are included, ordered newest first
        // by datetaken.
        final String _sql = "SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible videos. */
    @Override
    public List<VideoItem> getAllVideos() {
        // Orders by _id descending, not by date, matching getImageList.
        final String _sql = "SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible videos with coordinates and a decoded address. */
    @Override
    public List<VideoItem> getVideosWithAddress() {
        // Stricter than getImagesWithAddress: both coordinates must also be non-zero, besides a
        // non-null address and visibility.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_VideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The video with this id, or null. */
    @Override
    public VideoItem getVideoById(final long videoId) {
        // At most the first matching row is returned, and a missing id gives null.
        final String _sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, videoId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_VideoItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The video with this id, or null. */
    @Override
    public VideoItem getVideoAt(final int id) {
        // Same lookup as getVideoById, taking an int that is widened when bound.
        final String _sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_VideoItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** How many videos the private album holds. */
    @Override
    public int countPrivateVideos() {
        // The lowercase videoitem still names the VideoItem table, since SQLite matches table
        // names case-insensitively.
        final String _sql = "SELECT  COUNT(*) FROM videoitem WHERE private != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** How many videos went to the recycle bin after the given time. */
    @Override
    public int countVideosSince(final long date) {
        // Counts the rows that getRecycledVideosSince returns for the same argument.
        final String _sql = "SELECT COUNT(*) FROM VideoItem WHERE recycled != 0 AND recycledDate > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible featured images. */
    @Override
    public List<FeaturedImageItem> getFeaturedImageList() {
        // There is no ORDER BY, so callers get SQLite's natural order; featuredYear is not
        // filtered.
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<FeaturedImageItem> _result = new ArrayList<FeaturedImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_FeaturedImageItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The featured image with this id, or null. */
    @Override
    public FeaturedImageItem getFeaturedImageById(final int id) {
        // Unlike the image and video lookups, there is no ORDER BY and no visibility filter, so a
        // private or recycled featured image is still returned.
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_FeaturedImageItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Visible featured videos. */
    @Override
    public List<FeaturedVideoItem> getFeaturedVideoList() {
        // Same visibility filter as the featured images, unordered.
        final String _sql = "SELECT * FROM FeaturedVideoItem  WHERE private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<FeaturedVideoItem> _result = new ArrayList<FeaturedVideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_FeaturedVideoItem(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The featured video with this id, or null. */
    @Override
    public FeaturedVideoItem getFeaturedVideoById(final int id) {
        // Returns the first matching featured video regardless of its flags, or null.
        final String _sql = "SELECT * FROM FeaturedVideoItem WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_FeaturedVideoItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Deletes the images (expired from the recycle bin). */
    @Override
    public void removeImages(final List<? extends ImageItem> items) {
        // The whole list is deleted inside one transaction. If any element's delete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every deletion made so
        // far.
        database.assertNotSuspendingTransaction();
        // beginTransaction must come after the assertion and before the adapter call, so all rows
        // share one commit.
        database.beginTransaction();
        try {
            imageDeleteAdapter.handleMultiple(items);
            // Marks the transaction for commit; endTransaction in finally then commits, or rolls
            // back if this line was never reached.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the images, replacing rows with the same id. */
    @Override
    public void appendImages(final List<? extends ImageItem> items) {
        // Elements are written in list order, so when two of them clash on a unique key, the later
        // one is what remains after commit.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            imageInsertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the image, replacing the row with the same id. */
    @Override
    public void addImage(final ImageItem item) {
        // A single insert still runs in its own transaction, so a failure leaves the table as it
        // was.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            imageInsertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the stored row of the image. */
    @Override
    public void updateImage(final ImageItem item) {
        // Returns nothing, so the caller cannot tell whether a row matched; an item whose _id is
        // absent changes nothing.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            imageUpdateAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the image. */
    @Override
    public void removeImage(final ImageItem item) {
        // Deletes by _id only, inside a transaction of its own.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            imageDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the images. */
    @Override
    public void deleteImages(final List<? extends ImageItem> items) {
        // Uses the same adapter and transaction pattern as removeImages, so the two methods behave
        // identically.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            imageDeleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the stored rows of the videos. */
    @Override
    public void updateVideos(final List<? extends VideoItem> items) {
        // All videos are updated in one transaction, and an aborted update for any one of them
        // rolls back the whole list.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoUpdateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the videos, replacing rows with the same id. */
    @Override
    public void appendVideos(final List<? extends VideoItem> items) {
        // Insert-or-replace for each video, committed together.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoInsertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the videos (gone from the device, or expired from the recycle bin). */
    @Override
    public void deleteVideos(final List<? extends VideoItem> items) {
        // Deletion by _id for each list element. Ids that have no row are skipped without error.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoDeleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Writes the video, replacing the row with the same id. */
    @Override
    public void addVideo(final VideoItem item) {
        // One video is written with OR REPLACE in its own transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoInsertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the video. */
    @Override
    public void removeVideo(final VideoItem item) {
        // Deletes the row with this video's _id.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the video. */
    @Override
    public void deleteVideo(final VideoItem item) {
        // Behaves exactly like removeVideo.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the featured images. */
    @Override
    public void setFeaturedImages(final List<? extends FeaturedImageItem> items) {
        // Only inserts or replaces: featured images already stored but absent from the list stay
        // in the table.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageInsertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the featured images. */
    @Override
    public void addFeaturedImages(final List<? extends FeaturedImageItem> items) {
        // Same statement and transaction as setFeaturedImages.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageInsertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the featured image. */
    @Override
    public void addFeaturedImage(final FeaturedImageItem item) {
        // A single featured image, inserted or replaced in its own transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageInsertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the featured images. */
    @Override
    public void updateFeaturedImages(final List<? extends FeaturedImageItem> items) {
        // Each element is updated by _id, all in one transaction that rolls back if any update
        // aborts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageUpdateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the featured image. */
    @Override
    public void updateFeaturedImage(final FeaturedImageItem item) {
        // Rewrites all columns of the matching featured image row.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageUpdateAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the featured image. */
    @Override
    public void removeFeaturedImage(final FeaturedImageItem item) {
        // Deletes by _id; the other fields of item play no part.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the featured image. */
    @Override
    public void deleteFeaturedImage(final FeaturedImageItem item) {
        // Behaves exactly like removeFeaturedImage.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredImageDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the featured videos. */
    @Override
    public void deleteFeaturedVideos(final List<? extends FeaturedVideoItem> items) {
        // Removes each listed featured video by _id, committing only if every delete succeeds.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoDeleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the featured videos. */
    @Override
    public void updateFeaturedVideos(final List<? extends FeaturedVideoItem> items) {
        // Full-row updates for each featured video, committed together.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoUpdateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the featured video. */
    @Override
    public void addFeaturedVideo(final FeaturedVideoItem item) {
        // Insert-or-replace of one featured video.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoInsertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the featured video. */
    @Override
    public void updateFeaturedVideo(final FeaturedVideoItem item) {
        // Updates the featured video row whose _id matches item's id.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoUpdateAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the featured video. */
    @Override
    public void removeFeaturedVideo(final FeaturedVideoItem item) {
        // Deletes the featured video with this _id.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the featured videos. */
    @Override
    public void setFeaturedVideos(final List<FeaturedVideoItem> items) {
        // Takes List<FeaturedVideoItem> rather than a wildcard, so a list typed with a subclass
        // must be converted by the caller. The effect is insert-or-replace per element, and rows
        // missing from the list are kept.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            featuredVideoInsertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Sets the open count of every image back to 0. */
    @Override
    public void resetImageClickTimes() {
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so the pooled statement goes back whether or not the update succeeds.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetImageClickTimesStatement.acquire();
        database.beginTransaction();
        try {
            // One statement updates all image rows at once inside the transaction.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing returns the compiled statement to the shared slot so the next call can
            // reuse it.
            resetImageClickTimesStatement.release(_stmt);
        }
    }

    /** Sets the open count of every video back to 0. */
    @Override
    public void resetVideoClickTimes() {
        // Same acquire, transaction and release order as resetImageClickTimes, for the video
        // table.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetVideoClickTimesStatement.acquire();
        database.beginTransaction();
        try {
            // Zeroes clickTimes on every video row, including private and recycled ones.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            resetVideoClickTimesStatement.release(_stmt);
        }
    }

    /** Fills the columns every media table has. */
    private static void __fillMediaItem(final Cursor cursor, final MediaItem item) {
        // Each column is looked up by name and skipped when getColumnIndex returns -1; the field
        // then keeps the value the entity's constructor gave it. The four converters all call this
        // method, so the shared columns are read the same way for every table.
        final int _cursorIndexOf_title = CursorUtil.getColumnIndex(cursor, "title");
        if (_cursorIndexOf_title != -1) {
            // isNull is checked before getString, so SQL NULL becomes Java null; the same pattern
            // covers every String column below.
            item.title = cursor.isNull(_cursorIndexOf_title) ? null : cursor.getString(_cursorIndexOf_title);
        }
        final int _cursorIndexOf_display_name = CursorUtil.getColumnIndex(cursor, "_display_name");
        if (_cursorIndexOf_display_name != -1) {
            item.displayName = cursor.isNull(_cursorIndexOf_display_name) ? null : cursor.getString(_cursorIndexOf_display_name);
        }
        final int _cursorIndexOf_mime_type = CursorUtil.getColumnIndex(cursor, "mime_type");
        if (_cursorIndexOf_mime_type != -1) {
            item.mimeType = cursor.isNull(_cursorIndexOf_mime_type) ? null : cursor.getString(_cursorIndexOf_mime_type);
        }
        final int _cursorIndexOf_width = CursorUtil.getColumnIndex(cursor, "width");
        if (_cursorIndexOf_width != -1) {
            // width, height and bucket_id are read with getInt and no null check, matching the
            // bindLong calls that store them.
            item.width = cursor.getInt(_cursorIndexOf_width);
        }
        final int _cursorIndexOf_height = CursorUtil.getColumnIndex(cursor, "height");
        if (_cursorIndexOf_height != -1) {
            item.height = cursor.getInt(_cursorIndexOf_height);
        }
        final int _cursorIndexOf_size = CursorUtil.getColumnIndex(cursor, "_size");
        if (_cursorIndexOf_size != -1) {
            // _size is read as a long, the width it was bound with.
            item.size = cursor.getLong(_cursorIndexOf_size);
        }
        final int _cursorIndexOf_data = CursorUtil.getColumnIndex(cursor, "_data");
        if (_cursorIndexOf_data != -1) {
            // The _data column fills the path field.
            item.path = cursor.isNull(_cursorIndexOf_data) ? null : cursor.getString(_cursorIndexOf_data);
        }
        final int _cursorIndexOf_bucket_id = CursorUtil.getColumnIndex(cursor, "bucket_id");
        if (_cursorIndexOf_bucket_id != -1) {
            item.bucketId = cursor.getInt(_cursorIndexOf_bucket_id);
        }
        final int _cursorIndexOf_bucket_display_name = CursorUtil.getColumnIndex(cursor, "bucket_display_name");
        if (_cursorIndexOf_bucket_display_name != -1) {
            item.bucketDisplayName = cursor.isNull(_cursorIndexOf_bucket_display_name) ? null : cursor.getString(_cursorIndexOf_bucket_display_name);
        }
        final int _cursorIndexOf_latitude = CursorUtil.getColumnIndex(cursor, "latitude");
        if (_cursorIndexOf_latitude != -1) {
            // Coordinates come back as doubles, the type they were bound with.
            item.latitude = cursor.getDouble(_cursorIndexOf_latitude);
        }
        final int _cursorIndexOf_longitude = CursorUtil.getColumnIndex(cursor, "longitude");
        if (_cursorIndexOf_longitude != -1) {
            item.longitude = cursor.getDouble(_cursorIndexOf_longitude);
        }
        final int _cursorIndexOf_favorite = CursorUtil.getColumnIndex(cursor, "favorite");
        if (_cursorIndexOf_favorite != -1) {
            // Any non-zero integer reads as true, consistent with the != 0 tests in the queries.
            item.favorite = cursor.getInt(_cursorIndexOf_favorite) != 0;
        }
        final int _cursorIndexOf_private = CursorUtil.getColumnIndex(cursor, "private");
        if (_cursorIndexOf_private != -1) {
            // The private column fills isPrivate; private == 0 in the queries means false here.
            item.isPrivate = cursor.getInt(_cursorIndexOf_private) != 0;
        }
        final int _cursorIndexOf_privatePath = CursorUtil.getColumnIndex(cursor, "privatePath");
        if (_cursorIndexOf_privatePath != -1) {
            item.privatePath = cursor.isNull(_cursorIndexOf_privatePath) ? null : cursor.getString(_cursorIndexOf_privatePath);
        }
        final int _cursorIndexOf_recycled = CursorUtil.getColumnIndex(cursor, "recycled");
        if (_cursorIndexOf_recycled != -1) {
            item.recycled = cursor.getInt(_cursorIndexOf_recycled) != 0;
        }
        final int _cursorIndexOf_recycledDate = CursorUtil.getColumnIndex(cursor, "recycledDate");
        if (_cursorIndexOf_recycledDate != -1) {
            // recycledDate is read as a long, the same value the recycled-bin cutoffs are compared
            // with.
            item.recycledDate = cursor.getLong(_cursorIndexOf_recycledDate);
        }
        final int _cursorIndexOf_recycleBinPath = CursorUtil.getColumnIndex(cursor, "recycleBinPath");
        if (_cursorIndexOf_recycleBinPath != -1) {
            item.recycleBinPath = cursor.isNull(_cursorIndexOf_recycleBinPath) ? null : cursor.getString(_cursorIndexOf_recycleBinPath);
        }
        final int _cursorIndexOf_address = CursorUtil.getColumnIndex(cursor, "address");
        if (_cursorIndexOf_address != -1) {
            item.address = cursor.isNull(_cursorIndexOf_address) ? null : cursor.getString(_cursorIndexOf_address);
        }
        final int _cursorIndexOf_admin = CursorUtil.getColumnIndex(cursor, "admin");
        if (_cursorIndexOf_admin != -1) {
            item.admin = cursor.isNull(_cursorIndexOf_admin) ? null : cursor.getString(_cursorIndexOf_admin);
        }
        final int _cursorIndexOf_locality = CursorUtil.getColumnIndex(cursor, "locality");
        if (_cursorIndexOf_locality != -1) {
            item.locality = cursor.isNull(_cursorIndexOf_locality) ? null : cursor.getString(_cursorIndexOf_locality);
        }
        final int _cursorIndexOf_thoroughfare = CursorUtil.getColumnIndex(cursor, "thoroughfare");
        if (_cursorIndexOf_thoroughfare != -1) {
            item.thoroughfare = cursor.isNull(_cursorIndexOf_thoroughfare) ? null : cursor.getString(_cursorIndexOf_thoroughfare);
        }
        final int _cursorIndexOf_countryName = CursorUtil.getColumnIndex(cursor, "countryName");
        if (_cursorIndexOf_countryName != -1) {
            item.countryName = cursor.isNull(_cursorIndexOf_countryName) ? null : cursor.getString(_cursorIndexOf_countryName);
        }
        final int _cursorIndexOf_clickTimes = CursorUtil.getColumnIndex(cursor, "clickTimes");
        if (_cursorIndexOf_clickTimes != -1) {
            // clickTimes is read as an int, the value compared with 5 in the frequent-open
            // queries.
            item.clickTimes = cursor.getInt(_cursorIndexOf_clickTimes);
        }
        final int _cursorIndexOf_label = CursorUtil.getColumnIndex(cursor, "label");
        if (_cursorIndexOf_label != -1) {
            item.label = cursor.isNull(_cursorIndexOf_label) ? null : cursor.getString(_cursorIndexOf_label);
        }
        final int _cursorIndexOf_datetaken = CursorUtil.getColumnIndex(cursor, "datetaken");
        if (_cursorIndexOf_datetaken != -1) {
            // Dates go through setters, the mirror of the getters used by the bind methods.
            item.setDateTaken(cursor.getLong(_cursorIndexOf_datetaken));
        }
        final int _cursorIndexOf_date_added = CursorUtil.getColumnIndex(cursor, "date_added");
        if (_cursorIndexOf_date_added != -1) {
            item.setDateAdded(cursor.getLong(_cursorIndexOf_date_added));
        }
        final int _cursorIndexOf_date_modified = CursorUtil.getColumnIndex(cursor, "date_modified");
        if (_cursorIndexOf_date_modified != -1) {
            item.setDateModified(cursor.getLong(_cursorIndexOf_date_modified));
        }
    }

    /**
     * _id is the one mandatory column: getColumnIndexOrThrow throws if the cursor lacks it. Its
     * value, read with getInt, goes to the constructor before the shared columns are filled.
     */
    private ImageItem __entityCursorConverter_ImageItem(final Cursor cursor) {
        final ImageItem _entity = new ImageItem(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        // Shared MediaItem columns are filled next; __fillMediaItem does not touch orientation, so
        // reading it afterwards overwrites nothing.
        __fillMediaItem(cursor, _entity);
        final int _cursorIndexOf_orientation = CursorUtil.getColumnIndex(cursor, "orientation");
        if (_cursorIndexOf_orientation != -1) {
            // orientation is image-only, which is why it is read here rather than in the shared
            // method.
            _entity.orientation = cursor.getInt(_cursorIndexOf_orientation);
        }
        return _entity;
    }

    /**
     * Builds a VideoItem from the mandatory _id, then the shared columns, then the two video-only
     * columns.
     */
    private VideoItem __entityCursorConverter_VideoItem(final Cursor cursor) {
        final VideoItem _entity = new VideoItem(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        __fillMediaItem(cursor, _entity);
        final int _cursorIndexOf_duration = CursorUtil.getColumnIndex(cursor, "duration");
        if (_cursorIndexOf_duration != -1) {
            // duration is read as a long, matching its bindLong in the video adapters.
            _entity.duration = cursor.getLong(_cursorIndexOf_duration);
        }
        final int _cursorIndexOf_resolution = CursorUtil.getColumnIndex(cursor, "resolution");
        if (_cursorIndexOf_resolution != -1) {
            // resolution may be NULL and then stays null.
            _entity.resolution = cursor.isNull(_cursorIndexOf_resolution) ? null : cursor.getString(_cursorIndexOf_resolution);
        }
        return _entity;
    }

    /**
     * Builds a FeaturedImageItem with the image's orientation plus featuredYear on top of the
     * shared columns.
     */
    private FeaturedImageItem __entityCursorConverter_FeaturedImageItem(final Cursor cursor) {
        final FeaturedImageItem _entity = new FeaturedImageItem(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        __fillMediaItem(cursor, _entity);
        final int _cursorIndexOf_orientation = CursorUtil.getColumnIndex(cursor, "orientation");
        if (_cursorIndexOf_orientation != -1) {
            _entity.orientation = cursor.getInt(_cursorIndexOf_orientation);
        }
        final int _cursorIndexOf_featuredYear = CursorUtil.getColumnIndex(cursor, "featuredYear");
        if (_cursorIndexOf_featuredYear != -1) {
            // featuredYear is nullable and is restored as null when the column holds SQL NULL.
            _entity.featuredYear = cursor.isNull(_cursorIndexOf_featuredYear) ? null : cursor.getString(_cursorIndexOf_featuredYear);
        }
        return _entity;
    }

    /**
     * Builds a FeaturedVideoItem with duration, resolution and featuredYear after the shared
     * columns, in the same way as the other three converters.
     */
    private FeaturedVideoItem __entityCursorConverter_FeaturedVideoItem(final Cursor cursor) {
        final FeaturedVideoItem _entity = new FeaturedVideoItem(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        __fillMediaItem(cursor, _entity);
        final int _cursorIndexOf_duration = CursorUtil.getColumnIndex(cursor, "duration");
        if (_cursorIndexOf_duration != -1) {
            _entity.duration = cursor.getLong(_cursorIndexOf_duration);
        }
        final int _cursorIndexOf_resolution = CursorUtil.getColumnIndex(cursor, "resolution");
        if (_cursorIndexOf_resolution != -1) {
            _entity.resolution = cursor.isNull(_cursorIndexOf_resolution) ? null : cursor.getString(_cursorIndexOf_resolution);
        }
        final int _cursorIndexOf_featuredYear = CursorUtil.getColumnIndex(cursor, "featuredYear");
        if (_cursorIndexOf_featuredYear != -1) {
            // featuredYear is read last, and it is absent for an entity when the cursor has no
            // such column.
            _entity.featuredYear = cursor.isNull(_cursorIndexOf_featuredYear) ? null : cursor.getString(_cursorIndexOf_featuredYear);
        }
        return _entity;
    }
}
