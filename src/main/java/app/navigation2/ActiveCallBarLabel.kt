/*
 * Stacks a 25 dp image, a 4 dp gap and a label in a column centered both ways, shifted down by a
 * 12.5 dp top padding inside the space its parent gives it.
 */
package app.navigation2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the active call bar: the phone icon above a one-line [label].
 */
@Composable
fun ActiveCallBarLabel(
    label: String,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(top = 12.5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The content description gives accessibility services text to announce for the image.
        Image(
            painter = painterResource(com.jiexinmishi.securechat.R.drawable.ic_call_floating_phone),
            contentDescription = "返回语音通话",
            modifier = Modifier.size(25.dp),
        )
        Spacer(modifier = Modifier.height(4.dp))
        // maxLines = 1 truncates a long label instead of wrapping it, so the column's height stays
        // fixed at icon, gap and one text line.
        Text(
            text = label,
            color = Color(0xFF00B155),
            fontSize = 14.sp,
            maxLines = 1,
        )
    }
}
