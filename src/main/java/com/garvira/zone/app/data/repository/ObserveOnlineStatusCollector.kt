/*
 * Forwards nullable online flags as plain booleans, so null and false both arrive downstream as
 * false.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveOnlineStatusCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        collector.emit(value == true)
    }
}
