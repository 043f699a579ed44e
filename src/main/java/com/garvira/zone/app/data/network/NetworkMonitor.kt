/*
 * Reports connectivity as a cold Flow of NetworkState and as a one-shot isConnected check, and
 * both read the active network through currentState. Each collector of networkState registers its
 * own default-network callback, receives the current state first and then a new value on every
 * callback, and unregisters when its collection ends. distinctUntilChanged drops repeats, so
 * several capability changes on the same Wi-Fi network emit Connected("wifi") only once.
 */
package com.garvira.zone.app.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 网络监听：以默认网络的变化驱动 [networkState]，供同步协调器在网络恢复时补偿。
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkState: Flow<NetworkState> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(currentState())
            }

            // Sends Disconnected without querying; a later onAvailable or capability change
            // replaces it with the queried state.
            override fun onLost(network: Network) {
                trySend(NetworkState.Disconnected)
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(currentState())
            }
        }
        // Sent before registering, so a collector gets a value even if no callback fires.
        trySend(currentState())
        connectivityManager.registerDefaultNetworkCallback(callback)
        // Keeps the producer open until the collector cancels, then removes this collector's
        // callback.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    fun isConnected(): Boolean = currentState() is NetworkState.Connected

    private fun currentState(): NetworkState {
        val network = connectivityManager.activeNetwork ?: return NetworkState.Disconnected
        val capabilities = connectivityManager.getNetworkCapabilities(network)
            ?: return NetworkState.Disconnected
        // The order decides ties: a network reporting both Wi-Fi and cellular transports is
        // labelled "wifi".
        val type = when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        return NetworkState.Connected(type)
    }
}
