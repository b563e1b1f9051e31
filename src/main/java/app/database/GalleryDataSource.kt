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
     * Nullable return; callers must handle an id with no item.
     */
    fun getImageById(id: Long): ImageItem?
    fun getVideoById(id: Long): VideoItem?
    
    fun clear()
    fun clearCache()

    /**
     * Only these list getters return MutableList; the other queries return read-only List.
     */
    fun getImageList(): MutableList<ImageItem>
    /**
     * The return is non-null, so index must point at an existing image.
     */
    fun getImageAt(index: Int): ImageItem
    fun getImages(): List<ImageItem>
    fun loadImages(): List<ImageItem>
    fun queryImages(): List<ImageItem>
    fun fetchImages(): List<ImageItem>
    fun findImages(): List<ImageItem>
    fun listImages(): List<ImageItem>
    /**
     * The Before and Since queries take a time in milliseconds.
     */
    fun getImagesBefore(timeMs: Long): List<ImageItem>
    fun getImagesSince(timeMs: Long): List<ImageItem>
    fun countImages(): Int
    fun countImagesSince(timeMs: Long): Int

    fun getVideoList(): MutableList<VideoItem>
    /**
     * The return is non-null, so index must point at an existing video.
     */
    fun getVideoAt(index: Int): VideoItem
    fun getVideos(): List<VideoItem>
    fun loadVideos(): List<VideoItem>
    fun queryVideos(): List<VideoItem>
    fun fetchVideos(): List<VideoItem>
    fun findVideos(): List<VideoItem>
    fun listVideos(): List<VideoItem>
    fun getVideosBefore(timeMs: Long): List<VideoItem>
    fun getVideosSince(timeMs: Long): List<VideoItem>
    fun countVideos(): Int
    fun countVideosSince(timeMs: Long): Int

    fun getFeaturedImageList(): List<FeaturedImageItem>
    /**
     * The return is non-null, so index must point at an existing featured image.
     */
    fun getFeaturedImageAt(index: Int): FeaturedImageItem

    fun getFeaturedVideoList(): List<FeaturedVideoItem>
    fun getFeaturedVideoAt(index: Int): FeaturedVideoItem

    fun replaceImages(images: List<ImageItem>)
    fun appendImages(images: List<ImageItem>)
    fun addImage(image: ImageItem)
    fun updateImage(image: ImageItem)
    fun removeImage(image: ImageItem)
    fun deleteImages(images: List<ImageItem>)

    fun replaceVideos(videos: List<VideoItem>)
    fun appendVideos(videos: List<VideoItem>)
    fun addVideos(videos: List<VideoItem>)
    fun updateVideo(video: VideoItem)
    fun removeVideo(video: VideoItem)
    fun deleteVideo(video: VideoItem)

    fun setFeaturedImages(images: List<FeaturedImageItem>)
    fun replaceFeaturedVideos(videos: List<FeaturedVideoItem>)
    fun appendFeaturedVideos(videos: List<FeaturedVideoItem>)
    fun addFeaturedVideo(video: FeaturedVideoItem)
    fun updateFeaturedVideo(video: FeaturedVideoItem)
    fun removeFeaturedVideo(video: FeaturedVideoItem)
    /**
     * Unlike the other setters, this takes a MutableList, so callers must pass a mutable one.
     */
    fun setFeaturedVideos(videos: MutableList<FeaturedVideoItem>)
    fun addFeaturedImages(images: List<FeaturedImageItem>)
    fun addFeaturedImage(image: FeaturedImageItem)
    fun updateFeaturedImages(images: List<FeaturedImageItem>)
    fun updateFeaturedImage(image: FeaturedImageItem)
    fun removeFeaturedImage(image: FeaturedImageItem)
}
