/*
 * Maps a back stack entry to its destination as a reusable function object.
 */
package app.navigation

import app.ui.callbacks.NavBackStackEntry

object DestinationRouteSelector : Function1<@ParameterName(name = "entry") NavBackStackEntry, Any?> {
    override fun invoke(entry: NavBackStackEntry) = entry.destination

}
