package com.garvira.zone.app.data.network

/** 网络状态：Connected 携带网络类型（wifi / cellular / ethernet / other）。 */
sealed class NetworkState {
    data class Connected(val type: String) : NetworkState()
    data object Disconnected : NetworkState()
}
