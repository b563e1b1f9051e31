/*
 * Holds process-wide LiveData values that gallery components share. GalleryMediaFragment observes
 * mediaItems and selectedAlbum to rebuild its list. As an object, each value outlives any single
 * fragment and keeps its last value until it is replaced.
 */
package app.gallery.state

import androidx.lifecycle.MutableLiveData
import progress.ProgressDetails
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * 组件间共享状态持有者。
 * 使用 LiveData 实现跨组件状态同步。
 */
object GalleryStateHolder {
    
    /** 媒体列表数据 */
    var mediaItems = MutableLiveData<List<MediaItem>>()
    
    val searchKeyword = MutableLiveData<String>()
    
    val currentTitle = MutableLiveData<String>()
    
    val selectedFilter = MutableLiveData<TimeItem>()
    
    val count = MutableLiveData<Int>()
    
    /** 列表头部项 */
    val selectedAlbum = MutableLiveData<ProgressDetails?>()

}
