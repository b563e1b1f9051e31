/*
 * Watches the media content provider and turns each burst of change notifications into a single
 * listener.reload() on the main thread, one second after the last notification.
 */
package app.gallery.data

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

class MediaStoreObserver(val listener: MediaRepository, handler: Handler) : ContentObserver(handler) {

    companion object {
        private const val MSG_RELOAD_ALL = 134
        /**
         * Shared by all instances; when true, the next debounced reload is dropped and the flag is
         * reset, so it suppresses exactly one reload.
         */
        var skipSelfChange = false
    }

    val handler = Handler(Looper.getMainLooper()) { message: Message ->
        if (message.what == MSG_RELOAD_ALL) {
            if (skipSelfChange) {
                skipSelfChange = false
            } else {
                listener.reload()
                Log.i("MediaStoreObserver", "onReloadAll")
            }
        }
        true
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        Log.i("MediaStoreObserver", "onChange: selfChange = $skipSelfChange, uri = $uri")
        // Removing the pending message before reposting restarts the one-second delay, so changes
        // arriving at 0, 200 and 400 ms trigger one reload at 1400 ms.
        handler.removeMessages(MSG_RELOAD_ALL)
        handler.sendEmptyMessageDelayed(MSG_RELOAD_ALL, 1000)
    }
}
