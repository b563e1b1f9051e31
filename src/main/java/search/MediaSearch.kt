package search

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.RemoteException

import app.database.GalleryDataSource
import di.OfflinePingStore
import di.PingEvent
import di.RequestConfig
import di.SqlFunction
import di.ValueProvider
import di.ValueSupplier
import app.storage.DateFormats

import insets.InsetsSource

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.play.core.assetpacks.m2_2
import com.google.android.play.core.assetpacks.s1_2
import com.google.android.play.core.assetpacks.x_2

import java.util.Collections

import offline.OfflinePingService

import wrapper.ContextArg

import registry.ServiceRegistry

import provider.ServiceProvider

/**
 * Both fields are typed Any because each interface method casts them differently; a call whose
 * casts don't fit the stored values throws ClassCastException.
 */
class MediaSearch : ServiceProvider,
    SqlFunction, ValueSupplier {
    val items: Any
    val mediaDao: Any

    /**
     * Images and videos are merged and sorted by MediaItem.COMPARATOR, so grouping sees items in
     * that order.
     */
    constructor(mImageItems: List<ImageItem>, mVideoItems: List<VideoItem>, mAppMediaDao: GalleryDataSource) {
        mediaDao = mAppMediaDao
        val mediaItems: MutableList<MediaItem> = ArrayList()
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
        Collections.sort(mediaItems, MediaItem.COMPARATOR)
        items = mediaItems
    }

    constructor(items: Any, mediaDao: Any) {
        this.items = items
        this.mediaDao = mediaDao
    }

    /**
     * Results keep first-seen order; each item joins one album entry and, when grouping by date,
     * one year-month entry.
     */
    fun groupResults(
        groupByDate: Boolean = true,
        query: String = ""
    ): MutableList<SearchResult> {
        val startTime = System.currentTimeMillis()
        val searchResults: MutableList<SearchResult> = ArrayList()
        val albumsMap: MutableMap<String, SearchResult> = HashMap()
        val datesMap: MutableMap<String, SearchResult> = HashMap()

        for (item in items as List<MediaItem>) {
            // Items without an album are skipped entirely, so they miss date grouping too.
            val album = item.albumName() ?: continue
            var albumEntry = albumsMap[album]

            if (albumEntry == null) {
                albumEntry = SearchResult(album, null, 1, mutableListOf(item), title = album, searchQuery = query)
                searchResults.add(albumEntry)
                albumsMap[album] = albumEntry
            } else {
                albumEntry.mediaItems.add(item)
                albumEntry.count += 1
            }

            if (groupByDate) {
                val date = DateFormats.formatYearMonth(item.mTimestamp) ?: continue
                var dateEntry = datesMap[date]

                if (dateEntry == null) {
                    // A date entry keeps its first item's album; e.g. album X in March then album
                    // Y in March gives one March entry with album X and count 2.
                    dateEntry = SearchResult(album, date, 1, mutableListOf(item), title = date, searchQuery = query)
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
        return searchResults
    }

    /**
     * Album, date and person matching are case-sensitive; location matching ignores case.
     */
    fun searchMedia(searchText: String): MutableList<SearchResult> {
        val searchResults: MutableList<SearchResult> = ArrayList()
        val initialResults = groupResults(query = searchText)
        val filteredResults = initialResults.filter { result ->
            result.album?.contains(searchText) ?: false || result.date?.contains(searchText) ?: false
        }

        (mediaDao as GalleryDataSource).run {
            // Location groups come from the data source, not from items, so mediaDao must be a
            // GalleryDataSource.
            val images = getImages()
            val videos = getVideoSnapshot()
            val mediaItems: MutableList<MediaItem> = ArrayList()
            mediaItems.addAll(images)
            mediaItems.addAll(videos)

            val tagGroups: MutableMap<String, SearchResult> = HashMap()
            for (item in mediaItems) {
                // Only items with an address are grouped, keyed by the joined parts, e.g. "Park,
                // Lyon, France".
                if (item.mAddress != null) {
                    val tagBuilder = StringBuilder()
                    item.mFeatureName?.let { tagBuilder.append(it) }
                    item.mLocality?.let { tagBuilder.append(", $it") }
                    item.mAdminArea?.let { tagBuilder.append(", $it") }
                    item.mCountryName?.let { tagBuilder.append(", $it") }
                    val tagText = tagBuilder.toString()

                    if (tagGroups[tagText] == null) {
                        val tagResult = SearchResult(address = tagText, title = tagText, searchQuery = searchText)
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
            for (tagText in tagGroups.keys) {
                tagGroups[tagText]?.let { groupedTags.add(it) }
            }

            // Only address is set when these groups are built.
            val matchingTags = groupedTags.filter { group ->
                group.address?.let{ it.contains(searchText, true) } ?: false ||
                group.featureName?.let{ it.contains(searchText, true) } ?: false ||
                group.locality?.let{ it.contains(searchText, true) } ?: false ||
                group.adminArea?.let{ it.contains(searchText, true) } ?: false ||
                group.countryName?.let{ it.contains(searchText, true) } ?: false
            }

            searchResults.addAll(matchingTags)
        }

        // People are matched from items, not from the data source.
        val personGroups: MutableMap<String, SearchResult> = HashMap()
        for (item in items as List<MediaItem>) {
            val person = item.mPerson
            if (person != null && person.contains(searchText)) {
                if (personGroups[person] == null) {
                    val personResult = SearchResult(title = person, searchQuery = searchText, person = person)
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

        // Album and date matches go first, then locations, then people; the stable sort keeps this
        // order among equal results.
        val combinedResults: MutableList<SearchResult> = ArrayList(filteredResults)
        combinedResults.addAll(searchResults)
        combinedResults.addAll(peopleResults)

        combinedResults.sort()
        return combinedResults
    }

    /**
     * Requires items to be a RequestConfig and mediaDao a ValueProvider.
     */
    override fun get(): Any? {
        val requestConfig = (items as RequestConfig).config
        return (mediaDao as ValueProvider).provide(requestConfig)
    }

    /**
     * The row is inserted before the sender is scheduled; event_state is stored one lower, e.g. 3
     * as 2.
     */
    override fun apply(input: Any?): Any? {
        val store = items as OfflinePingStore
        val event = mediaDao as PingEvent
        val db = input as SQLiteDatabase
        val contentValues = ContentValues()
        contentValues.put("timestamp", event.timestamp)
        contentValues.put("gws_query_id", event.queryId)
        contentValues.put("url", event.url)
        contentValues.put("event_state", event.eventState - 1)
        db.insert("offline_buffered_pings", null, contentValues)
        val pingService = ServiceRegistry.instance.offlinePingService
        val sender = OfflinePingService.senderFor(store.context)
        // With no sender, or when scheduling throws RemoteException, the row stays buffered and
        // null is still returned.
        if (sender != null) {
            try {
                sender.schedule(ContextArg(store.context))
            } catch (e: RemoteException) {
                InsetsSource.warn("Failed to schedule offline ping sender.", e)
            }
        }
        return null
    }

    /**
     * Requires items to be m2_2 and mediaDao a ServiceProvider that returns an s1_2.
     */
    override fun provide(): Any {
        val context = (items as m2_2).a()
        val database = (mediaDao as ServiceProvider).provide()
        return x_2(context, database as s1_2)
    }
}
