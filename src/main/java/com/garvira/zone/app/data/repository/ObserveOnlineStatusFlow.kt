/*
 * Presents a nullable boolean flow as a non-null one by collecting upstream through
 * ObserveOnlineStatusCollector.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveOnlineStatusFlow(
    private val upstream: Flow<Boolean?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ObserveOnlineStatusCollector(collector))
    }
}
