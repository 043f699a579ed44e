/*
 * Logs a failed WS message processing step with its throwable through Timber.
 */
package com.garvira.zone.app.data.websocket

import timber.log.Timber

suspend fun logProcessingFailure(e: Throwable) {
    Timber.e(e, "[WsDispatcher] WS message processing failed")
}
