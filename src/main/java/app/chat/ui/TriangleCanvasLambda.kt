/*
 * Draw callback that fills a triangle in the given color, filling the whole draw area with its
 * base on one vertical edge.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

class TriangleCanvasLambda(
    private val color: Color,
    private val pointsLeft: Boolean
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val path = Path()
        val w = scope.size.width
        val h = scope.size.height
        // When true, the base lies on the left edge and the apex on the right: a 20x10 area gives
        // (0,0), (20,5), (0,10).
        if (pointsLeft) {
            path.moveTo(0f, 0f)
            path.lineTo(w, h / 2f)
            path.lineTo(0f, h)
        } else {
            // Mirror image, with the base on the right edge and the apex at the left edge's
            // midpoint.
            path.moveTo(w, 0f)
            path.lineTo(0f, h / 2f)
            path.lineTo(w, h)
        }
        path.close()
        scope.drawPath(path, color = color)
    }
}
