/*
 * Tracks whether any network offers internet. A callback registered at construction recomputes
 * availability on each available or lost event and reports it to the listener. hasInternet answers
 * on demand, and shutdown unregisters the callback.
 */
package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

@SuppressLint("MissingPermission")
class ConnectivityNetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkMonitor.AvailabilityListener,
) : NetworkMonitor {

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            notifyAvailability(network = network, available = true)
        }

        override fun onLost(network: Network) {
            notifyAvailability(network = network, available = false)
        }
    }

    /**
     * Registration happens during construction, so listener calls can start as soon as the object
     * exists.
     */
    init {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, callback)
    }

    override fun hasInternet(): Boolean {
        return connectivityManager
            .allNetworks
            .any { network ->
                hasInternetCapability(network = network)
            }
    }

    /**
     * A network whose capabilities are unavailable (null) counts as having no internet.
     */
    private fun hasInternetCapability(network: Network): Boolean {
        return connectivityManager
            .getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(callback)
    }

    /**
     * A lost network may still appear in allNetworks, so its reported state overrides any query.
     * Example: Wi-Fi is lost while cellular has internet. Wi-Fi then counts false and cellular
     * true, so the listener receives true.
     */
    private fun notifyAvailability(
        network: Network,
        available: Boolean
    ) {
        // The changed network uses the reported state, all others are queried
        val hasAnyNetwork = connectivityManager
            .allNetworks
            .any { activeNetwork ->
                if (activeNetwork == network) {
                    available
                } else {
                    hasInternetCapability(network = activeNetwork)
                }
            }

        // The listener gets the combined result, not the state of the changed network alone.
        listener.onAvailabilityChanged(available = hasAnyNetwork)
    }
}
