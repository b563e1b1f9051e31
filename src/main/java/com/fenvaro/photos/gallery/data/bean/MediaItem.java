/*
 * Holds the columns its Room entity subclasses store for one device image or video, and moves them
 * between MediaStore cursors, parcels and other items. Subclasses build it from an id; readCursor
 * then fills the MediaStore columns, while the Parcel constructor and copyFrom restore every
 * stored column. setDateTaken keeps the DateItem timestamp in step with the date taken. getUri
 * picks where the file can be read, and equals, hashCode and compareTo decide identity and order.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;
import java.util.Comparator;

import app.gallery.data.NaturalOrderComparator;
import app.timeline.DateItem;

/**
 * One image or video of the device: the MediaStore columns it was read from, and the gallery's own
 * state kept for it in cgallery-db (favourite, private, recycle bin, address, label).
 */
public abstract class MediaItem extends DateItem implements Parcelable {
    /** Newest first: by timestamp, then by id. */
    @SuppressWarnings("unchecked")
    public static final Comparator<MediaItem> COMPARATOR = (Comparator<MediaItem>) (Comparator<?>) NaturalOrderComparator.INSTANCE;

    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns one on insert; items read
     * from MediaStore carry its _id instead.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    public String title;
    @ColumnInfo(name = "_display_name")
    public String displayName;
    @ColumnInfo(name = "mime_type")
    public String mimeType;
    public int width;
    public int height;
    @ColumnInfo(name = "_size")
    public long size;
    @ColumnInfo(name = "_data")
    public String path;
    @ColumnInfo(name = "bucket_id")
    public int bucketId;
    @ColumnInfo(name = "bucket_display_name")
    public String bucketDisplayName;
    public double latitude;
    public double longitude;
    public boolean favorite;
    @ColumnInfo(name = "private")
    public boolean isPrivate;
    public String privatePath;
    public boolean recycled;
    /** When the item went to the recycle bin; for an item in MediaStore's trash, when it expires. */
    public long recycledDate;
    public String recycleBinPath;
    public String address;
    public String admin;
    public String locality;
    public String thoroughfare;
    public String countryName;
    public int clickTimes;
    public String label;
    /**
     * Private so every write goes through setDateTaken; Room also loads it through that setter,
     * which keeps the timestamp set for rows read from the database.
     */
    @ColumnInfo(name = "datetaken")
    private long dateTaken;

    /** Not stored: no recognition fills it. */
    @Ignore
    public String person;
    @Ignore
    public String monthLabel;
    @Ignore
    public String dayLabel;
    @Ignore
    public String yearLabel;

    /**
     * Only the id is set; all other columns keep their defaults until readCursor, copyFrom or Room
     * fills them.
     */
    public MediaItem(int id) {
        this.id = id;
    }

