package app.navigation2

import androidx.navigation.NavOptionsBuilder

/**
 * Options of NavigateAction's navigations.
 */
object NavBuilders {
    /**
     * Back to the home already on the back stack, without stacking a second copy.
     */
    val HOME_SINGLE_TOP: NavOptionsBuilder.() -> Unit = {
        popUpTo("home")
        launchSingleTop = true
    }

    /**
     * Pops the whole back stack (the graph has id 0), so the new destination is the only one.
     */
    val POP_UP_CLEAR_ALL: NavOptionsBuilder.() -> Unit = {
        popUpTo(0) { inclusive = true }
    }
}

/**
 * Options of the navigation to login on a forced logout: login replaces every screen.
 */
object NavBuilderLambdas {
    val FORCE_LOGOUT: NavOptionsBuilder.() -> Unit = {
        popUpTo(0) { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * Options of the navigation after login: login leaves the back stack, so back does not return to it.
 */
class PostAuthNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("login") { inclusive = true }
        builder.launchSingleTop = true
    }

    companion object {
        @JvmField
        val INSTANCE = PostAuthNavOptions()
    }
}
