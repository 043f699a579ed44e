/*
 * Draws a fixed-width confirmation card with a bold centered title, a message below it, a thin
 * rule, and a row holding a dismiss button and a confirm button split by a hairline. The class is
 * itself a composable lambda, so an instance can be passed to any API that takes @Composable () ->
 * Unit content. It holds no state, and taps only call onDismiss or onConfirm, so hiding the card
 * is left to those callbacks.
 */
package app.fraud.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import app.core.ViewHost

/**
 * The caller supplies the label and color of both buttons, so the same card can show any confirm
 * and cancel pair without fixed text.
 */
class AppConfirmDialogContent(
    private val view: View,
    private val title: String,
    private val message: String,
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit,
    private val dismissLabel: String,
    private val dismissColor: Color,
    private val confirmLabel: String,
    private val confirmColor: Color,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
            // ViewHost gets the given view and is emitted as a sibling ahead of the card, not
            // inside its clipped white column.
            ViewHost(view)
            // Clip comes before background so the white fill is cut to the 10dp rounded corners;
            // in the other order the corners would be painted square.
            Column(
                modifier = Modifier.width(290.dp).clip(RoundedCornerShape(10.dp))
                    .background(Color.Companion.White),
                verticalArrangement = Arrangement.Top,
            ) {
                // Horizontal padding of 22dp leaves 290 - 44 = 246dp for the title and message,
                // which wrap and stay centered within that width.
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .padding(start = 22.dp, top = 24.dp, end = 22.dp, bottom = 18.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = title,
                        color = Color.Companion.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Companion.Bold,
                        textAlign = TextAlign.Companion.Center,
                        lineHeight = 22.sp,
                    )
                    Text(
                        text = message,
                        modifier = Modifier.padding(top = 6.dp),
                        color = dialogBlue,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Companion.Center,
                        lineHeight = 22.sp,
                    )
                }
                // The half-dp rule spans the full card width because it sits directly in the outer
                // column, outside the padded text block.
                HorizontalDivider(
                    thickness = 0.5.dp, color = dialogGray
                )
                Row(
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Both buttons take weight 1f, so they split what the 0.5dp divider leaves:
                    // (290 - 0.5) / 2 = 144.75dp each. The clickable area is the whole 46dp-high
                    // cell, not only the label.
                    Box(
                        modifier = Modifier.weight(1f).height(46.dp)
                            .clickable { onDismiss() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = dismissLabel,
                            color = dismissColor,
                            fontSize = 18.sp,
                            lineHeight = 24.sp,
                        )
                    }
                    Box(
                        modifier = Modifier.width(0.5.dp).height(46.dp)
                            .background(dialogGray)
                    )
                    Box(
                        modifier = Modifier.weight(1f).height(46.dp)
                            .clickable { onConfirm() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = confirmLabel,
                            color = confirmColor,
                            fontSize = 18.sp,
                            lineHeight = 24.sp,
                        )
                    }
                }
            }
    }
}
