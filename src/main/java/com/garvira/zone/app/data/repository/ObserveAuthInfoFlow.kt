/*
 * Wraps a preferences flow so that each collection subscribes upstream through
 * ObserveAuthInfoCollector, emitting an AuthInfo, or null when logged out, for each snapshot.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.garvira.zone.app.domain.model.AuthInfo

internal class ObserveAuthInfoFlow(
    private val upstream: Flow<Preferences>,
): Flow<AuthInfo?> {
    override suspend fun collect(collector: FlowCollector<AuthInfo?>) {
        upstream.collect(ObserveAuthInfoCollector(collector))
    }
}
