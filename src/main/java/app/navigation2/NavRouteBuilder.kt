/*
 * Packs many navigation builder configurations into one function type keyed by an integer case.
 * invoke casts its untyped argument to the builder type that the case expects, then dispatches to
 * configurePopUpTo, configureNavigate or configureNavArgument, so passing the wrong builder throws
 * ClassCastException. Navigate cases pass popUpTo instances from the companion back into this same
 * class: one case fills the outer NavOptionsBuilder, and a nested case sets inclusive on its
 * PopUpToBuilder.
 */
package app.navigation2

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

/**
 * Any caseId not listed below, including 28, 29 or a negative value, falls through both else
 * branches to a string argument with an empty default.
 */
class NavRouteBuilder(val caseId: Int) : (Any) -> Unit {
  override fun invoke(p1: Any) {
    when (caseId) {
      // Cases 1, 3, 9, 11 and 13 expect a PopUpToBuilder, and cases 0, 2, 4, 5, 10, 12 and 14 a
      // NavOptionsBuilder; every other value expects a NavArgumentBuilder.
      1 -> configurePopUpTo(p1 as PopUpToBuilder)
      3 -> configurePopUpTo(p1 as PopUpToBuilder)
      9 -> configurePopUpTo(p1 as PopUpToBuilder)
      11 -> configurePopUpTo(p1 as PopUpToBuilder)
      13 -> configurePopUpTo(p1 as PopUpToBuilder)
      0 -> configureNavigate(p1 as NavOptionsBuilder)
      2 -> configureNavigate(p1 as NavOptionsBuilder)
      4 -> configureNavigate(p1 as NavOptionsBuilder)
      5 -> configureNavigate(p1 as NavOptionsBuilder)
      10 -> configureNavigate(p1 as NavOptionsBuilder)
      12 -> configureNavigate(p1 as NavOptionsBuilder)
      14 -> configureNavigate(p1 as NavOptionsBuilder)
      else -> configureNavArgument(p1 as NavArgumentBuilder)
    }
  }

  fun configurePopUpTo(popUpToBuilder: PopUpToBuilder) {
    // Only case 9 keeps the target. popUpToTrueA (1) sets inclusive to true, which removes the
    // target route as well, while popUpToFalse (9) sets it to false.
    popUpToBuilder.inclusive = caseId != 9
  }

  /**
   * Called directly with a case that isn't a navigate case, such as 6, the else branch still
   * applies the scan_qr pop of case 14.
   */
  fun configureNavigate(navigateOptionsBuilder: NavOptionsBuilder) {
    when (caseId) {
      0 -> {
        // Cases 0 and 2 produce the same options: an inclusive pop of the creation intro route,
        // then single top.
        navigateOptionsBuilder.popUpTo("gedada/creation_intro", NavRouteBuilder.Companion.popUpToTrueA)
        navigateOptionsBuilder.launchSingleTop = true
      }

      2 -> {
        navigateOptionsBuilder.popUpTo("gedada/creation_intro", NavRouteBuilder.Companion.popUpToTrueA)
        navigateOptionsBuilder.launchSingleTop = true
      }

      4 -> {
        // popUpToTrueB is case 3, which is also inclusive, so case 4 ends up matching cases 0 and
        // 2.
        navigateOptionsBuilder.popUpTo("gedada/creation_intro", NavRouteBuilder.Companion.popUpToTrueB)
        navigateOptionsBuilder.launchSingleTop = true
      }

      5 -> {
        navigateOptionsBuilder.launchSingleTop = true
      }

      10 -> {
        // popUpToFalse is case 9, so home stays on the stack and only the entries above it are
        // removed.
        navigateOptionsBuilder.popUpTo("home", NavRouteBuilder.Companion.popUpToFalse)
        navigateOptionsBuilder.launchSingleTop = true
      }

      12 -> {
        navigateOptionsBuilder.popUpTo("scan_qr", NavRouteBuilder.Companion.popUpToTrueC)
      }

      else -> {
        // Reached by case 14. popUpToTrueD is case 13, also inclusive, so the result matches case
        // 12.
        navigateOptionsBuilder.popUpTo("scan_qr", NavRouteBuilder.Companion.popUpToTrueD)
      }
    }
  }

