package collage

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands a file to other apps through the system's share sheet.
 */
object ShareHelper {

    /** How the file is handed over; def grants read access through the app's FileProvider. */
    enum class Kind { def }

    @JvmStatic
    fun share(context: Context, file: File, mimeType: String, kind: Kind, title: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, title))
    }
}
