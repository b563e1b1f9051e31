/*
 * Merges image and video items into one list sorted by MediaItem.COMPARATOR, then builds
 * SearchResult groups from it on demand. groupResults makes album and year-month groups;
 * searchMedia reuses them, adds place groups from the data source's addressed media and person
 * groups from the stored items, and returns everything sorted together. The two stored fields are
 * the only shared state and are never reassigned after construction. With the second constructor,
 * items must be a List<MediaItem> and mediaDao a GalleryDataSource, or the casts in the search
 * methods throw.
 */
package search

import app.database.GalleryDataSource
import app.storage.DateFormats

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem

import java.util.Collections

/**
 * Groups the media by album, month, place and person, and matches them against a search text.
 * Both fields are typed Any; the search casts them to the media list and the data source.
 */
class MediaSearch {
    /**
     * Both search methods cast this to List<MediaItem>; the element type is unchecked, so a wrong
     * element type fails only when an item is read.
     */
    val items: Any
    /**
     * Cast to GalleryDataSource only in searchMedia, where the place groups are built.
     */
    val mediaDao: Any

    /**
     * Images are added before videos, but the stable sort then orders them by
     * MediaItem.COMPARATOR, so insertion order survives only among items that comparator ties.
     */
    constructor(imageItems: List<ImageItem>, videoItems: List<VideoItem>, dataSource: GalleryDataSource) {
        mediaDao = dataSource
        val mediaItems: MutableList<MediaItem> = ArrayList()
        mediaItems.addAll(imageItems)
        mediaItems.addAll(videoItems)
        Collections.sort(mediaItems, MediaItem.COMPARATOR)
        items = mediaItems
    }

    /**
     * Stores both values without checks; a value of the wrong type surfaces later as a
     * ClassCastException in a search method.
     */
    constructor(items: Any, mediaDao: Any) {
        this.items = items
        this.mediaDao = mediaDao
    }

    /**
     * Builds one result per album and, if groupByDate is true, one per year-month, appended in
     * order of first appearance so album and month entries interleave; for items in album A from
     * March and April the order is A, March, April. The query is only copied into each entry as
     * keyword and filters nothing.
     */
    fun groupResults(
        groupByDate: Boolean = true,
        query: String = ""
    ): MutableList<SearchResult> {
        val startTime = System.currentTimeMillis()
        val searchResults: MutableList<SearchResult> = ArrayList()
        // The maps find existing entries by album name or formatted month, while searchResults
        // keeps creation order.
        val albumsMap: MutableMap<String, SearchResult> = HashMap()
        val datesMap: MutableMap<String, SearchResult> = HashMap()

        for (item in items as List<MediaItem>) {
            // Items without an album name are skipped entirely, so they join no month group
            // either.
            val album = item.albumName() ?: continue
            var albumEntry = albumsMap[album]

            if (albumEntry == null) {
                // A new entry starts with its first item and count 1; each later item adds one to
                // both, so count matches mediaItems size.
                albumEntry = SearchResult(album, null, 1, mutableListOf(item), title = album, keyword = query)
                searchResults.add(albumEntry)
                albumsMap[album] = albumEntry
            } else {
                albumEntry.mediaItems.add(item)
                albumEntry.count += 1
            }

            if (groupByDate) {
                // This continue skips only the month step, since the album step for the item is
                // already done.
                val date = DateFormats.formatYearMonth(item.timestamp) ?: continue
                var dateEntry = datesMap[date]

                if (dateEntry == null) {
                    // A month group gathers items from every album but records the album of the
                    // item that opened it.
                    dateEntry = SearchResult(album, date, 1, mutableListOf(item), title = date, keyword = query)
                    searchResults.add(dateEntry)
                    datesMap[date] = dateEntry
                } else {
                    dateEntry.mediaItems.add(item)
                    dateEntry.count += 1
                }
            }
        }

        val endTime = System.currentTimeMillis()
        // Elapsed-time message is built but not written anywhere
        val message = "SearchProcessor ---> ${endTime - startTime}"
        // Callers get the working list itself, with album and month entries in creation order.
        return searchResults
    }

