/*
 * Runs one navigation step chosen by index. Three indexes go through popIfCurrentRoute with a
 * route pattern, 26 goes to home, a fixed list pops the back stack, and any other value goes to
 * login.
 */
package app.navigation2

import androidx.navigation.NavHostController

class NavigateAction(
    val navController: NavHostController,
    val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (index) {
            7 -> popIfCurrentRoute(navController, "friend_moments/publish")
            14 -> popIfCurrentRoute(navController, "almanac/detail")
            21 -> popIfCurrentRoute(navController, "friend_moment_detail/{momentId}")
            26 -> {
                navController.navigate(
                    "home",
                    NavBuilders.HOME_SINGLE_TOP
                )
            }

            // Any index not listed in the branches above, such as 27 or -1, reaches the else
            // branch and navigates to login with NavBuilders.POP_UP_CLEAR_ALL.
            0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 22, 23, 24, 25 -> navController.popBackStack()
            else -> navController.navigate(
                "login",
                NavBuilders.POP_UP_CLEAR_ALL
            )
        }
    }
}
