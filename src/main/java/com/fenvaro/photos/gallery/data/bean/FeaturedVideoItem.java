/*
 * Extends the video row with featuredYear; parceling appends the year after the video's fields,
 * and equality adds it to the video's.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

/** A video chosen for the featured ("memories") of a year, in its own table. */
@Entity(tableName = "FeaturedVideoItem")
public class FeaturedVideoItem extends VideoItem {
    public static final Parcelable.Creator<FeaturedVideoItem> CREATOR = new Parcelable.Creator<FeaturedVideoItem>() {
        @Override
        public FeaturedVideoItem createFromParcel(Parcel in) {
            return new FeaturedVideoItem(in);
        }

        @Override
        public FeaturedVideoItem[] newArray(int size) {
            return new FeaturedVideoItem[size];
        }
    };

    /** The year the item is featured for, such as "2021". */
    public String featuredYear;

    public FeaturedVideoItem(int id) {
        super(id);
    }

    /**
     * copyFrom fills only MediaItem's columns, so the video's duration and resolution are copied
     * here; featuredYear stays null until set.
     */
    public FeaturedVideoItem(VideoItem item) {
        super(item.id);
        copyFrom(item);
        duration = item.duration;
        resolution = item.resolution;
    }

    /**
     * Reads in the order writeToParcel writes: the video's fields first, then the year.
     */
    protected FeaturedVideoItem(Parcel in) {
        super(in);
        featuredYear = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(featuredYear);
    }

    /**
     * The description is the label column inherited from MediaItem, null when none is stored.
     */
    public String getDescription() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        // Only when the video parts match is the year compared; two null years count as equal.
        if (!super.equals(o)) return false;
        String y = ((FeaturedVideoItem) o).featuredYear;
        return featuredYear == null ? y == null : featuredYear.equals(y);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
