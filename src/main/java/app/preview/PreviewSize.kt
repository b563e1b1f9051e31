package app.preview

/**
 * Width and height of the camera preview, in pixels.
 */
data class PreviewSize(val width: Int, val height: Int)
