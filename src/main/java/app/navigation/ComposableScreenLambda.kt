/*
 * Captures the arguments of one of three composable calls and replays that call when Compose
 * invokes the object with a Composer. Each public constructor fixes kind and stores its arguments
 * in the same shared fields, some in a shuffled order. invoke switches on kind, casts each field
 * back and restores the parameter order the target composable expects. The stored changedFlags get
 * bit 0 set and pass through updateChangedFlags, while defaultFlags is forwarded unchanged.
 */
package app.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.almanac.AlmanacContent
import app.core.ScreenUtils
import androidx.navigation.NavController
import com.garvira.zone.app.presentation.profile.ProfileViewModel
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

// Recompose lambda; each public constructor fixes `kind`, which selects the composable invoked again.
class ComposableScreenLambda private constructor(val kind: Int, val primary: Any?, val secondary: Any?, val tertiary: Any?, val quaternary: Any?, val callback1: Function<*>?, val callback2: Function<*>?, val callback3: Function<*>?, val callback4: Any?, val callback5: Function<*>?, val modifier: Any?, val changedFlags: Int, val defaultFlags: Int) : Function2<Composer, Int, Unit> {

    /**
     * Kind 1 stores its arguments in parameter order, so invoke passes them straight through to
     * calendarMonth.
     */
    constructor(month: YearMonth?, date: LocalDate?, otherDate: LocalDate?, zoneId: ZoneId?, callback1: Function0<*>?, callback2: Function0<*>?, callback3: Function0<*>?, callback4: Function0<*>?, callback5: Function1<*, *>?, modifier: Modifier?, changedFlags: Int, defaultFlags: Int) : this(1, month, date, otherDate, zoneId, callback1, callback2, callback3, callback4, callback5, modifier, changedFlags, defaultFlags)

    /**
     * Kind 2 reorders its arguments: fourth goes into modifier, fifth into quaternary and sixth
     * into callback5. Seventh to ninth go into callback1 to callback3, and the view model goes
     * into callback4. invoke reads the fields back with this same mapping, so ProfileScreen
     * receives first through ninth and the view model in their original order.
     */
    constructor(first: Function0<*>?, second: Function0<*>?, third: Function0<*>?, fourth: Function0<*>?, fifth: Function0<*>?, sixth: Function0<*>?, seventh: Function0<*>?, eighth: Function0<*>?, ninth: Function0<*>?, viewModel: ProfileViewModel?, changedFlags: Int, defaultFlags: Int) : this(2, first, second, third, fifth, seventh, eighth, ninth, viewModel, sixth, fourth, changedFlags, defaultFlags)

    /**
     * Kind 0 puts otherText into tertiary and alignment into quaternary. invoke then passes
     * modifier third, alignment fourth and otherText fifth, which matches this parameter list.
     */
    constructor(navController: NavController?, text: String?, modifier: Modifier?, alignment: Alignment?, otherText: String?, callback5: Function1<*, *>?, callback1: Function1<*, *>?, callback2: Function1<*, *>?, callback3: Function1<*, *>?, callback4: Function1<*, *>?, changedFlags: Int, defaultFlags: Int) : this(0, navController, text, otherText, alignment, callback1, callback2, callback3, callback4, callback5, modifier, changedFlags, defaultFlags)

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                ConversationFilterLambda.conversationFilterWithRoutes((primary as NavController?), (secondary as String?), (modifier as Modifier?), (quaternary as Alignment?), (tertiary as String?), (callback5 as Function1<Any?, Unit?>?), (callback1 as Function1<Any?, Unit?>?), (callback2 as Function1<Any?, Unit?>?), (callback3 as Function1<Any?, Unit?>?), (callback4 as Function1<Any?, Unit?>?), composer, updateChangedFlags(changedFlags or 1), defaultFlags)
            }
            1 -> {
                AlmanacContent.calendarMonth((primary as YearMonth?), (secondary as LocalDate?), (tertiary as LocalDate?), (quaternary as ZoneId?), callback1 as (() -> Unit)?, callback2 as (() -> Unit)?, callback3 as (() -> Unit)?, callback4 as (() -> Unit)?, (callback5 as Function1<Any?, Unit?>?), (modifier as Modifier?), composer, updateChangedFlags(changedFlags or 1), defaultFlags)
            }
            else -> {
                ScreenUtils.ProfileScreen(primary as (() -> Unit)?, secondary as (() -> Unit)?, tertiary as (() -> Unit)?, modifier as (() -> Unit)?, quaternary as (() -> Unit)?, callback5 as (() -> Unit)?, callback1 as (() -> Unit)?, callback2 as (() -> Unit)?, callback3 as (() -> Unit)?, callback4 as ProfileViewModel?, composer, updateChangedFlags(changedFlags or 1), defaultFlags)
            }
        }
    }
}
