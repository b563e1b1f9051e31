package com.fenvaro.photos.gallery.data.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import ar.selfie.beauty.camera.R;

/**
 * An entry of the album list: a folder of media (its id is the folder's bucket id), or one of the
 * special albums, whose id tells which: 1 all media, 2 videos, 3 favourites, 4 recycle bin,
 * 5 more albums, 7 divider, 8 private album, 9 recycle bin summary.
 */
public class AlbumItem implements Parcelable {
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    public int albumId;
    public String albumName;
    /** The folder; null or "null" for a special album. */
    public String albumPath;
    public AtomicInteger imageCount;
    public AtomicInteger videoCount;
    public MediaItem coverItem;
    public String monthLabel;
    public String dayLabel;
    public String yearLabel;

    public AlbumItem(int albumId, String albumName, String albumPath, AtomicInteger imageCount, AtomicInteger videoCount) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumPath = albumPath;
        this.imageCount = imageCount;
        this.videoCount = videoCount;
    }

    /** The album of the item's folder, with no media counted yet. */
    public AlbumItem(MediaItem item) {
        this(item.bucketId, item.bucketDisplayName,
                item.path == null ? null : new File(item.path).getParent(),
                new AtomicInteger(0), new AtomicInteger(0));
        coverItem = item;
    }

    protected AlbumItem(Parcel in) {
        albumId = in.readInt();
        albumName = in.readString();
        albumPath = in.readString();
        imageCount = new AtomicInteger(in.readInt());
        videoCount = new AtomicInteger(in.readInt());
        coverItem = in.readParcelable(MediaItem.class.getClassLoader());
        monthLabel = in.readString();
        dayLabel = in.readString();
        yearLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(albumPath);
        dest.writeInt(imageCount == null ? 0 : imageCount.get());
        dest.writeInt(videoCount == null ? 0 : videoCount.get());
        dest.writeParcelable(coverItem, flags);
        dest.writeString(monthLabel);
        dest.writeString(dayLabel);
        dest.writeString(yearLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * What the album list opens for it: the special album's id, but 5 for the recycle bin and 6
     * for "more albums"; the folder's bucket id for a folder.
     */
    public int getType() {
        switch (albumId) {
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return albumId;
        }
    }

    /** The folder's name, or the special album's name in the user's language. */
    public String getDisplayName(Context context) {
        if (albumPath != null && !"null".equals(albumPath)) {
            return albumName;
        }
        switch (albumId) {
            case 1:
                return context.getString(R.string.cgallery_album_all);
            case 2:
                return context.getString(R.string.cgallery_album_videos);
            case 3:
                return context.getString(R.string.cgallery_album_favorites);
            case 4:
            case 9:
                return context.getString(R.string.cgallery_album_recycle_bin);
            case 8:
                return context.getString(R.string.cgallery_album_private);
            default:
                return albumName;
        }
    }
}
