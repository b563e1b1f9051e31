/*
 * Clears the renderer's recording flag under its lock, ending burst capture.
 */
package app.effect

internal fun EffectRenderer.burstCaptureStop() {
    synchronized(lock) {
        isRecording = false
    }
}
