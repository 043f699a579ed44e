/*
 * Names the three outcomes a WS refresh can report, with no extra data.
 */
package com.garvira.zone.app.data.websocket

enum class WsRefreshResult {
    SUCCESS,
    AUTH_EXPIRED,
    TEMPORARY_FAILURE
}
