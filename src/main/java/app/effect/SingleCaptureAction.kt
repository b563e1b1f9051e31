/*
 * Sets the renderer's capture flag under its lock to request one capture.
 */
package app.effect

internal fun EffectRenderer.singleCapture() {
    synchronized(lock) {
        isCapturing = true
    }
}
