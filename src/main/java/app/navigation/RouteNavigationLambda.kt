package app.navigation

import app.navigation2.NavActionLambda
import app.ui.callbacks.HostRouteNavigator

/**
 * Navigation callback; [kind] selects the route to open or a step back.
 */
class RouteNavigationLambda(
    val navigator: HostRouteNavigator,
    val kind: Int
) : () -> Unit {
    /**
     * Invoking only forwards to navigate, so holders of the instance can call either one.
     */
    override fun invoke() {
        navigate()
    }

    fun navigate() {
        // Kinds 0, 22 to 26, 28 and any unknown kind all go back. Only the listed kinds open a
        // route.
        when (kind) {
            0 -> navigator.goBack()
            1 -> navigator.navigate("register")
            2 -> navigator.navigate("forgot_password")
            3 -> navigator.navigate("edit_profile")
            4 -> navigator.navigate("my_qr_code")
            5 -> navigator.navigate("favorites")
            6 -> navigator.navigate("gedada/simple_creation")
            7 -> navigator.navigate("feedback")
            8 -> navigator.navigate("about_us")
            // The routes that pass a NavActionLambda go through navigateWithOptions. force=true is
            // part of the route string itself.
            9 -> navigator.navigateWithOptions("real_name_auth?force=true", NavActionLambda.RealNameAuth)
            10 -> navigator.navigateWithOptions("workbench/daily", NavActionLambda.WorkbenchDaily)
            11 -> navigator.navigateWithOptions("workbench/meetings", NavActionLambda.WorkbenchMeetings)
            12 -> navigator.navigateWithOptions("workbench/manager_mail", NavActionLambda.WorkbenchManagerMail)
            13 -> navigator.navigateWithOptions("workbench/organization", NavActionLambda.WorkbenchOrganization)
            14 -> navigator.navigate("friend_moments")
            15 -> navigator.navigate("my_moments")
            16 -> navigator.navigate("settings")
            17 -> navigator.navigate("add_friend")
            18 -> navigator.navigate("scan_qr")
            19 -> navigator.navigate("friend_requests")
            20 -> navigator.navigate("group_list")
            21 -> navigator.navigate("system_messages")
            22 -> navigator.goBack()
            23 -> navigator.goBack()
            24 -> navigator.goBack()
            25 -> navigator.goBack()
            26 -> navigator.goBack()
            27 -> navigator.navigateWithOptions("workbench/daily/submit", NavActionLambda.WorkbenchDailySubmit)
            28 -> navigator.goBack()
            else -> navigator.goBack()
        }
    }
}
