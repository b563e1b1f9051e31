/*
 * Declares the contract for a store of images, videos and their featured counterparts. It has
 * lookups by id, filtered list queries, counts, click-time resets, and add, update, remove and
 * delete mutators. Callers read through the queries and write through the single-item or list
 * mutators; this interface fixes no order between calls. Id lookups return nullable items, while
 * list queries return non-null lists, so an empty result is an empty list rather than null.
 */
package app.database

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * 图片、视频、精选图片和精选视频的数据源。
 */
interface GalleryDataSource {
    /**
     * Takes a Long id, while getImageAt, getVideoAt and the featured lookups take an Int id.
     */
    fun getImageById(id: Long): ImageItem?
    fun getVideoById(id: Long): VideoItem?
    
    fun resetImageClickTimes()
    fun resetVideoClickTimes()

    /**
     * getImageList, getFavoriteVideos and getAllVideos return MutableList; the other queries
     * return read-only List.
     */
    fun getImageList(): MutableList<ImageItem>
    /**
     * The "At" getters look the item up by its id; null when there is none.
     */
    fun getImageAt(id: Int): ImageItem?
    fun getImagesWithAddress(): List<ImageItem>
    fun getImagesWithLocation(): List<ImageItem>
    fun getImagesWithoutAddress(): List<ImageItem>
    fun getFavoriteImages(): List<ImageItem>
    fun getPrivateImages(): List<ImageItem>
    fun getFrequentlyOpenedImages(): List<ImageItem>
    /**
     * The recycle-bin queries take a time in milliseconds: Since is after it, Before at or
     * before it.
     */
    fun getRecycledImagesSince(timeMs: Long): List<ImageItem>
    fun getRecycledImagesBefore(timeMs: Long): List<ImageItem>
    fun countPrivateImages(): Int
    /**
     * Takes milliseconds like the recycle-bin queries but returns only a count; countVideosSince
     * does the same for videos.
     */
    fun countImagesSince(timeMs: Long): Int

    fun getFavoriteVideos(): MutableList<VideoItem>
    fun getVideoAt(id: Int): VideoItem?
    fun getVideosWithoutAddress(): List<VideoItem>
    fun getFrequentlyOpenedVideos(): List<VideoItem>
    fun getVideosWithLocation(): List<VideoItem>
    fun getHiddenVideos(): List<VideoItem>
    fun getAllVideos(): MutableList<VideoItem>
    fun getVideosWithAddress(): List<VideoItem>
    fun getRecycledVideosSince(timeMs: Long): List<VideoItem>
    fun getRecycledVideosBefore(timeMs: Long): List<VideoItem>
    fun countPrivateVideos(): Int
    fun countVideosSince(timeMs: Long): Int

    fun getFeaturedImageList(): List<FeaturedImageItem>
    fun getFeaturedImageById(id: Int): FeaturedImageItem?

    fun getFeaturedVideoList(): List<FeaturedVideoItem>
    fun getFeaturedVideoById(id: Int): FeaturedVideoItem?

    fun removeImages(images: List<ImageItem>)
    /**
     * Image writes come as lists (appendImages, removeImages, deleteImages) and as single items
     * (addImage, updateImage, removeImage); images have no list update, unlike updateVideos for
     * videos.
     */
    fun appendImages(images: List<ImageItem>)
    fun addImage(image: ImageItem)
    fun updateImage(image: ImageItem)
    fun removeImage(image: ImageItem)
    fun deleteImages(images: List<ImageItem>)

    fun updateVideos(videos: List<VideoItem>)
    fun appendVideos(videos: List<VideoItem>)
    fun deleteVideos(videos: List<VideoItem>)
    fun addVideo(video: VideoItem)
    fun removeVideo(video: VideoItem)
    fun deleteVideo(video: VideoItem)

    /**
     * Takes a read-only List, whereas setFeaturedVideos takes a MutableList, so a caller holding a
     * plain List must copy it before setting videos.
     */
    fun setFeaturedImages(images: List<FeaturedImageItem>)
    fun deleteFeaturedVideos(videos: List<FeaturedVideoItem>)
    fun updateFeaturedVideos(videos: List<FeaturedVideoItem>)
    fun addFeaturedVideo(video: FeaturedVideoItem)
    fun updateFeaturedVideo(video: FeaturedVideoItem)
    fun removeFeaturedVideo(video: FeaturedVideoItem)
    fun setFeaturedVideos(videos: MutableList<FeaturedVideoItem>)
    fun addFeaturedImages(images: List<FeaturedImageItem>)
    fun addFeaturedImage(image: FeaturedImageItem)
    fun updateFeaturedImages(images: List<FeaturedImageItem>)
    fun updateFeaturedImage(image: FeaturedImageItem)
    fun removeFeaturedImage(image: FeaturedImageItem)
    fun deleteFeaturedImage(image: FeaturedImageItem)
}
