/*
 * Lays out the decoration around a text field. A rounded, padded row fills the available space and
 * holds optional leading content, the inner text field with its placeholder, and optional trailing
 * content. The value string only decides whether the placeholder appears. The caller supplies
 * innerTextField, which this class places but does not create.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class UnderlineTextFieldDecorator(
    val leadingContent: @Composable (() -> Unit)?,
    val trailingContent: @Composable (() -> Unit)?,
    val value: String,
    val placeholder: String,
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            // The weight makes this single row take all of the column's height, so the rounded
            // background covers the whole decoration area.
            Row(
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(surfaceColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 15.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                leadingContent?.invoke()
                // Weighted so the text area takes whatever row width the leading and trailing
                // content leave. The placeholder and the field are stacked at the start, and the
                // field is drawn on top.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // Placeholder is shown only while the field is empty
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = accentColor,
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                        )
                    }
                    innerTextField()
                }
                if (trailingContent != null) {
                    // A fixed 50dp height gives the trailing content a steady box, centred within
                    // the row.
                    Box(
                        modifier = Modifier.height(50.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        trailingContent.invoke()
                    }
                }
            }
        }
    }
}
