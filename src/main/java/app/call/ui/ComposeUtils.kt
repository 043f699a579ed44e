package app.call.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.navigation2.AppNavGraph

/**
 * Small helpers shared by screens: route strings, destination contents, spacing and clipping.
 */
object ComposeUtils {

    /**
     * Content of a destination whose screen AppNavGraph.render picks by [routeIndex]. [key] and
     * [tracked] are the compiled graph's composable-lambda key and flag; they are not needed here.
     */
    fun routeContent(
        navController: NavHostController,
        routeIndex: Int,
        key: Int,
        tracked: Boolean,
    ): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
        val graph = AppNavGraph(navController, routeIndex)
        return { entry -> graph.render(this, entry) }
    }

    /**
     * The parts' string forms joined, e.g. ("用户", 42) gives "用户42".
     */
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /**
     * For example, prefix "chat/" and id 42 give "chat/42".
     */
    fun routeWithId(prefix: String, id: Long): String = prefix + id

    /**
     * Clips [modifier] to rounded corners of [radius] dp.
     */
    fun clipRounded(radius: Float, modifier: Modifier): Modifier =
        modifier.clip(RoundedCornerShape(radius.dp))

    /**
     * Vertical gap of [h] dp.
     */
    @Composable
    fun spacer(h: Number, modifier: Modifier = Modifier) {
        Spacer(modifier.height(h.toFloat().dp))
    }
}
