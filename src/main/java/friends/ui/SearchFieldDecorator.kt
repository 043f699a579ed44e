/*
 * Decorates a text field so that, while the query is empty, a centred search icon and hint show
 * behind the real input. They disappear as soon as the first character arrives.
 */
package friends.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

//  当字段为空 补充信息
@Composable
fun SearchFieldDecorator(query: String, innerTextField: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.CenterStart
    ) {
        // This checks isEmpty, not isBlank, so a query of a single space already hides the hint.
        if (query.isEmpty()) {
            // Center alignment overrides the Box's CenterStart, so the hint sits mid-field while
            // typed text starts at the left.
            Row(
                modifier = Modifier.align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Default.Search, "搜索", 
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFFAFB0B2)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    "查找账号",
                    color = Color(0xFFAFB0B2),
                    fontSize = 16.sp,
                    lineHeight = 20.sp
                )
            }
        }
        // Placed last in the Box so the input draws on top of the hint.
        innerTextField()
    }
}
