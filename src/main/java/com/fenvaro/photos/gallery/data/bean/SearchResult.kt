package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One group of media found by a search or listed by the time and place carousels: a year, album
 * or month ([time], [date]), a place ([location] country or address, [region], [city],
 * [district], [street], [x] feature), a range ([x] to [y]) or a text ([text]), with its items.
 * Larger groups sort first.
 */
class SearchResult(
    var time: String? = null,
    var date: String? = null,
    var count: Int = 0,
    var mediaItems: MutableList<MediaItem> = mutableListOf(),
    var location: String? = null,
    var region: String? = null,
    var city: String? = null,
    var district: String? = null,
    var street: String? = null,
    var x: String? = null,
    var y: String? = null,
    var keyword: String? = null,
    var title: String? = null,
    var text: String? = null,
) : Parcelable, Comparable<SearchResult> {

    override fun compareTo(other: SearchResult): Int = other.count.compareTo(count)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (s in listOf(time, date)) dest.writeString(s)
        dest.writeInt(count)
        dest.writeList(mediaItems)
        for (s in listOf(location, region, city, district, street, x, y, keyword, title, text)) {
            dest.writeString(s)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(p: Parcel): SearchResult {
            val time = p.readString()
            val date = p.readString()
            val count = p.readInt()
            val items = ArrayList<MediaItem>()
            @Suppress("DEPRECATION")
            p.readList(items, MediaItem::class.java.classLoader)
            return SearchResult(
                time, date, count, items, p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString()
            )
        }

        override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
    }
}
