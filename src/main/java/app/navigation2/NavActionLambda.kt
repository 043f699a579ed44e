/*
 * Implements navigation builder blocks as one class whose kind number picks the work. invoke casts
 * its argument to the builder type of its kind group and hands it to configureNavigate,
 * configureArgument or configurePopUpTo. The companion holds one shared instance for each kind
 * from 0 to 29. The navigate blocks pass the popUpTo instances into NavOptionsBuilder.popUpTo, so
 * those kinds must stay in invoke's else group. Kinds are not range-checked, and any kind outside
 * the two listed groups is treated as a popUpTo block.
 */
package app.navigation2

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

/**
 * Builder blocks for navigation; [kind] selects a popUpTo, navigate or argument setup.
 */
class NavActionLambda(val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            // Kind 25 belongs to the navigate group even though it sits apart from 8 to 16; in
            // configureNavigate it reaches the else branch.
            1, 3, 5, 7, 8, 9, 10, 11, 12, 13, 15, 16, 25 ->
                configureNavigate(p1 as NavOptionsBuilder)

            // A failed cast throws ClassCastException, so each instance may only be passed where
            // its group's builder type is expected.
            14, 17, 18, 19, 20, 21, 22, 23, 26, 27, 28 ->
                configureArgument(p1 as NavArgumentBuilder)

            else -> configurePopUpTo(p1 as PopUpToBuilder)
        }
    }

    companion object {
        @JvmField
        val PopUpToNotInclusiveFirst = NavActionLambda(0)

        @JvmField
        val PopUpToNotInclusiveSecond = NavActionLambda(2)

        @JvmField
        val PopUpToNotInclusiveThird = NavActionLambda(4)

        @JvmField
        val PopUpToInclusiveFirst = NavActionLambda(6)

        @JvmField
        val PopUpToInclusiveThird = NavActionLambda(29)

        @JvmField
        val ConfigureArgumentFirst = NavActionLambda(14)

        @JvmField
        val ConfigureArgumentSecond = NavActionLambda(17)

        @JvmField
        val ConfigureArgumentSeventh = NavActionLambda(22)

        @JvmField
        val NavigateHomeFirst = NavActionLambda(1)

        @JvmField
        val NavigateHomeSecond = NavActionLambda(3)

        @JvmField
        val NavigateHomeThird = NavActionLambda(5)

        @JvmField
        val NavigateLoginFirst = NavActionLambda(7)

        @JvmField
        val PopUpToInclusiveSecond = NavActionLambda(24)

        @JvmField
        val NavigateFourth = NavActionLambda(8)

        @JvmField
        val NavigateFifth = NavActionLambda(9)

        @JvmField
        val NavigateSixth = NavActionLambda(10)

        @JvmField
        val NavigateSeventh = NavActionLambda(11)

        @JvmField
        val NavigateEighth = NavActionLambda(12)

        @JvmField
        val NavigateNinth = NavActionLambda(13)

        @JvmField
        val NavigateTenth = NavActionLambda(15)

        @JvmField
        val NavigateEleventh = NavActionLambda(16)

        @JvmField
        val NavigateTwelfth = NavActionLambda(25)

        @JvmField
        val ConfigureArgumentThird = NavActionLambda(18)

        @JvmField
        val ConfigureArgumentFourth = NavActionLambda(19)

        @JvmField
        val ConfigureArgumentFifth = NavActionLambda(20)

        @JvmField
        val ConfigureArgumentSixth = NavActionLambda(21)

        @JvmField
        val ConfigureArgumentEighth = NavActionLambda(23)

        @JvmField
        val ConfigureArgumentNinth = NavActionLambda(26)

        @JvmField
        val ConfigureArgumentTenth = NavActionLambda(27)

        @JvmField
        val ConfigureArgumentEleventh = NavActionLambda(28)
    }

    fun configurePopUpTo(builder: PopUpToBuilder) {
        when (kind) {
            // Only 0, 2 and 4 keep the target destination on the stack; 6, 24, 29 and any other
            // kind pop it as well.
            0, 2, 4 -> builder.inclusive = false

            else -> builder.inclusive = true
        }
    }

    /**
     * Kinds 1, 3 and 5 pop back to "home" and keep it. Kind 7 and the else case pop "login" off as
     * well. Every branch sets launchSingleTop.
     */
    fun configureNavigate(builder: NavOptionsBuilder) {
        when (kind) {
            1 -> {
                builder.launchSingleTop = true
                // Kinds 1, 3 and 5 each pass their own non-inclusive instance, although
                // configurePopUpTo treats the three the same way.
                builder.popUpTo("home", PopUpToNotInclusiveFirst)
            }

            3 -> {
                builder.launchSingleTop = true
                builder.popUpTo("home", PopUpToNotInclusiveSecond)
            }

            5 -> {
                builder.launchSingleTop = true
                builder.popUpTo("home", PopUpToNotInclusiveThird)
            }

            7 -> {
                builder.popUpTo("login", PopUpToInclusiveFirst)
                builder.launchSingleTop = true
            }

            // These kinds only set single-top launching and do not pop any entries from the back
            // stack.
            8, 9, 10, 11, 12, 13, 15, 16 -> builder.launchSingleTop = true
            else -> {
                // Reached by kind 25, the options NavAuthLambda uses. Inclusive kind 24 removes
                // "login" itself.
                builder.popUpTo("login", PopUpToInclusiveSecond)
                builder.launchSingleTop = true
            }
        }
    }

    fun configureArgument(builder: NavArgumentBuilder) {
        when (kind) {
            // These kinds set only the type and give the argument no default value.
            14, 17, 18, 21, 26, 27 -> builder.type = NavType.LongType
            19 -> {
                builder.type = NavType.LongType
                builder.defaultValue = 0L
            }

            // Giving a default makes the argument optional in the route.
            20, 23 -> {
                builder.type = NavType.BoolType
                builder.defaultValue = false
            }

            22 -> {
                builder.type = NavType.StringType
                builder.defaultValue = ""
            }

            else -> builder.type = NavType.LongType
        }
    }
}
