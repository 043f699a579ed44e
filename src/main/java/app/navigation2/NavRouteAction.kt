package app.navigation2

import navigation.AppNavigator
import navigation.RouteNavigator

/**
 * Implements () -> Unit so an instance can be passed wherever a no-argument callback is expected;
 * routeId picks the action when it is invoked.
 */
class NavRouteAction(
    val host: AppNavigator,
    val routeId: Int,
) : () -> Unit {
    override fun invoke() {
        // Any routeId outside 0..28 falls through to popping back to "my_moments".
        when (routeId) {
            0 -> RouteNavigator.navigate(host, "meetings/participants/select", null, 6)
            1 -> host.navigateUp()
            2 -> host.navigateUp()
            3 -> host.navigateUp()
            4 -> host.navigateUp()
            5 -> RouteNavigator.navigate(host, "favorites/select", null, 6)
            6 -> host.navigateUp()
            7 -> host.navigateUp()
            8 -> RouteNavigator.navigate(host, "forgot_password", null, 6)
            9 -> host.navigateUp()
            10 -> host.navigateUp()
            11 -> host.navigateUp()
            12 -> host.navigateUp()
            13 -> RouteNavigator.navigate(host, "blocked_users", null, 6)
            14 -> RouteNavigator.navigate(host, "privacy_settings", null, 6)
            15 -> RouteNavigator.navigate(host, "teenager_mode", null, 6)
            16 -> RouteNavigator.navigate(host, "real_name_auth", null, 6)
            // The order matters: the home variant runs first, then "moments/publish", so publish
            // is the screen opened last.
            17 -> {
                host.navigateWithVariant("home", NavRouteBuilder.navigateCreationIntroThenPublish)
                RouteNavigator.navigate(host, "moments/publish", null, 6)
            }
            18 -> host.navigateWithVariant("home", NavRouteBuilder.navigateCreationIntro)
            19 -> host.navigateWithVariant("login", NavRouteBuilder.navigateCreationIntroLogin)
            20 -> host.navigateUp()
            21 -> host.navigateUp()
            22 -> RouteNavigation.popBackTo(host, "friend_moments")
            23 -> host.navigateWithVariant("my_moments", NavRouteBuilder.navigateCreationIntroOnly)
            24 -> host.navigateUp()
            25 -> {
                // Clears only while "teenager_mode" is open; otherwise this id does nothing.
                if (host.isRouteOpen("teenager_mode", false, false)) {
                    host.clearRoute()
                }
            }
            26 -> host.navigateUp()
            27 -> host.navigateUp()
            28 -> RouteNavigator.navigate(host, "scan_qr", null, 6)
            else -> RouteNavigation.popBackTo(host, "my_moments")
        }
    }
}
