/*
 * Holds QR-style patterns as DrawScope lambdas that a canvas can run. PATTERN_A paints square
 * blocks on a 5-by-5 grid sized from the canvas width alone; PATTERN_B and PATTERN_C draw nothing.
 */
package app.profile.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

object QrPatternDrawer {
    private fun DrawScope.drawCell(x: Int, y: Int, cell: Float, color: Color) =
        drawBlock(color, cell, x, y, 1, 1)

    /**
     * Converts grid units to pixels by multiplying by cell. For example, cell 20 with x 3, y 0, w
     * 2, h 2 gives a rect at (60, 0) sized 40 by 40.
     */
    private fun DrawScope.drawBlock(
        color: Color, cell: Float,
        x: Int, y: Int, w: Int, h: Int
    ) = drawRect(
        color = color,
        topLeft = Offset(x * cell, y * cell),
        size = Size(w * cell, h * cell)
    )

    /** 5x5 网格上的二维码样式方块图案 */
    val PATTERN_A: DrawScope.() -> Unit = {
        val color = Color(0xFFB1B3B8)
        val cell = size.width / 5f
        drawBlock(color, cell, 0, 0, 2, 2)
        drawBlock(color, cell, 3, 0, 2, 2)
        drawBlock(color, cell, 0, 3, 2, 2)
        drawCell(3, 3, cell, color)
        drawCell(4, 4, cell, color)
        drawCell(2, 2, cell, color)
    }

    /** 不绘制任何内容 */
    val PATTERN_B: DrawScope.() -> Unit = {}

    /** 不绘制任何内容 */
    val PATTERN_C: DrawScope.() -> Unit = {}
}
