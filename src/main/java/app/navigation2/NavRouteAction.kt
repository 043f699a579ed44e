/*
 * Turns an integer route id into one navigation step on a NavHostController and runs it when the
 * object is called as a no-argument function. Most ids just navigate up, and others push a fixed
 * route, some with NavRouteBuilder options. Any id outside 0–28 pops back to "my_moments".
 */
package app.navigation2

import androidx.navigation.NavHostController

class NavRouteAction(
    val host: NavHostController,
    val routeId: Int,
) : () -> Unit {
    override fun invoke() {
        when (routeId) {
            0 -> host.navigate("meetings/participants/select")
            1 -> host.navigateUp()
            2 -> host.navigateUp()
            3 -> host.navigateUp()
            4 -> host.navigateUp()
            5 -> host.navigate("favorites/select")
            6 -> host.navigateUp()
            7 -> host.navigateUp()
            8 -> host.navigate("forgot_password")
            9 -> host.navigateUp()
            10 -> host.navigateUp()
            11 -> host.navigateUp()
            12 -> host.navigateUp()
            13 -> host.navigate("blocked_users")
            14 -> host.navigate("privacy_settings")
            15 -> host.navigate("teenager_mode")
            16 -> host.navigate("real_name_auth")
            17 -> {
                // Home is navigated to first with these options, and then "moments/publish" is
                // pushed on top of it.
                host.navigate("home", NavRouteBuilder.navigateCreationIntroA)
                host.navigate("moments/publish")
            }
            18 -> host.navigate("home", NavRouteBuilder.navigateCreationIntroPopUp)
            19 -> host.navigate("login", NavRouteBuilder.navigateCreationIntroB)
            20 -> host.navigateUp()
            21 -> host.navigateUp()
            22 -> host.popBackStack("friend_moments", false)
            23 -> host.navigate("my_moments", NavRouteBuilder.navigateCreationIntroOnly)
            24 -> host.navigateUp()
            25 -> {
                // The second pop runs only when the first call returned true. That happens only
                // when entries were removed above "teenager_mode", and the second pop then removes
                // that screen as well.
                if (host.popBackStack("teenager_mode", false, false)) {
                    host.popBackStack()
                }
            }
            26 -> host.navigateUp()
            27 -> host.navigateUp()
            28 -> host.navigate("scan_qr")
            else -> host.popBackStack("my_moments", false)
        }
    }
}
