package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavBackStackEntry

/**
 * Content of one destination of the app's nav graph, for the destination classes written at source
 * level (AppNavGraphContent, AppNavGraphEntry, ...).
 */
interface DestinationContent {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry)
}

/**
 * Turns a destination class of AppNavGraphBuilder into the content lambda that composable() takes.
 * It stands where the compiled graph called the runtime's composableLambdaInstance: [key] and
 * [tracked] belonged to that call and are not needed here. [block] is a [DestinationContent], or a
 * compiled destination body taking (scope, entry, composer, changed) such as ComposeLambda.
 */
@Suppress("UNCHECKED_CAST")
fun composableLambdaInstance(
    key: Int,
    tracked: Boolean,
    block: Any,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    if (block is DestinationContent) {
        block(this, entry)
    } else {
        (block as (Any?, Any?, Composer, Int) -> Any?).invoke(this, entry, currentComposer, 0)
    }
}