    /** Copies the stored columns of another item. */
    protected void copyFrom(MediaItem m) {
        id = m.id;
        title = m.title;
        displayName = m.displayName;
        mimeType = m.mimeType;
        width = m.width;
        height = m.height;
        size = m.size;
        path = m.path;
        bucketId = m.bucketId;
        bucketDisplayName = m.bucketDisplayName;
        latitude = m.latitude;
        longitude = m.longitude;
        favorite = m.favorite;
        isPrivate = m.isPrivate;
        privatePath = m.privatePath;
        recycled = m.recycled;
        recycledDate = m.recycledDate;
        recycleBinPath = m.recycleBinPath;
        address = m.address;
        admin = m.admin;
        locality = m.locality;
        thoroughfare = m.thoroughfare;
        countryName = m.countryName;
        clickTimes = m.clickTimes;
        label = m.label;
        // Through the setter, so the copy's timestamp follows the date taken; the @Ignore fields
        // (person and the labels) are not copied.
        setDateTaken(m.dateTaken);
        setDateAdded(m.getDateAdded());
        setDateModified(m.getDateModified());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; subclasses read their own
     * fields after this, so a new column must go in at the same place in both.
     */
    protected MediaItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        path = in.readString();
        bucketId = in.readInt();
        bucketDisplayName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        favorite = in.readInt() != 0;
        isPrivate = in.readInt() != 0;
        privatePath = in.readString();
        recycled = in.readInt() != 0;
        recycledDate = in.readLong();
        recycleBinPath = in.readString();
        address = in.readString();
        admin = in.readString();
        locality = in.readString();
        thoroughfare = in.readString();
        countryName = in.readString();
        clickTimes = in.readInt();
        label = in.readString();
        // Going through setDateTaken rebuilds the timestamp, which is not written to the parcel.
        setDateTaken(in.readLong());
        setDateAdded(in.readLong());
        setDateModified(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeInt(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeString(privatePath);
        dest.writeInt(recycled ? 1 : 0);
        dest.writeLong(recycledDate);
        dest.writeString(recycleBinPath);
        dest.writeString(address);
        dest.writeString(admin);
        dest.writeString(locality);
        dest.writeString(thoroughfare);
        dest.writeString(countryName);
        dest.writeInt(clickTimes);
        dest.writeString(label);
        dest.writeLong(dateTaken);
        dest.writeLong(getDateAdded());
        dest.writeLong(getDateModified());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    /** The date taken is also the item's timestamp, which orders it. */
    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
        setTimestamp(dateTaken);
    }

    /** MediaStore's table of this kind of media. */
    public abstract Uri getExternalContentUri();

    /** The item's row in MediaStore. */
    public Uri getContentUri() {
        // Appends the id to the subclass's table uri: id 42 on the images table gives that table's
        // uri ending in /42.
        return ContentUris.withAppendedId(getExternalContentUri(), id);
    }

    /**
     * Where the item can be read now: its file in the private album or the recycle bin when it was
     * moved there, else its MediaStore row.
     */
    public Uri getUri() {
        // The private copy wins over the recycle bin: an item with both paths set opens its
        // private file. A recycled item with no bin path, such as one read from MediaStore's
        // trash, falls back to its content uri.
        if (isPrivate && privatePath != null) {
            return Uri.fromFile(new File(privatePath));
        }
        if (recycled && recycleBinPath != null) {
            return Uri.fromFile(new File(recycleBinPath));
        }
        return getContentUri();
    }

    /** The uri an image of the item is loaded from. */
    public Uri getImageUri() {
        return getUri();
    }

    /** The place detail: the street, else the town. */
    public String getDetail() {
        // Either may be null; with no thoroughfare and no locality the result is null.
        return thoroughfare != null ? thoroughfare : locality;
    }

    /** The name of the folder (album) holding the item. */
    public String albumName() {
        return bucketDisplayName;
    }

    public boolean isVideo() {
        // FeaturedVideoItem extends VideoItem, so it counts as a video too.
        return this instanceof VideoItem;
    }

    @Override
    public int compareTo(DateItem other) {
        // Ascending by timestamp; equal timestamps fall back to ascending id when the other is a
        // MediaItem, else the two count as equal. Timestamps 5 and 5 with ids 3 and 7 put id 3
        // first.
        int c = Long.compare(getTimestamp(), other.getTimestamp());
        if (c == 0 && other instanceof MediaItem) {
            c = Integer.compare(id, ((MediaItem) other).id);
        }
        return c;
    }

    /** Items are the same when every stored column is. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an ImageItem never equals a FeaturedImageItem with the same
        // columns; subclasses rely on this before casting.
        if (o == null || o.getClass() != getClass()) return false;
        MediaItem m = (MediaItem) o;
        // The @Ignore fields take no part; doubles are compared with Double.compare, so two NaN
        // coordinates match.
        return id == m.id && width == m.width && height == m.height && size == m.size
                && bucketId == m.bucketId && Double.compare(latitude, m.latitude) == 0
                && Double.compare(longitude, m.longitude) == 0 && favorite == m.favorite
                && isPrivate == m.isPrivate && recycled == m.recycled && recycledDate == m.recycledDate
                && clickTimes == m.clickTimes && dateTaken == m.dateTaken
                && getDateAdded() == m.getDateAdded() && getDateModified() == m.getDateModified()
                && eq(title, m.title) && eq(displayName, m.displayName) && eq(mimeType, m.mimeType)
                && eq(path, m.path) && eq(bucketDisplayName, m.bucketDisplayName)
                && eq(privatePath, m.privatePath) && eq(recycleBinPath, m.recycleBinPath)
                && eq(address, m.address) && eq(admin, m.admin) && eq(locality, m.locality)
                && eq(thoroughfare, m.thoroughfare) && eq(countryName, m.countryName)
                && eq(label, m.label);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Only the id, which equals requires to match, so equal items always hash alike.
        return id;
    }

    /**
     * Fills the MediaStore columns of a projection; a column the cursor lacks keeps its default. A
     * row with no date taken takes its date modified.
     */
    protected void readCursor(Cursor c, boolean trashed) {
        // Unlike latitude and longitude below, these fields are overwritten with null or 0 when
        // the column is missing or null.
        title = string(c, "title");
        displayName = string(c, "_display_name");
        mimeType = string(c, "mime_type");
        width = (int) number(c, "width");
        height = (int) number(c, "height");
        size = number(c, "_size");
        path = string(c, "_data");
        bucketId = (int) number(c, "bucket_id");
        bucketDisplayName = string(c, "bucket_display_name");
        // Coordinates are only assigned when present, so the images trash projection, which has no
        // latitude or longitude, leaves them at 0.0 on a new item.
        int i = c.getColumnIndex("latitude");
        if (i >= 0 && !c.isNull(i)) latitude = c.getDouble(i);
        i = c.getColumnIndex("longitude");
        if (i >= 0 && !c.isNull(i)) longitude = c.getDouble(i);
        // Date added and modified must be set before the date taken, whose fallback reads the date
        // modified.
        setDateAdded(number(c, "date_added"));
        setDateModified(number(c, "date_modified"));
        long taken = number(c, "datetaken");
        // MediaStore dates are in seconds and datetaken in milliseconds: a row with no datetaken
        // and date_modified 1500 gets 1,500,000 ms. A missing, zero or negative datetaken all take
        // this fallback.
        setDateTaken(taken > 0 ? taken : getDateModified() * 1000);
        if (trashed) {
            recycled = true;
            // date_expires is in seconds too; a column the cursor lacks gives 0. Trashed items get
            // no recycleBinPath, so getUri keeps their content uri.
            recycledDate = number(c, "date_expires") * 1000;
        }
    }

    protected static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    protected static long number(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // Reads as long; callers cast to int where the field is an int, such as width, height and
        // bucket_id.
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }
}
