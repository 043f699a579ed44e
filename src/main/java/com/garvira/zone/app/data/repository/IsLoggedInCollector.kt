/*
 * Maps each preferences snapshot to a login flag and forwards it downstream: true only when the
 * stored token is present and non-empty.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class IsLoggedInCollector<T>(
    private val downstream: FlowCollector<Boolean>,
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast assumes the upstream emits Preferences; any other value type fails with
        // ClassCastException.
        val pref = value as Preferences
        downstream.emit(!pref[AuthRepositoryImpl.KEY_TOKEN].isNullOrEmpty())
    }
}
