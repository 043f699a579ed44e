/*
 * Paints an amber triangle with rounded corners and a white exclamation mark, sized to the given
 * canvas, with dp values converted through the scope's density.
 */
package app.fraud.ui

import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

object WarningIconDrawer : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        val strokePx = with(scope) { 1.dp.toPx() }

        // The apex sits at top center and the base runs along the bottom, each inset 1 dp from the
        // canvas edge.
        val path = Path().apply {
            moveTo(scope.size.width / 2f, strokePx)
            lineTo(scope.size.width - strokePx, scope.size.height - strokePx)
            lineTo(strokePx, scope.size.height - strokePx)
            close()
        }

        val triangleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color(0xFFFEAF15).toArgb()
            style = Paint.Style.FILL
            // Rounded corners come from CornerPathEffect, which belongs to the android.graphics
            // Paint, so the path is drawn on the native canvas.
            pathEffect = CornerPathEffect(with(scope) { 8.dp.toPx() })
        }

        scope.drawContext.canvas.nativeCanvas.drawPath(path, triangleFillPaint)

        val exclamationWidth = with(scope) { 10.dp.toPx() }
        val exclamationHeight = with(scope) { 31.dp.toPx() }
        // In a 78 dp canvas the 10 dp bar starts at 34 dp and spans 16 to 47 dp; half-width radii
        // round its ends.
        val exclamationLeft = (scope.size.width - exclamationWidth) / 2f
        scope.drawRoundRect(
            color = Color.White,
            topLeft = Offset(exclamationLeft, with(scope) { 16.dp.toPx() }),
            size = Size(exclamationWidth, exclamationHeight),
            cornerRadius = CornerRadius(exclamationWidth / 2f, exclamationWidth / 2f)
        )
        // The dot's top is at 52 dp, which leaves a 5 dp gap below the bar.
        scope.drawCircle(
            color = Color.White,
            radius = with(scope) { 5.dp.toPx() },
            center = Offset(scope.size.width / 2f, with(scope) { 57.dp.toPx() })
        )
    }
}
