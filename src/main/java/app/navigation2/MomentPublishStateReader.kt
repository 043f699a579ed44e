/*
 * Fetches moment-publish media URI and type lists from saved state; a null handle yields null for
 * both.
 */
package app.navigation2

import androidx.lifecycle.SavedStateHandle

fun readMomentPublishState(savedStateHandle: SavedStateHandle?) {
    val mediaUris = savedStateHandle?.get<ArrayList<String>>("moment_publish_media_uris")
    val mediaTypes = savedStateHandle?.get<ArrayList<String>>("moment_publish_media_types")
}