    /**
     * Returns three kinds of match: grouped album and month results whose time or date contains
     * the text, place groups matched ignoring case, and person groups matched with case; the final
     * order comes from the sort.
     */
    fun searchMedia(searchText: String): MutableList<SearchResult> {
        val searchResults: MutableList<SearchResult> = ArrayList()
        // groupByDate keeps its default of true, so month groups are included.
        val initialResults = groupResults(query = searchText)
        // A null time or date counts as no match; this contains is case-sensitive, unlike the
        // place match below.
        val filteredResults = initialResults.filter { result ->
            result.time?.contains(searchText) ?: false || result.date?.contains(searchText) ?: false
        }

        (mediaDao as GalleryDataSource).run {
            // Place groups come from the data source's own image and video lists, not from items.
            val images = getImagesWithAddress()
            val videos = getVideosWithAddress()
            val mediaItems: MutableList<MediaItem> = ArrayList()
            mediaItems.addAll(images)
            mediaItems.addAll(videos)

            val tagGroups: MutableMap<String, SearchResult> = HashMap()
            for (item in mediaItems) {
                // The tag joins the present address parts with ", ", so all four parts give e.g.
                // "Main St, Lyon, Rhone, France".
                if (item.address != null) {
                    val tagBuilder = StringBuilder()
                    item.thoroughfare?.let { tagBuilder.append(it) }
                    item.locality?.let { tagBuilder.append(", $it") }
                    item.admin?.let { tagBuilder.append(", $it") }
                    item.countryName?.let { tagBuilder.append(", $it") }
                    val tagText = tagBuilder.toString()

                    // Media with identical tag text share one group, and count grows with
                    // mediaItems.
                    if (tagGroups[tagText] == null) {
                        val tagResult = SearchResult(location = tagText, title = tagText, keyword = searchText)
                        tagResult.mediaItems.add(item)
                        tagResult.count += 1
                        tagGroups[tagText] = tagResult
                    } else {
                        tagGroups[tagText]!!.mediaItems.add(item)
                        tagGroups[tagText]!!.count += 1
                    }
                }
            }

            val groupedTags = mutableListOf<SearchResult>()
            // HashMap key order is unspecified, but the final sort reorders every result anyway.
            for (tagText in tagGroups.keys) {
                tagGroups[tagText]?.let { groupedTags.add(it) }
            }

            // Only location is set when these groups are built.
            val matchingTags = groupedTags.filter { group ->
                group.location?.let{ it.contains(searchText, true) } ?: false ||
                group.x?.let{ it.contains(searchText, true) } ?: false ||
                group.city?.let{ it.contains(searchText, true) } ?: false ||
                group.region?.let{ it.contains(searchText, true) } ?: false ||
                group.location?.let{ it.contains(searchText, true) } ?: false
            }

            // A place group is kept if any checked field contains searchText ignoring case, with a
            // null field counting as no match.
            searchResults.addAll(matchingTags)
        }

        // Person groups use the stored items and a case-sensitive substring match, so "Ann"
        // matches "Anna" but not "anna".
        val personGroups: MutableMap<String, SearchResult> = HashMap()
        for (item in items as List<MediaItem>) {
            val person = item.person
            if (person != null && person.contains(searchText)) {
                if (personGroups[person] == null) {
                    // Title and text both hold the person name; the group starts empty, so the
                    // first item brings count to 1.
                    val personResult = SearchResult(title = person, keyword = searchText, text = person)
                    personResult.mediaItems.add(item)
                    personResult.count += 1
                    personGroups[person] = personResult
                } else {
                    personGroups[person]!!.mediaItems.add(item)
                    personGroups[person]!!.count += 1
                }
            }
        }

        val peopleResults: MutableList<SearchResult> = ArrayList()
        for (personName in personGroups.keys) {
            personGroups[personName]?.let{ peopleResults.add(it) }
        }

        // Album and month groups come first, then places, then people; this order matters only for
        // ties in the stable sort.
        val combinedResults: MutableList<SearchResult> = ArrayList(filteredResults)
        combinedResults.addAll(searchResults)
        combinedResults.addAll(peopleResults)

        // sort() relies on SearchResult being Comparable; its compareTo sets the final order, and
        // the list is sorted in place.
        combinedResults.sort()
        return combinedResults
    }
}
