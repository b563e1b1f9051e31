package app.lut.db

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup

/**
 * The LUT groups of the database with their filters, reloaded whenever a LUT table changes.
 */
abstract class LutViewModel(application: Application) : AndroidViewModel(application) {
    abstract val dao: LutFilterDao
    abstract val invalidationTracker: InvalidationTracker

    /** The filter the panel starts with. */
    val defaultLutFilter = MutableLiveData<LutFilter>()

    @Suppress("UNCHECKED_CAST")
    val lutGroups: LiveData<List<LutFilterGroup>> by lazy {
        invalidationTracker.createLiveData(arrayOf("lut_filter_groups", "lut_filters"), false, LutGroupLoader(this))
                as LiveData<List<LutFilterGroup>>
    }

    /** The groups last loaded, or null before the first load. */
    val lutFilterGroups: List<LutFilterGroup>?
        get() = lutGroups.value
}
