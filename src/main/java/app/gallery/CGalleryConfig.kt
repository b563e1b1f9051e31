package app.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** What the gallery hands back to the app: photos to edit, and the photos picked for the editor. */
interface CGalleryCallback {
    fun openWith(context: Context, uri: Uri?, mimeType: String?)
    fun onUrisSelected(activity: Activity?, uris: List<Uri?>)
    fun onUriSelected(activity: Activity?, uri: Uri?, path: String?, type: String?, bundle: Bundle?)
}

/**
 * The app's gallery settings: its callback opens the photo editor with the Uris, with the extras
 * that PhotoEditor.Builder gives the editor (the editor mode comes from the picker's
 * "key-editor-type").
 */
class CGalleryConfig private constructor() {
    val cGalleryCallback: CGalleryCallback = EditorCallback()

    private class EditorCallback : CGalleryCallback {
        override fun openWith(context: Context, uri: Uri?, mimeType: String?) {
            if (uri == null) return
            context.startActivity(editorIntent(context, listOf(uri), null, null)
                .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        override fun onUrisSelected(activity: Activity?, uris: List<Uri?>) {
            activity ?: return
            val type = activity.intent?.getStringExtra("key-editor-type")
            activity.startActivity(editorIntent(activity, uris.filterNotNull(), type, null))
        }

        override fun onUriSelected(activity: Activity?, uri: Uri?, path: String?, type: String?, bundle: Bundle?) {
            activity ?: return
            val intent = editorIntent(activity, listOfNotNull(uri), activity.intent?.getStringExtra("key-editor-type"), path)
            bundle?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }

        /** The editor's intent as PhotoEditor.Builder.launch() makes it, with the Builder's defaults. */
        private fun editorIntent(context: Context, uris: List<Uri>, editorType: String?, selectPath: String?): Intent =
            Intent().setClassName(context, EDITOR_ACTIVITY)
                .putParcelableArrayListExtra("extra-image-uris", ArrayList(uris))
                .putExtra("key-contain-eraser", false)
                .putExtra("key_editor_type", editorType)
                .putExtra("key_editor_style", "DEFAULT")
                .putExtra("key_is_show_style", false)
                .putExtra("key_function_type", "photoEditor")
                .putExtra("key_load_ads", true)
                .putExtra("key_select_path", selectPath)
                .putExtra("key_show_setting", true)
                .putExtra("isTransparentBackground", true)
                .putExtra("key_jump_app_icon", -1)
    }

    companion object {
        const val EDITOR_ACTIVITY = "com.fenvaro.lib.photos.editor.PhotoEditorActivity"
        private val instance = CGalleryConfig()

        @JvmStatic
        fun getInstance(): CGalleryConfig? = instance
    }
}
