package com.fenvaro.photos.gallery.data.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;
import androidx.room.Entity;

import java.io.IOException;
import java.io.InputStream;

/** An image: a row of MediaStore's images table and of the ImageItem table. */
@Entity(tableName = "ImageItem")
public class ImageItem extends MediaItem {
    /** The MediaStore columns an image is read from. */
    public static final String[] PROJECTION = {
            "_id", "title", "_display_name", "mime_type", "width", "height", "_size", "_data",
            "bucket_id", "bucket_display_name", "latitude", "longitude", "orientation",
            "datetaken", "date_added", "date_modified"
    };
    /** The same for an image in MediaStore's trash, with the time it expires. */
    public static final String[] IMAGE_PROJECTION = {
            "_id", "title", "_display_name", "mime_type", "width", "height", "_size", "_data",
            "bucket_id", "bucket_display_name", "orientation", "datetaken", "date_added",
            "date_modified", "date_expires"
    };
    public static final Creator CREATOR = new Creator();

    public int orientation;

    public ImageItem(int id) {
        super(id);
    }

    protected ImageItem(Parcel in) {
        super(in);
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
    }

    @Override
    public Uri getExternalContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void readCursor(Cursor c, boolean trashed) {
        super.readCursor(c, trashed);
        orientation = (int) number(c, "orientation");
    }

    /**
     * The turn to give the picture as an image loader decodes it (Glide's decoder turns it by its file's EXIF
     * orientation): the stored orientation (MediaStore's, which is that EXIF turn, plus the 90s Rotate added) less it.
     */
    public int turnOverExif(Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(getUri())) {
            return (orientation - new ExifInterface(in).getRotationDegrees() + 360) % 360;
        } catch (IOException e) {
            return orientation;
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && orientation == ((ImageItem) o).orientation;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static class Creator implements Parcelable.Creator<ImageItem> {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }

        public ImageItem fromCursor(Cursor c) {
            return fromCursor(c, false);
        }

        /** The row the cursor stands on; trashed reads it as an item of MediaStore's trash. */
        public ImageItem fromCursor(Cursor c, boolean trashed) {
            ImageItem item = new ImageItem((int) number(c, "_id"));
            item.readCursor(c, trashed);
            return item;
        }
    }
}
