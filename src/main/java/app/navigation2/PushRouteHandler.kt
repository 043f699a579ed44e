/*
 * Sends an incoming push route through the navigation controller and keeps the skip-home-rendering
 * flag in step with it. Every exit clears the flag except the duplicate-call skip and a successful
 * non-home navigation. A failed navigation falls back to home unless the current route is login.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import logging.AppLogger
import androidx.navigation.NavHostController

/**
 * Navigates to a pushed route; ignored while logged out and when the same call screen is already shown.
 */
fun handlePushRoute(
    route: String?,
    navController: NavHostController,
    skipHomeRendering: MutableState<Boolean>,
    currentRoute: State<String?>,
) {
    // takeIf keeps only non-blank text, so null, empty and whitespace-only routes clear the flag
    // and return.
    val validRoute = route.takeIf { !it.isNullOrBlank() }
    if (validRoute == null) {
        clearFlag(skipHomeRendering)
        return
    }
    if (currentRoute.value == "login" && validRoute != "login") {
        clearFlag(skipHomeRendering)
        AppLogger.w("[NavGraph] Ignore push route while logged out: $validRoute")
        return
    }
    if (validRoute.startsWith("call/")) {
        // For call/42/7/true/false the id is "42", which is compared as text with the current
        // entry's Long callId argument.
        val callId = validRoute.substringAfter("call/").substringBefore("/")
        val currentEntry = navController.currentBackStackEntry
        val currentName = currentEntry?.destination?.route
        if (currentName == "call/{callId}/{targetUserId}/{isVideo}/{isIncoming}?callerName={callerName}&token={token}&channel={channel}") {
            val currentCallId = currentEntry?.arguments?.getLong("callId")?.toString()
            if (currentCallId == callId) {
                AppLogger.i("[NavGraph] Skip duplicate call navigation, already on callId=$callId")
                return
            }
        }
    }
    val destinationNormalized = validRoute
    try {
        // Only the exact string home clears the flag here, while home with a query goes the other
        // way.
        if (destinationNormalized == "home") {
            clearFlag(skipHomeRendering)
            navController.navigate("home", NavActionLambda.NavigateHomeFirst)
        } else {
            navController.navigate(destinationNormalized, NavActionLambda.NavigateHomeSecond)
        }
    } catch (error: Exception) {
        clearFlag(skipHomeRendering)
        AppLogger.e(
            error,
            "[NavGraph] Push navigation failed: route=$destinationNormalized",
        )
        // The fallback is skipped on login, and its own failure is only logged.
        if (currentRoute.value != "login") {
            try {
                navController.navigate("home", NavActionLambda.NavigateHomeThird)
            } catch (fallbackError: Throwable) {
                AppLogger.e(fallbackError, "[NavGraph] Fallback HOME navigation failed")
            }
        }
    }
}

/**
 * Lowers a one-shot flag such as the skip-home-rendering marker.
 */
fun clearFlag(flag: MutableState<Boolean>) {
    flag.value = false
}
