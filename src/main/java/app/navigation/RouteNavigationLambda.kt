/*
 * Turns an integer kind into one NavHostController action: either popping the back stack or
 * navigating to a fixed route string. Some routes are opened with a NavActionLambda value as the
 * second argument. invoke only delegates to navigate, so an instance can be passed wherever a
 * no-argument callback is expected. Kinds 0, 22 to 26, 28 and any unlisted value all pop the back
 * stack.
 */
package app.navigation

import app.navigation2.NavActionLambda
import androidx.navigation.NavHostController

/**
 * Navigation callback; [kind] selects the route to open or a step back.
 */
class RouteNavigationLambda(
    val navigator: NavHostController,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        navigate()
    }

    fun navigate() {
        when (kind) {
            // The Boolean returned by popBackStack is discarded, so popping with nothing left to
            // pop is silent here.
            0 -> navigator.popBackStack()
            1 -> navigator.navigate("register")
            2 -> navigator.navigate("forgot_password")
            3 -> navigator.navigate("edit_profile")
            4 -> navigator.navigate("my_qr_code")
            5 -> navigator.navigate("favorites")
            6 -> navigator.navigate("gedada/simple_creation")
            7 -> navigator.navigate("feedback")
            8 -> navigator.navigate("about_us")
            // The query parameter force=true is part of the route string itself, so it reaches the
            // destination as an argument.
            9 -> navigator.navigate("real_name_auth?force=true", NavActionLambda.NavigateFourth)
            10 -> navigator.navigate("workbench/daily", NavActionLambda.NavigateFifth)
            11 -> navigator.navigate("workbench/meetings", NavActionLambda.NavigateSixth)
            12 -> navigator.navigate("workbench/manager_mail", NavActionLambda.NavigateSeventh)
            13 -> navigator.navigate("workbench/organization", NavActionLambda.NavigateEighth)
            14 -> navigator.navigate("friend_moments")
            15 -> navigator.navigate("my_moments")
            16 -> navigator.navigate("settings")
            17 -> navigator.navigate("add_friend")
            18 -> navigator.navigate("scan_qr")
            19 -> navigator.navigate("friend_requests")
            20 -> navigator.navigate("group_list")
            21 -> navigator.navigate("system_messages")
            // Kinds 22 through 26 share the pop behaviour of kind 0 rather than opening a route.
            22 -> navigator.popBackStack()
            23 -> navigator.popBackStack()
            24 -> navigator.popBackStack()
            25 -> navigator.popBackStack()
            26 -> navigator.popBackStack()
            // Kind 27 goes to a nested route below workbench/daily, which kind 10 opens.
            27 -> navigator.navigate("workbench/daily/submit", NavActionLambda.NavigateTenth)
            28 -> navigator.popBackStack()
            else -> navigator.popBackStack()
        }
    }
}
