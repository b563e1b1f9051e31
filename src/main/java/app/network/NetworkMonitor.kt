/*
 * Defines on-demand connectivity checks, callback teardown and a listener for availability
 * changes.
 */
package app.network

interface NetworkMonitor {
    fun hasInternet(): Boolean
    fun shutdown()

    fun interface AvailabilityListener {
        fun onAvailabilityChanged(available: Boolean)
    }
}
