/*
 * Configures Navigation builders by a fixed integer option. Options 0 and 1 set up argument
 * builders, options 2, 3, 4, 6, 8 and 10 set up navigate-option builders, and every other value
 * sets up a popUpTo builder. Options 6, 8 and 10 pass other companion instances as their popUpTo
 * blocks, so one instance's dispatch feeds another's.
 */
package app.navigation2

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import androidx.navigation.NavOptionsBuilder as NavigateOptionsBuilder

class NavOptionsBuilder(private val option: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (this.option) {
            0 -> {
                // The caller must pass the builder type that matches the option. Any other value
                // fails with ClassCastException.
                val append = value as NavArgumentBuilder
                append.type = NavType.StringType
                append.defaultValue = ""
            }
            1 -> {
                val append2 = value as NavArgumentBuilder
                append2.type = NavType.LongType
            }
            3, 4, 2, 6, 8, 10 -> applyNavigateOptions(value as NavigateOptionsBuilder)
            else -> applyPopUpTo(value as PopUpToBuilder)
        }
    }

    private fun applyPopUpTo(value: PopUpToBuilder) {
        when (this.option) {
            5 -> {
                value.inclusive = true
            }
            7 -> {
                value.inclusive = false
            }
            else -> {
                value.inclusive = true
            }
        }
    }

    private fun applyNavigateOptions(value: NavigateOptionsBuilder) {
        when (this.option) {
            3, 4, 2 -> {
                value.launchSingleTop = true
            }
            6 -> {
                // For example, option 6 pops up to destination id 0 using POP_UP_TO_CLEAR, whose
                // option 5 makes the pop inclusive.
                value.popUpTo(0, POP_UP_TO_CLEAR)
            }
            8 -> {
                value.popUpTo("home", HOME_POP_UP)
                value.launchSingleTop = true
            }
            else -> {
                // Only option 10 reaches this branch. HOME_DEFAULT has option 9, which falls
                // through to the inclusive default in applyPopUpTo.
                value.popUpTo("home", HOME_DEFAULT)
            }
        }
    }

    companion object {
        val ARG_STRING_DEFAULT = NavOptionsBuilder(0)
        val ARG_STRING_NULLABLE = NavOptionsBuilder(1)
        val NAVIGATE_SINGLE_TOP = NavOptionsBuilder(2)
        val ARG_LONG_DEFAULT = NavOptionsBuilder(3)
        val POP_UP_INCLUSIVE = NavOptionsBuilder(4)
        val POP_UP_TO_CLEAR = NavOptionsBuilder(5)
        val POP_UP_SINGLE_TOP = NavOptionsBuilder(6)
        val HOME_POP_UP = NavOptionsBuilder(7)
        val HOME_SINGLE_TOP = NavOptionsBuilder(8)
        val HOME_DEFAULT = NavOptionsBuilder(9)
        val POP_UP_CLEAR_ALL = NavOptionsBuilder(10)
    }
}
