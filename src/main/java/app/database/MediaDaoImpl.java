package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one insert, one delete and one update adapter for each of the ImageItem, VideoItem,
 * FeaturedImageItem and FeaturedVideoItem tables, plus two click-count reset statements, all on
 * the database passed in. The featured tables are separate tables, so a write to ImageItem never
 * touches a FeaturedImageItem row with the same `_id`.
 */
public final class MediaDaoImpl implements GalleryDataSource {
    /**
     * Every adapter and statement below shares this database, so they run on its connections and
     * inside its transactions.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ImageItem> imageInsertionAdapter;
    public final EntityInsertionAdapter<VideoItem> videoInsertionAdapter;
    public final EntityInsertionAdapter<FeaturedImageItem> featuredImageInsertAdapter;
    public final EntityInsertionAdapter<FeaturedVideoItem> featuredVideoInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoUpdateAdapter;
    /**
     * Covers the whole ImageItem table; there is no per-item form.
     */
    public final SharedSQLiteStatement resetImageClickTimesStatement;
    public final SharedSQLiteStatement resetVideoClickTimesStatement;

    /**
     * Only builds the adapters and statements; nothing is queried here. Each adapter pairs a SQL
     * string with a bind routine, and the two must agree on column order and count.
     */
    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;

        this.imageInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // The adapter is declared with a raw type, so bind receives Object. Handing this
                // adapter any other entity type fails here with a ClassCastException.
                ImageItem imageItem = (ImageItem) entity;
                // Parameter indices are 1-based and follow the column list in createQuery:
                // orientation is first and `_id` is second. Adding or moving a column means
                // renumbering every bind after it and changing the placeholder count to match.
                stmt.bindLong(1, imageItem.orientation);
                stmt.bindLong(2, imageItem.id);
                // A null String field is bound with bindNull, so the column holds SQL NULL. Every
                // nullable text field below follows the same pattern.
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
                // These numeric fields are bound with no null check, so they must hold a value
                // when the item is written.
                stmt.bindLong(6, imageItem.width);
                stmt.bindLong(7, imageItem.height);
                // Some columns are spelled differently from their fields: size goes to `_size`,
                // path to `_data`, displayName to `_display_name` and isPrivate to `private`. Raw
                // SQL against this table must use the column names.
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
                // Coordinates are stored as REAL. There is no null case, so whatever number the
                // fields hold is written.
                stmt.bindDouble(12, imageItem.latitude);
                stmt.bindDouble(13, imageItem.longitude);
                // Booleans are stored as 1 for true and 0 for false. Queries filtering on
                // favorite, private or recycled must compare against these integers.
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
                // clickTimes is written from the entity on every insert and update. An item read
                // before the count rose will write back its older number.
                stmt.bindLong(25, imageItem.clickTimes);
                if (imageItem.label == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, imageItem.label);
                }
                // dateTaken goes to `datetaken`, which has no underscore, unlike `date_added` and
                // `date_modified`.
                stmt.bindLong(27, imageItem.dateTaken);
                stmt.bindLong(28, imageItem.dateAdded);
                stmt.bindLong(29, imageItem.dateModified);
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row with the same `_id` is removed and the new one
                // written in full. Every column, including clickTimes, favorite and recycled,
                // takes the entity's value rather than keeping the stored one. There are 29
                // columns and 29 placeholders, and the bind order above must follow this list
                // exactly.
                return "INSERT OR REPLACE INTO `ImageItem` (`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        this.videoInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // The video column list opens with duration and resolution, so `_id` is parameter
                // 3 here rather than 2 as for images.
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
                stmt.bindLong(28, videoItem.dateTaken);
                stmt.bindLong(29, videoItem.dateAdded);
                stmt.bindLong(30, videoItem.dateModified);
            }

            @Override
            public String createQuery() {
                // 30 columns and 30 placeholders. REPLACE overwrites a row with the same `_id`
                // whole, as for images.
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        this.featuredImageInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // featuredYear is the first column of this table, which shifts every shared field
                // one slot right of its ImageItem position. For example, `_id` is at 3 instead of
                // 2 and dateModified is at 30 instead of 29.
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
                stmt.bindLong(28, featuredImage.dateTaken);
                stmt.bindLong(29, featuredImage.dateAdded);
                stmt.bindLong(30, featuredImage.dateModified);
            }

            @Override
            public String createQuery() {
                // 30 columns and 30 placeholders, starting with featuredYear.
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        this.featuredVideoInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // featuredYear comes first, then duration and resolution, so `_id` lands at 4 and
                // dateModified at 31, for 31 parameters in total.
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
                stmt.bindLong(29, featuredVideo.dateTaken);
                stmt.bindLong(30, featuredVideo.dateAdded);
                stmt.bindLong(31, featuredVideo.dateModified);
            }

            @Override
            public String createQuery() {
                // 31 columns and 31 placeholders, with featuredYear, duration and resolution ahead
                // of `_id`.
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`label`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // Deletes match on `_id` alone, and every other field of the passed item is ignored. An id
        // with no stored row deletes nothing.
        this.imageDeleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                stmt.bindLong(1, ((ImageItem) entity).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }
        };

        // Matches on `_id` only, as for images.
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

        // Removes only from FeaturedImageItem; an ImageItem row with the same `_id` stays.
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

        // Removes only from FeaturedVideoItem; a VideoItem row with the same `_id` stays.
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

        this.imageUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                ImageItem imageItem = (ImageItem) entity;
                stmt.bindLong(1, imageItem.orientation);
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
                stmt.bindLong(27, imageItem.dateTaken);
                stmt.bindLong(28, imageItem.dateAdded);
                stmt.bindLong(29, imageItem.dateModified);
                // The id is bound a second time to fill the trailing WHERE placeholder, number 30.
                // Without it the WHERE would not be tied to this entity's id.
                stmt.bindLong(30, imageItem.id);
            }

            @Override
            public String createQuery() {
                // The SET list also assigns `_id` from the same field the WHERE clause matches, so
                // the key is rewritten with its own value and never moves. That is 29 SET
                // placeholders plus one WHERE placeholder, 30 parameters in all. OR ABORT means a
                // constraint violation throws and undoes only this statement; earlier writes in
                // the same transaction stay unless the caller rolls back. An id with no stored row
                // changes nothing and does not insert.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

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
                stmt.bindLong(28, videoItem.dateTaken);
                stmt.bindLong(29, videoItem.dateAdded);
                stmt.bindLong(30, videoItem.dateModified);
                // Fills the WHERE placeholder, the 31st parameter.
                stmt.bindLong(31, videoItem.id);
            }

            @Override
            public String createQuery() {
                // 30 SET placeholders plus one WHERE placeholder make 31. `_id` is set to the same
                // value it is matched on.
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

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
                stmt.bindLong(28, featuredImage.dateTaken);
                stmt.bindLong(29, featuredImage.dateAdded);
                stmt.bindLong(30, featuredImage.dateModified);
                // Fills the WHERE placeholder, the 31st parameter.
                stmt.bindLong(31, featuredImage.id);
            }

            @Override
            public String createQuery() {
                // 30 SET placeholders plus one WHERE placeholder make 31.
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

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
                stmt.bindLong(29, featuredVideo.dateTaken);
                stmt.bindLong(30, featuredVideo.dateAdded);
                stmt.bindLong(31, featuredVideo.dateModified);
                // Fills the WHERE placeholder, the 32nd parameter.
                stmt.bindLong(32, featuredVideo.id);
            }

            @Override
            public String createQuery() {
                // 31 SET placeholders plus one WHERE placeholder make 32. `_id` is set to the same
                // value it is matched on.
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`label` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };

        // The statement has no parameters, so nothing is bound before it runs. The object is
        // shared, and each use acquires and releases the same compiled statement.
        this.resetImageClickTimesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every ImageItem row drops to 0. FeaturedImageItem
                // rows are in their own table and keep their counts.
                return "UPDATE ImageItem SET clickTimes = 0";
            }
        };

        this.resetVideoClickTimesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Resets every VideoItem row. FeaturedVideoItem counts are left as they are.
                return "UPDATE VideoItem SET clickTimes = 0";
            }
        };

        // Flags that are created but never stored.
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
