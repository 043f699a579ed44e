/*
 * Suspend wrapper that moves the given navigator up one destination.
 */
package app.navigation2

import androidx.navigation.NavController

class NavigatorRefreshJob(private val navigator: NavController) {
  suspend fun run() {
    navigator.navigateUp()
  }
}
