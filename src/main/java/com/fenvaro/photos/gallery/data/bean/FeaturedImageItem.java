/*
 * Extends the image row with featuredYear; parceling appends the year after the image's fields,
 * and equality adds it to the image's.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

/** An image chosen for the featured ("memories") of a year, in its own table. */
@Entity(tableName = "FeaturedImageItem")
public class FeaturedImageItem extends ImageItem {
    public static final Parcelable.Creator<FeaturedImageItem> CREATOR = new Parcelable.Creator<FeaturedImageItem>() {
        @Override
        public FeaturedImageItem createFromParcel(Parcel in) {
            return new FeaturedImageItem(in);
        }

        @Override
        public FeaturedImageItem[] newArray(int size) {
            return new FeaturedImageItem[size];
        }
    };

    /** The year the item is featured for, such as "2021". */
    public String featuredYear;

    public FeaturedImageItem(int id) {
        super(id);
    }

    /**
     * copyFrom fills only MediaItem's columns, so orientation is copied here; featuredYear stays
     * null until set.
     */
    public FeaturedImageItem(ImageItem item) {
        super(item.id);
        copyFrom(item);
        orientation = item.orientation;
    }

    /**
     * Must read in the order writeToParcel writes: the image's fields first, then the year.
     */
    protected FeaturedImageItem(Parcel in) {
        super(in);
        featuredYear = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(featuredYear);
    }

    @Override
    public boolean equals(Object o) {
        // super.equals is false unless o has the same class, so the cast only meets a
        // FeaturedImageItem; two null years count as equal.
        if (!super.equals(o)) return false;
        String y = ((FeaturedImageItem) o).featuredYear;
        return featuredYear == null ? y == null : featuredYear.equals(y);
    }

    @Override
    public int hashCode() {
        // Hashing by id stays consistent, as equal items share an id.
        return super.hashCode();
    }
}
