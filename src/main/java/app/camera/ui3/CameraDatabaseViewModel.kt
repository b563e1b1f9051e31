/*
 * Points the inherited LUT view model at the application's faCameraDb, handing over its lutDao and
 * invalidation tracker through getters that look the database up on every access.
 */
package app.camera.ui3

import android.app.Application
import androidx.room.InvalidationTracker
import app.adorn.faCameraDb
import app.lut.db.LutFilterDao
import app.lut.db.LutViewModel

class CameraDatabaseViewModel(
    application: Application
) : LutViewModel(application) {

    override val dao: LutFilterDao
        get() = getApplication<Application>().faCameraDb.lutDao


    override val invalidationTracker: InvalidationTracker
        get() = getApplication<Application>().faCameraDb.invalidationTracker
}
