/*
 * Holds a single process-wide MutableLiveData of TimeItem for any code that observes or posts it.
 */
package app.gallery.search

import androidx.lifecycle.MutableLiveData
import app.timeline.TimeItem

class TimeEvents {

    companion object {
        val instance: TimeEvents? = null
        val timeEvents = MutableLiveData<TimeItem>()
    }
}
