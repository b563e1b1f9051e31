/*
 * Android view model that exposes the adorn DAO from the application's faCameraDb as its
 * repository, which fetchAdornGroups reads through.
 */
package app.camera.ui3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.adorn.AdornDao
import app.adorn.faCameraDb
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornGroup

class AdornViewModel(application: Application) : AndroidViewModel(application) {
    val repository: AdornDao
    /**
     * Null until a caller assigns a source.
     */
    var adornGroups: LiveData<List<AdornGroup>>? = null
    private var cachedAdornMap = mutableMapOf<String, List<Adorn>>()

    init {
        val adornDb = application.faCameraDb
        repository = adornDb.adornDao
    }

}
