/*
 * A DateItem that carries a count, optional title, subtitle and message texts, and a TimeItem
 * state.
 */
package progress

import app.timeline.DateItem
import app.timeline.TimeItem

class ProgressDetails: DateItem() {
    var count: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var message: String? = null
    var state: TimeItem? = null
}
