/*
 * A video item: a MediaItem with a duration and a resolution on top of the base fields.
 * Creator.fromCursor builds one from the MediaStore row a cursor stands on: it makes the item from
 * the _id column, and readCursor then fills the base fields before the two video columns.
 * Parcelling writes the base fields first and then the two video fields, and the Parcel
 * constructor reads them back in that same order. equals adds the two video fields to the base
 * comparison.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.room.Entity;

/** A video: a row of MediaStore's video table and of the VideoItem table. */
@Entity(tableName = "VideoItem")
public class VideoItem extends MediaItem {
    /** The MediaStore columns a video is read from. */
    public static final String[] PROJECTION = {
            "_id", "title", "_display_name", "mime_type", "width", "height", "_size", "_data",
            "bucket_id", "bucket_display_name", "latitude", "longitude", "duration",
            "resolution", "datetaken", "date_added", "date_modified"
    };
    /** The same for a video in MediaStore's trash, with the time it expires. */
    public static final String[] VIDEO_PROJECTION = {
            "_id", "title", "_display_name", "mime_type", "width", "height", "_size", "_data",
            "bucket_id", "bucket_display_name", "duration", "resolution", "datetaken",
            "date_added", "date_modified", "date_expires"
    };
    /**
     * Parcelable finds this field by name. It is typed as the nested Creator so that callers can
     * also reach its fromCursor methods.
     */
    public static final Creator CREATOR = new Creator();

    public long duration;
    public String resolution;

    public VideoItem(int id) {
        super(id);
    }

    /**
     * The reads must mirror writeToParcel exactly: base fields through super, then duration, then
     * resolution. Any change of order on one side misreads the other.
     */
    protected VideoItem(Parcel in) {
        super(in);
        duration = in.readLong();
        resolution = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    @Override
    public Uri getExternalContentUri() {
        // The video collection's URI, where the base class points at this item's MediaStore table.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void readCursor(Cursor c, boolean trashed) {
        // The base columns are read first; duration and resolution are then read by name through
        // the inherited number and string helpers.
        super.readCursor(c, trashed);
        duration = number(c, "duration");
        resolution = string(c, "resolution");
    }

    @Override
    public boolean equals(Object o) {
        // The video fields are compared only after the base comparison passes. Two null
        // resolutions count as equal.
        if (!super.equals(o)) return false;
        VideoItem v = (VideoItem) o;
        return duration == v.duration
                && (resolution == null ? v.resolution == null : resolution.equals(v.resolution));
    }

    @Override
    public int hashCode() {
        // The hash comes from the base fields alone. Videos that differ only in duration or
        // resolution share a hash, which the equals/hashCode contract allows.
        return super.hashCode();
    }

    public static class Creator implements Parcelable.Creator<VideoItem> {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }

        public VideoItem fromCursor(Cursor c) {
            // Reads the row as an ordinary, not trashed, item.
            return fromCursor(c, false);
        }

        /** The row the cursor stands on; trashed reads it as an item of MediaStore's trash. */
        public VideoItem fromCursor(Cursor c, boolean trashed) {
            // The _id column is read as a number and narrowed to int for the constructor.
            VideoItem item = new VideoItem((int) number(c, "_id"));
            item.readCursor(c, trashed);
            return item;
        }
    }
}