  fun configureNavArgument(navArgumentBuilder: NavArgumentBuilder) {
    when (caseId) {
      6 -> {
        // Case 6 is the only Int argument; cases 7, 15 to 17, 19 and 21 to 23 are Long arguments
        // with no default.
        navArgumentBuilder.type = NavType.IntType
      }

      7 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      8 -> {
        navArgumentBuilder.type = NavType.BoolType
        // Cases 8, 20, 26 and 27 all give a Boolean argument that defaults to false.
        navArgumentBuilder.defaultValue = false
      }

      15 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      16 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      17 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      18 -> {
        navArgumentBuilder.type = NavType.StringType
        navArgumentBuilder.defaultValue = "all"
      }

      19 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      20 -> {
        navArgumentBuilder.type = NavType.BoolType
        navArgumentBuilder.defaultValue = false
      }

      21 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      22 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      23 -> {
        navArgumentBuilder.type = NavType.LongType
      }

      24 -> {
        navArgumentBuilder.type = NavType.LongType
        // Cases 24 and 25 are the only Long arguments with a default, which is 0L.
        navArgumentBuilder.defaultValue = 0L
      }

      25 -> {
        navArgumentBuilder.type = NavType.LongType
        navArgumentBuilder.defaultValue = 0L
      }

      26 -> {
        navArgumentBuilder.type = NavType.BoolType
        navArgumentBuilder.defaultValue = false
      }

      27 -> {
        navArgumentBuilder.type = NavType.BoolType
        navArgumentBuilder.defaultValue = false
      }

      else -> {
        navArgumentBuilder.type = NavType.StringType
        navArgumentBuilder.defaultValue = ""
      }
    }
  }

  /**
   * Holds one instance for each case from 0 to 29. The instances carry no state beyond caseId, so
   * each one can serve every call.
   */
  companion object {
    val navigateCreationIntroA: NavRouteBuilder = NavRouteBuilder(0)
    val popUpToTrueA: NavRouteBuilder = NavRouteBuilder(1)
    val navigateCreationIntroPopUp: NavRouteBuilder = NavRouteBuilder(2)
    val popUpToTrueB: NavRouteBuilder = NavRouteBuilder(3)
    val navigateCreationIntroB: NavRouteBuilder = NavRouteBuilder(4)
    val navigateCreationIntroOnly: NavRouteBuilder = NavRouteBuilder(5)
    val navArgumentInt: NavRouteBuilder = NavRouteBuilder(6)
    val navArgumentLongA: NavRouteBuilder = NavRouteBuilder(7)
    val navArgumentBoolFalseA: NavRouteBuilder = NavRouteBuilder(8)
    val popUpToFalse: NavRouteBuilder = NavRouteBuilder(9)
    val navigateHome: NavRouteBuilder = NavRouteBuilder(10)
    val popUpToTrueC: NavRouteBuilder = NavRouteBuilder(11)
    val navigateScanQr: NavRouteBuilder = NavRouteBuilder(12)
    val popUpToTrueD: NavRouteBuilder = NavRouteBuilder(13)
    val navigateRoot: NavRouteBuilder = NavRouteBuilder(14)
    val navArgumentLongB: NavRouteBuilder = NavRouteBuilder(15)
    val navArgumentLongC: NavRouteBuilder = NavRouteBuilder(16)
    val navArgumentLongD: NavRouteBuilder = NavRouteBuilder(17)
    val navArgumentAll: NavRouteBuilder = NavRouteBuilder(18)
    val navArgumentLongE: NavRouteBuilder = NavRouteBuilder(19)
    val navArgumentBoolFalseB: NavRouteBuilder = NavRouteBuilder(20)
    val navArgumentLongF: NavRouteBuilder = NavRouteBuilder(21)
    val navArgumentLongG: NavRouteBuilder = NavRouteBuilder(22)
    val navArgumentLongH: NavRouteBuilder = NavRouteBuilder(23)
    val navArgumentLongZeroA: NavRouteBuilder = NavRouteBuilder(24)
    val navArgumentLongZeroB: NavRouteBuilder = NavRouteBuilder(25)
    val navArgumentBoolFalseC: NavRouteBuilder = NavRouteBuilder(26)
    val navArgumentBoolFalseD: NavRouteBuilder = NavRouteBuilder(27)
    val navArgumentEmptyString: NavRouteBuilder = NavRouteBuilder(28)
    val navArgumentDefault: NavRouteBuilder = NavRouteBuilder(29)
  }
}
