/*
 * Wraps a preferences flow so that each collection subscribes upstream through
 * IsLoggedInCollector, producing one login flag per stored snapshot.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsLoggedInFlow(
    private val upstream: Flow<Preferences>,
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsLoggedInCollector(collector))
    }
}
