package app.camera.ui

/**
 * Capture modes with their display titles.
 */
enum class CaptureMode(val title: String) {
    /**
     * The titles are fixed Chinese strings, not localized resources.
     */
    Photo("拍照"),
    Video("视频");
}
