/*
 * Sets the renderer's recording flag under its lock, starting burst capture.
 */
package app.effect

internal fun EffectRenderer.burstCaptureStart() {
    synchronized(lock) {
        isRecording = true
    }
}
