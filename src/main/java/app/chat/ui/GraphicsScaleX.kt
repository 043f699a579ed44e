/*
 * Wraps a captured horizontal scale in an object that can be passed as a graphics-layer block.
 */
package app.chat.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

/** 将图层的水平缩放设为给定值 */
private class GraphicsScaleX(private val scaleX: Float) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = scaleX
    }
}
